/*
 * Starts the launcher activity NewThemeKeyboardActivity under different input method states and
 * checks what it shows. On first run with the keyboard not current, it shows the setup wizard
 * fragment, the activation banner and a prompt dialog; otherwise it shows a timed splash, then the
 * tabbed content pager on page 1. ImeTestState.set runs before each start, and the static
 * setup-wizard flag is cleared before every test so only the first-run test has it set. Timed
 * steps are passed by idling the main looper for a fixed duration.
 */
package com.lantavel.oneemoji.latin.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantavel.barley.common.EmojiPluginActivity;
import com.lantavel.common.uimodule.SlidingTabLayout;
import com.lantavel.oneemoji.core.R;
import com.lantavel.oneemoji.latin.LatinApp;
import com.lantavel.oneemoji.latin.settings.SettingsActivity;
import com.lantavel.oneemoji.latin.setup.SetupWizardActivity;
import com.lantavel.oneemoji.latin.theme.themecontainer.NewThemeKeyboardActivity;
import com.lantavel.wizard.common.view.SetupWizardFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import android.os.Looper;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LauncherScreenTest {

    @Before
    public void setUp() {
        LatinApp.sShowSetupWizardDialog = false;
    }

    /**
     * A null intent carries no NEED_SPLASH_FRAGMENT extra, so the activity uses its default
     * launch.
     */
    private static NewThemeKeyboardActivity start(Intent intent) {
        return Robolectric.buildActivity(NewThemeKeyboardActivity.class, intent).setup().get();
    }

    private static int visibility(NewThemeKeyboardActivity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    @Test
    public void firstRunNotCurrentShowsWizardBannerAndPromptWithPagesBehind() {
        ImeTestState.set(false, false);
        LatinApp.sShowSetupWizardDialog = true;
        NewThemeKeyboardActivity a = start(null);
        assertEquals(View.VISIBLE, visibility(a, R.id.setup_wizard_container));
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.setup_wizard_container)
                instanceof SetupWizardFragment);
        assertEquals(View.VISIBLE, visibility(a, R.id.layout_activate_keyboard));
        // The first-run screen has no splash image, unlike the current-IME case.
        assertNull(a.findViewById(R.id.splash_animator_image_view));

        // The prompt is the most recently shown dialog; its OK button must start
        // SetupWizardActivity.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.findViewById(R.id.remote_hint_dlg_btn_ok).performClick();
        assertEquals(SetupWizardActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // Advances the main looper by 500 ms so work the activity posted within that delay has run
        // before the pager is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ViewPager pager = (ViewPager) a.findViewById(R.id.content_pager);
        assertEquals(View.VISIBLE, pager.getVisibility());
        // The pager opens on page 1, not page 0.
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void currentImeShowsSplashThenOnlinePageWithoutWizardOrBanner() {
        ImeTestState.set(true, true);
        NewThemeKeyboardActivity a = start(null);
        assertNotNull(a.findViewById(R.id.splash_animator_image_view));
        assertEquals(View.GONE, visibility(a, R.id.content_pager));
        assertEquals(View.GONE, visibility(a, R.id.setup_wizard_container));
        assertEquals(View.GONE, visibility(a, R.id.layout_activate_keyboard));

        // Two seconds of looper time let the splash's timed removal run; after that its image view
        // is no longer in the hierarchy.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertNull(a.findViewById(R.id.splash_animator_image_view));
        ViewPager pager = (ViewPager) a.findViewById(R.id.content_pager);
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(1, pager.getCurrentItem());
        // Four tabs are expected; the initially selected tab 1 uses tab_selected_color, and
        // clicking tab 3 moves the pager to page 3.
        ViewGroup tabs = (ViewGroup) ((SlidingTabLayout) a.findViewById(R.id.tab_layout)).getTabStrip();
        assertEquals(4, tabs.getChildCount());
        int selected = RuntimeEnvironment.getApplication().getResources().getColor(R.color.tab_selected_color);
        assertEquals(selected, ((TextView) tabs.getChildAt(1)).getCurrentTextColor());
        tabs.getChildAt(3).performClick();
        assertEquals(3, pager.getCurrentItem());
    }

    @Test
    public void noSplashWhenAskedShowsPagesAtOnce() {
        ImeTestState.set(true, true);
        // With the no-splash extra set to false, the pager is visible right after setup and no
        // looper time is needed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewThemeKeyboardActivity.class)
                .putExtra(NewThemeKeyboardActivity.NEED_SPLASH_FRAGMENT, false);
        NewThemeKeyboardActivity a = start(intent);
        assertNull(a.findViewById(R.id.splash_animator_image_view));
        assertEquals(View.VISIBLE, visibility(a, R.id.content_pager));
    }

    /**
     * The int tag is boxed, so it matches a drawer view whose tag is an equal Integer; tag 1 opens
     * settings and tag 6 opens feedback mail.
     */
    private static View drawerItem(NewThemeKeyboardActivity a, int tag) {
        return a.findViewById(R.id.keyboard_drawer_content).findViewWithTag(tag);
    }

    @Test
    public void drawerOpensSettingsAndFeedbackMail() {
        ImeTestState.set(true, true);
        NewThemeKeyboardActivity a = start(null);
        drawerItem(a, 1).performClick();
        Intent settings = shadowOf(a).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        // Settings must be told that it was entered from the app icon.
        assertEquals(SettingsActivity.EXTRA_ENTRY_VALUE_APP_ICON,
                settings.getStringExtra(SettingsActivity.EXTRA_ENTRY_KEY));

        drawerItem(a, 6).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        // Feedback is wrapped in a chooser whose inner intent is a SENDTO with a mailto URI.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
    }

    @Test
    public void menuMoreOpensEmojiPlugins() {
        ImeTestState.set(true, true);
        NewThemeKeyboardActivity a = start(null);
        // clickMenuItem must report the item as handled, and the started activity must be the
        // emoji plugin screen.
        assertTrue(shadowOf(a).clickMenuItem(R.id.menu_action_more_app));
        assertEquals(EmojiPluginActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
