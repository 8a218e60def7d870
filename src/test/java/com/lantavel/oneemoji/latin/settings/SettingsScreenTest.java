/*
 * Robolectric tests of SettingsActivity, whose framework preference fragments are shown one at a
 * time and navigated with back. They check the entries that start other screens, the first install
 * date preference, the setup prompt while the keyboard is not current, and the options menu. shown
 * finds the single visible fragment, and click fires a preference's click listener and then drains
 * the looper so fragment transactions and activity starts take effect before the assertions.
 */
package com.lantavel.oneemoji.latin.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.provider.Settings;

import com.lantavel.barley.common.EmojiPluginActivity;
import com.lantavel.barley.common.FontActivity;
import com.lantavel.oneemoji.latin.launcher.ImeTestState;
import com.lantavel.oneemoji.latin.theme.ThemeActivity;
import com.lantavel.oneemoji.latin.theme.themecontainer.NewThemeKeyboardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;


@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

    /**
     * Always marks the keyboard enabled; only whether it is current changes.
     */
    private static void setCurrentIme(boolean current) {
        ImeTestState.set(true, current);
    }

    /**
     * Returns the one fragment that is not hidden, or null if every fragment is hidden; it fails
     * if two are visible, since sub-screens are shown by hiding the others.
     */
    private static Fragment shown(SettingsActivity a) {
        Fragment visible = null;
        for (Fragment f : a.getFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                assertTrue("one screen at a time", visible == null);
                visible = f;
            }
        }
        return visible;
    }

    /**
     * Calls the listener directly instead of tapping a list row; a key missing from the visible
     * screen gives a null preference and a NullPointerException.
     */
    private static void click(SettingsActivity a, String key) {
        Preference p = ((PreferenceFragment) shown(a)).findPreference(key);
        p.getOnPreferenceClickListener().onPreferenceClick(p);
        // Drains the looper so posted fragment commits run before the caller checks shown(a).
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static SettingsActivity start() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    @Test
    public void mainScreenHasLanguageEntryAndThemeEntries() {
        setCurrentIme(true);
        SettingsActivity a = start();
        SettingsFragment main = (SettingsFragment) shown(a);
        // The first item on the root screen is the Languages category, and its first entry opens
        // the system subtype settings for this input method's id.
        PreferenceCategory languages = (PreferenceCategory) main.getPreferenceScreen().getPreference(0);
        assertEquals("Languages", languages.getTitle().toString());
        Intent subtypes = languages.getPreference(0).getIntent();
        assertEquals(Settings.ACTION_INPUT_METHOD_SUBTYPE_SETTINGS, subtypes.getAction());
        assertNotNull(subtypes.getStringExtra(Settings.EXTRA_INPUT_METHOD_ID));
        // findPreference returns null here, so no accounts screen is offered.
        assertEquals(null, main.findPreference("screen_accounts"));
        // The first start records the install date in the default shared preferences.
        assertTrue(android.preference.PreferenceManager.getDefaultSharedPreferences(a)
                .contains("pref_key_first_install_date"));
        assertEquals(ThemeActivity.class.getName(),
                main.findPreference("screen_theme").getIntent().getComponent().getClassName());

        click(a, "screen_theme_manager");
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals(NewThemeKeyboardActivity.class.getName(), store.getComponent().getClassName());
        // The default passed is true, so a false result proves the extra was explicitly set to
        // false.
        assertFalse(store.getBooleanExtra(NewThemeKeyboardActivity.NEED_SPLASH_FRAGMENT, true));
        click(a, "screen_emoji");
        assertEquals(EmojiPluginActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        click(a, "screen_font");
        assertEquals(FontActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void subScreensAndBack() {
        setCurrentIme(true);
        SettingsActivity a = start();
        click(a, "screen_preferences");
        assertTrue(shown(a) instanceof PreferencesSettingsFragment);
        assertNotNull(((PreferenceFragment) shown(a)).findPreference("pref_voice_input_key"));
        // Back pops the sub-screen, and the idle lets the pop commit.
        a.onBackPressed();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(shown(a) instanceof SettingsFragment);

        click(a, "screen_advanced");
        // custom_input_styles is nested inside the advanced screen, so each back press climbs one
        // level: custom, advanced, main.
        click(a, "custom_input_styles");
        assertTrue(shown(a) instanceof CustomInputStyleSettingsFragment);
        a.onBackPressed();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(shown(a) instanceof AdvancedSettingsFragment);
        a.onBackPressed();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(shown(a) instanceof SettingsFragment);
        // With no sub-screen left, back finishes the activity, and isFinishing is true right after
        // finish so no idle is needed.
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void rotatedOnSubScreenKeepsItAndBackReturnsToMain() {
        setCurrentIme(true);
        ActivityController<SettingsActivity> controller =
                Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity a = controller.get();
        click(a, "screen_preferences");
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        // The configuration change recreates the activity, so the old reference is replaced before
        // the sub-screen is checked.
        a = controller.get();
        assertTrue(shown(a) instanceof PreferencesSettingsFragment);
        a.onBackPressed();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(shown(a) instanceof SettingsFragment);
    }

    @Test
    public void onemmsEntryOpensInstallPageOnlyWhenNotInstalled() {
        setCurrentIme(true);
        SettingsActivity a = start();
        // While the package is not installed, the entry opens a page whose data string contains
        // the package name.
        click(a, "pref_key_onemms");
        Intent install = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertTrue(install.getDataString().contains("com.heyemoji.onemms"));

        PackageInfo onemms = new PackageInfo();
        onemms.packageName = "com.heyemoji.onemms";
        // Once the package is installed, the same entry starts nothing.
        shadowOf(a.getPackageManager()).installPackage(onemms);
        click(a, "pref_key_onemms");
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void firstInstallDateIsKeptOnLaterLaunches() {
        setCurrentIme(true);
        SharedPreferences prefs = android.preference.PreferenceManager
                .getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // The value is preset to 1000 and committed synchronously; start must leave an existing
        // date unchanged.
        prefs.edit().putLong("pref_key_first_install_date", 1000L).commit();
        start();
        assertEquals(1000L, prefs.getLong("pref_key_first_install_date", 0L));
    }

    @Test
    public void setupPromptWhenNotCurrentGoesOnResumeOnceCurrent() {
        // When the keyboard is not current, starting settings shows the setup prompt dialog.
        setCurrentIme(false);
        ActivityController<SettingsActivity> controller =
                Robolectric.buildActivity(SettingsActivity.class).setup();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        setCurrentIme(true);
        // onResume re-checks the state and dismisses the prompt once the keyboard is current.
        controller.pause().resume();
        assertFalse(prompt.isShowing());
    }

    @Test
    public void helpAndAboutMenuOnceDeviceIsSetUp() {
        setCurrentIme(true);
        SettingsActivity a = start();
        // Item id 2 is handled but starts nothing until the device is marked as set up.
        assertTrue(shadowOf(a).clickMenuItem(2));
        assertEquals(null, shadowOf(a).getNextStartedActivity());

        // Writing user_setup_complete as 1 makes the device count as set up, after which item 2
        // starts a chooser and item 1 opens this package's app details through a package: URI.
        Settings.Secure.putInt(a.getContentResolver(), "user_setup_complete", 1);
        assertTrue(shadowOf(a).clickMenuItem(2));
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertTrue(shadowOf(a).clickMenuItem(1));
        Intent about = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, about.getAction());
        assertEquals(a.getPackageName(), about.getData().getSchemeSpecificPart());
    }
}
