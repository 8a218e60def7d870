package com.lantavel.oneemoji.latin.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import com.lantavel.oneemoji.core.R;
import com.lantavel.oneemoji.latin.LatinApp;
import com.lantavel.oneemoji.latin.theme.themecontainer.NewThemeKeyboardActivity;
import com.lantavel.wizard.common.utils.SetupWizardManager;
import com.lantavel.wizard.common.view.EnableKeyboardToast;
import com.lantavel.wizard.common.view.SwitchKeyboardToast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SetupWizardFlowTest {

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void wizardEnablesThenSwitchesThenGoes() {
        LatinApp.sShowSetupWizardDialog = false;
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
        idle(600);
        Toast toast = ShadowToast.getLatestToast();
        assertTrue(toast instanceof EnableKeyboardToast);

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

        // complete: wizard and banner go
        ImeTestState.set(true, true);
        a.onWindowFocusChanged(true);
        idle(0);
        assertEquals(View.GONE, a.findViewById(R.id.setup_wizard_container).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.layout_activate_keyboard).getVisibility());
        assertNull(a.getSupportFragmentManager().findFragmentById(R.id.setup_wizard_container));
    }
}
