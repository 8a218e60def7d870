/*
 * Robolectric tests that drive the keyboard setup flow through the theme launcher, the standalone
 * wizard screen, the activation banner and the setup prompt dialog. ImeTestState.set(enabled,
 * current) decides what each screen sees, and the tests change it partway to move the flow
 * forward. Because Robolectric keeps the main looper paused, idle(ms) advances virtual time so
 * delayed toasts and state checks run. Each step depends on the previous one: step 1 opens system
 * settings, enabling relaunches the launcher with STEP_2, and becoming current removes the toast,
 * the wizard fragment and the banner.
 */
package com.lantavel.oneemoji.latin.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lantavel.oneemoji.core.R;
import com.lantavel.oneemoji.latin.LatinApp;
import com.lantavel.oneemoji.latin.setup.SetupWizardActivity;
import com.lantavel.oneemoji.latin.theme.themecontainer.NewThemeKeyboardActivity;
import com.lantavel.wizard.common.utils.SetupWizardManager;
import com.lantavel.wizard.common.view.EnableKeyboardToast;
import com.lantavel.wizard.common.view.SwitchKeyboardToast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SetupWizardFlowTest {

    /**
     * Advances the paused main looper's clock by ms and runs every task due by then, so
     * postDelayed work runs without real waiting; idle(0) runs only tasks that are already due.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void wizardEnablesThenSwitchesThenGoes() {
        // Static flag that outlives a single test, so each launcher test sets it; false keeps the
        // setup prompt dialog off the launcher.
        LatinApp.sShowSetupWizardDialog = false;
        // Neither enabled nor current, so the wizard starts on step 1: step 1 is enabled and step
        // 2 is disabled.
        ImeTestState.set(false, false);
        ActivityController<NewThemeKeyboardActivity> controller =
                Robolectric.buildActivity(NewThemeKeyboardActivity.class).setup();
        NewThemeKeyboardActivity a = controller.get();
        View step1 = a.findViewById(R.id.setup_step1_button);
        assertTrue(step1.isEnabled());
        assertTrue(!a.findViewById(R.id.setup_step2_button).isEnabled());

        // step 1: the system's input method settings, then the enable toast after its delay
        step1.performClick();
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
        // 600 ms covers the delay between opening the settings screen and showing the enable
        // toast.
        idle(600);
        Toast toast = ShadowToast.getLatestToast();
        assertTrue(toast instanceof EnableKeyboardToast);
        // Home closes the guide toast
        a.sendBroadcast(new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS").putExtra("reason", "homekey"));
        // The broadcast is delivered through the main looper, so it has to be drained before the
        // toast is checked.
        idle(0);
        assertTrue(shadowOf(toast).isCancelled());

        // once enabled, the launcher is brought back with step 2
        ImeTestState.set(true, false);
        idle(200);
        Intent back = shadowOf(a).getNextStartedActivity();
        assertEquals(SetupWizardManager.STEP_2, back.getIntExtra(SetupWizardManager.STEP, 0));
        assertEquals(NewThemeKeyboardActivity.class.getName(), back.getComponent().getClassName());

        // step 2: the picker and the switch toast
        controller.newIntent(back);
        idle(300);
        assertTrue(ShadowToast.getLatestToast() instanceof SwitchKeyboardToast);

        // complete: the switch toast, wizard and banner go
        Toast switchToast = ShadowToast.getLatestToast();
        // Becoming current is what cancels the switch toast, so the reference is taken before this
        // state change.
        ImeTestState.set(true, true);
        idle(200);
        assertTrue(shadowOf(switchToast).isCancelled());
        // The launcher re-checks the state when it regains focus after the picker closes, and that
        // is where the wizard fragment and banner are removed; idle(0) then runs any work it
        // posted.
        a.onWindowFocusChanged(true);
        idle(0);
        assertEquals(View.GONE, a.findViewById(R.id.setup_wizard_container).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.layout_activate_keyboard).getVisibility());
        assertNull(a.getSupportFragmentManager().findFragmentById(R.id.setup_wizard_container));
    }

    @Test
    public void wizardScreenClosesOnceComplete() {
        // This test does not set the prompt flag because it never builds the launcher.
        ImeTestState.set(false, false);
        ActivityController<SetupWizardActivity> controller =
                Robolectric.buildActivity(SetupWizardActivity.class).setup();
        assertFalse(controller.get().isFinishing());
        ImeTestState.set(true, true);
        // Pausing and resuming makes the wizard re-check the state in onResume, and it finishes
        // once the keyboard is both enabled and current.
        controller.pause().resume();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void launcherStartedAnewWithStep2ContinuesToThePicker() {
        LatinApp.sShowSetupWizardDialog = false;
        // Already enabled but not current, so an intent carrying STEP_2 skips step 1 and goes
        // straight to the switch toast.
        ImeTestState.set(true, false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewThemeKeyboardActivity.class)
                .putExtra(SetupWizardManager.STEP, SetupWizardManager.STEP_2);
        NewThemeKeyboardActivity a = Robolectric.buildActivity(NewThemeKeyboardActivity.class, intent).setup().get();
        // The same 300 ms that step 2 needs in the full flow above.
        idle(300);
        Toast toast = ShadowToast.getLatestToast();
        assertTrue(toast instanceof SwitchKeyboardToast);
        a.sendBroadcast(new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS").putExtra("reason", "homekey"));
        idle(0);
        assertTrue(shadowOf(toast).isCancelled());
    }

    /** Enables from the given screen's step 1, returns the launcher with step 2, makes it current. */
    private static void completeSetupFrom(android.app.Activity screen, View step1,
            ActivityController<NewThemeKeyboardActivity> launcher) {
        // Step 1 is clicked before the state change so that the screen's check for enabling is
        // already running when enabled becomes true.
        step1.performClick();
        ImeTestState.set(true, false);
        idle(200);
        // The relaunch intent is read from whichever screen started it, so a flow begun in the
        // wizard screen passes on the wizard's intent.
        launcher.newIntent(shadowOf(screen).getNextStartedActivity());
        idle(300);
        ImeTestState.set(true, true);
        idle(200);
    }

    private static void assertWizardAndBannerGone(NewThemeKeyboardActivity a) {
        // Runs tasks posted by the focus change before asserting; isFinishing is checked because
        // only the setup UI should close, not the launcher.
        idle(0);
        assertFalse(a.isFinishing());
        assertEquals(View.GONE, a.findViewById(R.id.setup_wizard_container).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.layout_activate_keyboard).getVisibility());
        assertNull(a.getSupportFragmentManager().findFragmentById(R.id.setup_wizard_container));
    }

    @Test
    public void setupThroughTheBannerEndsTheWizardOnFocus() {
        LatinApp.sShowSetupWizardDialog = false;
        ImeTestState.set(false, false);
        ActivityController<NewThemeKeyboardActivity> controller =
                Robolectric.buildActivity(NewThemeKeyboardActivity.class).setup();
        NewThemeKeyboardActivity a = controller.get();
        // The banner's first child is the clickable view that acts as step 1.
        View banner = ((ViewGroup) a.findViewById(R.id.layout_activate_keyboard)).getChildAt(0);
        completeSetupFrom(a, banner, controller);
        a.onWindowFocusChanged(true);
        assertWizardAndBannerGone(a);
    }

    @Test
    public void setupThroughThePromptEndsPromptAndWizardOnFocus() {
        // True makes the launcher show the setup prompt dialog when it starts.
        LatinApp.sShowSetupWizardDialog = true;
        ImeTestState.set(false, false);
        ActivityController<NewThemeKeyboardActivity> controller =
                Robolectric.buildActivity(NewThemeKeyboardActivity.class).setup();
        NewThemeKeyboardActivity a = controller.get();
        Dialog prompt = ShadowDialog.getLatestDialog();
        prompt.findViewById(R.id.remote_hint_dlg_btn_ok).performClick();
        // The prompt's OK button starts SetupWizardActivity, and that activity is built from the
        // intent so the flow continues inside it.
        SetupWizardActivity wizard = Robolectric.buildActivity(SetupWizardActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        completeSetupFrom(wizard, wizard.findViewById(R.id.setup_step1_button), controller);
        // focus comes back to the prompt once the picker closes, then to the launcher
        prompt.onWindowFocusChanged(true);
        // Regaining focus after setup completes closes the prompt.
        assertFalse(prompt.isShowing());
        a.onWindowFocusChanged(true);
        assertWizardAndBannerGone(a);
    }

    @Test
    public void rotatedLauncherStillShowsTheWizard() {
        LatinApp.sShowSetupWizardDialog = false;
        ImeTestState.set(false, false);
        ActivityController<NewThemeKeyboardActivity> controller =
                Robolectric.buildActivity(NewThemeKeyboardActivity.class).setup();
        // Switching to landscape and calling configurationChange recreates the activity, so get()
        // returns the new instance and the wizard must be rebuilt on it.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        NewThemeKeyboardActivity a = controller.get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.setup_wizard_container).getVisibility());
        assertTrue(a.findViewById(R.id.setup_step1_button).isShown());
    }
}
