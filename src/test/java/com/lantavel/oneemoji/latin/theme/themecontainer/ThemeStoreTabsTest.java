/*
 * Robolectric tests of NewThemeKeyboardActivity's tabs (the online, local, emoji and font lists)
 * and of the preview dialog that their clicks open. setUp makes this package's LatinIME the
 * listed, enabled and default input method. It also starts a ThemeServerStandIn and writes its URL
 * into the package's THEME_SERVER_URL meta-data, and tearDown stops the server. A test installs
 * bare packages, builds a store with startStore, finds each tab fragment by its container id and
 * clicks rows through the adapter. It then checks the stored choice (in ThemeManager,
 * EmojiThemeManager or FontSet), the latest dialog, or the next intent the application started.
 * The online and emoji lists fill in the background, so waitFor polls the main looper until they
 * arrive.
 */
package com.lantavel.oneemoji.latin.theme.themecontainer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.widget.AdapterView;
import android.widget.GridView;

import com.lantavel.barley.common.ThemeManager;
import com.lantavel.barley.common.ThemePreviewDialog;
import com.lantavel.common.hev.data.EmojiThemeManager;
import com.lantavel.common.moreappmodule.MoreAppFragment;
import com.lantavel.common.moreappmodule.MoreAppInfo;
import com.lantavel.common.remotemodule.core.data.ThemeInfo;
import com.lantavel.common.remotemodule.core.network.ThemeServerStandIn;
import com.lantavel.common.remotemodule.ui.themestyle.LocalThemeFragment;
import com.lantavel.common.remotemodule.ui.themestyle.OnlineThemeFragment;
import com.lantavel.common.remotemodule.ui.themestyle.ThemeFragment;
import com.lantavel.barley.common.EmojiPluginActivity;
import com.lantavel.oneemoji.core.R;
import com.lantavel.oneemoji.latin.LatinApp;
import com.lantavel.oneemoji.latin.settings.SettingsActivity;
import com.lantavel.oneemoji.latin.theme.ThemeActivity;
import com.lantavel.oneemoji.latin.theme.data.FontSet;
import com.sms.common.fontpickermodule.FontPickerFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/** The theme store's tabs, opened from the launcher with the theme server stand-in running. */
@RunWith(RobolectricTestRunner.class)
public class ThemeStoreTabsTest {
    private Application mApp;
    /**
     * Started afresh in each setUp; serverDownGivesNoDataWithoutCrash stops it itself, so tearDown
     * then calls stop a second time.
     */
    private ThemeServerStandIn mServer;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        LatinApp.sShowSetupWizardDialog = false;
        // With these steps the InputMethodManager shadow lists this package's LatinIME as its only
        // installed and only enabled input method, and Settings.Secure names it the default, so
        // any check of either sees the keyboard set up before a store starts.
        InputMethodInfo imi = new InputMethodInfo(mApp.getPackageName(),
                "com.lantavel.oneemoji.latin.LatinIME", "One Emoji", null);
        InputMethodManager imm = (InputMethodManager) mApp.getSystemService(Context.INPUT_METHOD_SERVICE);
        shadowOf(imm).setInputMethodInfoList(Collections.singletonList(imi));
        shadowOf(imm).setEnabledInputMethodInfoList(Collections.singletonList(imi));
        // getId gives the component name in its flattened package/class form, which is the form
        // DEFAULT_INPUT_METHOD holds.
        Settings.Secure.putString(mApp.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, imi.getId());
        // Built with port 0 rather than DEFAULT_PORT; the address used is whatever getUrl reports
        // once the server has started.
        mServer = new ThemeServerStandIn(new File(ThemeServerStandIn.DEFAULT_DATA_DIR), 0);
        mServer.start();
        // Done in setUp, so the URL is in place before any test builds a store.
        pointServerAt(mServer.getUrl());
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    /**
     * Edits the PackageInfo that the shadow package manager keeps for this package, so later
     * lookups of its ApplicationInfo carry the new THEME_SERVER_URL; metaData must already be
     * non-null, meaning the manifest declares meta-data, or this line throws NullPointerException.
     */
    private void pointServerAt(String url) {
        shadowOf(mApp.getPackageManager()).getInternalMutablePackageInfo(mApp.getPackageName())
                .applicationInfo.metaData.putString("THEME_SERVER_URL", url);
    }

    /**
     * Registers a bare PackageInfo holding only the package name, with no APK, resources or
     * activities, so the name only shows up as installed; tests call it before the store or
     * preview they check is built or clicked.
     */
    private void install(String pkgName) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkgName;
        shadowOf(mApp.getPackageManager()).installPackage(info);
    }

    /**
     * Each call builds a new activity with the splash fragment turned off through the extra; tests
     * that call it again after making a choice check that the choice was stored rather than held
     * in the old activity.
     */
    private NewThemeKeyboardActivity startStore() {
        Intent intent = new Intent(mApp, NewThemeKeyboardActivity.class)
                .putExtra(NewThemeKeyboardActivity.NEED_SPLASH_FRAGMENT, false);
        // setup() takes the activity through create, start, post-create, resume and visible;
        // idling the main looper afterwards runs whatever those steps posted.
        NewThemeKeyboardActivity activity = Robolectric.buildActivity(NewThemeKeyboardActivity.class, intent)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Idles the main looper until the background fetch has posted its result. */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Runs up to 200 rounds of a 25 ms sleep followed by a main-looper idle, about 5 seconds
        // in all. A condition that is already true returns at once. One that never becomes true
        // returns after the last round without failing, so callers must assert the condition
        // themselves.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static OnlineThemeFragment onlineTab(NewThemeKeyboardActivity a) throws InterruptedException {
        final OnlineThemeFragment f = (OnlineThemeFragment) a.getSupportFragmentManager()
                .findFragmentById(R.id.online_theme_fragment);
        // If the server sends nothing, this returns after the 5-second limit with the list still
        // empty.
        waitFor(() -> !f.getThemeInfos().isEmpty());
        return f;
    }

    private static LocalThemeFragment localTab(NewThemeKeyboardActivity a) {
        return (LocalThemeFragment) a.getSupportFragmentManager().findFragmentById(R.id.local_theme_fragment);
    }

    private static MoreAppFragment emojiTab(NewThemeKeyboardActivity a) {
        return (MoreAppFragment) a.getSupportFragmentManager().findFragmentById(R.id.emoji_setting_fragment);
    }

    /**
     * Linear search on mSuggestInfo.mData. The index is into getAllInfos, and tests pass it
     * straight to performItemClick as an adapter position, so the two orders must match. A missing
     * package fails the test with an AssertionError naming it.
     */
    private static int indexOfPkg(ArrayList<MoreAppInfo> infos, String pkgName) {
        for (int i = 0; i < infos.size(); i++) {
            if (pkgName.equals(infos.get(i).mSuggestInfo.mData)) {
                return i;
            }
        }
        throw new AssertionError(pkgName + " not listed");
    }

    /**
     * Reads the first entry with this package name and ignores any later duplicate; a missing
     * entry fails the test.
     */
    private static boolean used(ThemeFragment f, String pkgName) {
        for (ThemeInfo info : f.getThemeInfos()) {
            if (pkgName.equals(info.mPkgName)) {
                return info.mUsed;
            }
        }
        throw new AssertionError(pkgName + " not listed");
    }

    /**
     * Searches adapter positions rather than getThemeInfos indexes and skips any row whose item is
     * not a ThemeInfo, so the position clicked belongs to that row even if the adapter holds other
     * items. performItemClick with a null view, position i and id i fires the list's item-click
     * listener. The infos list only supplies the count for the failure message.
     */
    private static void click(ThemeFragment f, String pkgName) {
        AdapterView<?> list = (AdapterView<?>) f.getView();
        ArrayList<ThemeInfo> infos = f.getThemeInfos();
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof ThemeInfo && pkgName.equals(((ThemeInfo) item).mPkgName)) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(pkgName + " not listed in " + infos.size());
    }

    private static boolean previewShown() {
        // getLatestDialog is the last dialog Robolectric saw shown, so the check fails if that
        // dialog is another kind or has been dismissed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof ThemePreviewDialog && dialog.isShowing();
    }

    /**
     * Expects the first two entries, in server order, to be Love Pink and Blue Sky, and checks
     * that the first row view the adapter builds (with no recycled view) shows that title, so both
     * the data and its binding are covered.
     */
    @Test
    public void onlineTabListsServedThemesWithTitles() throws Exception {
        OnlineThemeFragment f = onlineTab(startStore());
        ArrayList<ThemeInfo> infos = f.getThemeInfos();
        assertTrue(infos.size() >= 2);
        assertEquals("Love Pink", infos.get(0).mName);
        assertEquals("Blue Sky", infos.get(1).mName);
        AdapterView<?> list = (AdapterView<?>) f.getView();
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Love Pink", ((android.widget.TextView) first.findViewById(R.id.theme_item_title)).getText().toString());
    }

    @Test
    public void onlineInstalledThemeIsAppliedAndPreviewed() throws Exception {
        // Installed before the store starts, so the online entry counts as installed and a click
        // applies it instead of opening the install page.
        install("com.lantavel.themestudio.bluesky");
        NewThemeKeyboardActivity a = startStore();
        click(onlineTab(a), "com.lantavel.themestudio.bluesky");
        assertEquals("com.lantavel.themestudio.bluesky", ThemeManager.getThemePkg(mApp));
        assertTrue(previewShown());
    }

    @Test
    public void onlineThemeNotInstalledOpensInstallPage() throws Exception {
        NewThemeKeyboardActivity a = startStore();
        click(onlineTab(a), "com.lantavel.themestudio.forest");
        // getNextStartedActivity removes and returns the next recorded intent; it must be a view
        // intent for the forest package's details page, with a referrer that mentions
        // theme_remote_ui.
        Intent next = shadowOf(mApp).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        String url = next.getDataString();
        assertTrue(url, url.contains("details?id=com.lantavel.themestudio.forest&referrer="));
        assertTrue(url, url.contains("theme_remote_ui"));
    }

    @Test
    public void serverDownGivesNoDataWithoutCrash() throws Exception {
        // Stopped before the store is built, so even the first fetch finds no server.
        mServer.stop();
        NewThemeKeyboardActivity a = startStore();
        final OnlineThemeFragment f = (OnlineThemeFragment) a.getSupportFragmentManager()
                .findFragmentById(R.id.online_theme_fragment);
        // Waits for the line that the no-data path logs under tag "demo"; waitFor does not fail on
        // timeout, which is why the same line is asserted again below.
        waitFor(() -> ShadowLog.getLogsForTag("demo").stream()
                .anyMatch(l -> l.msg.equals("onCompatFragmentThemeFetchNoData")));
        assertTrue(ShadowLog.getLogsForTag("demo").stream()
                .anyMatch(l -> l.msg.equals("ThemeListFetchStatus: " + OnlineThemeFragment.FETCH_STATUS_FAILED)));
        assertTrue(ShadowLog.getLogsForTag("demo").stream()
                .anyMatch(l -> l.msg.equals("onCompatFragmentThemeFetchNoData")));
        assertTrue(f.getThemeInfos().isEmpty());
        assertTrue(!a.isFinishing());
    }

    @Test
    public void localThemeClickIsApplied() throws Exception {
        NewThemeKeyboardActivity a = startStore();
        LocalThemeFragment f = localTab(a);
        // A built-in theme's package name is its id from keyboard_theme_ids written as a decimal
        // string; entry 1 is clicked and the used flag is expected at list index 1, so the local
        // list must start with the built-ins in array order.
        String id = String.valueOf(mApp.getResources().getIntArray(R.array.keyboard_theme_ids)[1]);
        click(f, id);
        assertEquals(id, ThemeManager.getThemePkg(mApp));
        assertTrue(f.getThemeInfos().get(1).mUsed);
        assertTrue(previewShown());
    }

    @Test
    public void localTabAddsInstalledThemePackagesUnderThePrefix() throws Exception {
        // Only the first package name starts with com.lantavel.themestudio; the second checks that
        // names outside that prefix are left out.
        install("com.lantavel.themestudio.lovepink");
        install("com.example.notatheme");
        NewThemeKeyboardActivity a = startStore();
        LocalThemeFragment f = localTab(a);
        ArrayList<ThemeInfo> infos = f.getThemeInfos();
        int builtIn = mApp.getResources().getIntArray(R.array.keyboard_theme_ids).length;
        // For example, with N built-in ids the list has N + 1 entries and the installed theme sits
        // at index N, right after the built-ins.
        assertEquals(builtIn + 1, infos.size());
        ThemeInfo installed = infos.get(builtIn);
        assertEquals("com.lantavel.themestudio.lovepink", installed.mPkgName);
        // no theme chosen yet
        assertTrue(installed.mInstalled && !installed.mUsed);
        click(f, "com.lantavel.themestudio.lovepink");
        assertEquals("com.lantavel.themestudio.lovepink", ThemeManager.getThemePkg(mApp));
    }

    @Test
    public void emojiTabListsInternalPluginsAndSavesInstalledOne() throws Exception {
        install("com.hevdata.twemoji");
        NewThemeKeyboardActivity a = startStore();
        final MoreAppFragment f = emojiTab(a);
        // The typed array holds three entries per internal plugin, so a length of 9 would give 3.
        // That count is also the index of the first entry after the internal ones, which is
        // expected to be Blob emoji.
        int internal = mApp.getResources().obtainTypedArray(R.array.internal_emoji_plugin_list).length() / 3;
        // Waits up to about 5 seconds for more than six entries; a shorter list is read anyway
        // once the time runs out.
        waitFor(() -> f.getAllInfos().size() > 6);
        ArrayList<MoreAppInfo> infos = f.getAllInfos();
        assertEquals(mApp.getString(R.string.emoji_plugin_default), infos.get(0).mSuggestInfo.mTitle);
        assertEquals("Blob emoji", infos.get(internal).mSuggestInfo.mTitle);
        int twemoji = indexOfPkg(infos, "com.hevdata.twemoji");
        ((AdapterView<?>) f.getView()).performItemClick(null, twemoji, twemoji);
        assertEquals("com.hevdata.twemoji", EmojiThemeManager.getCurrentTheme(mApp));
    }

    @Test
    public void newStoreMarksTheThemesAndEmojiStyleInUse() throws Exception {
        install("com.lantavel.themestudio.bluesky");
        install("com.hevdata.twemoji");
        // The first store makes both choices; the second and third are new activities that must
        // read them back.
        NewThemeKeyboardActivity a = startStore();
        click(onlineTab(a), "com.lantavel.themestudio.bluesky");
        // The index found in this first store is reused for the second store's adapter, so both
        // stores must list the emoji entries in the same order.
        int twemoji = indexOfPkg(emojiTab(a).getAllInfos(), "com.hevdata.twemoji");
        ((AdapterView<?>) emojiTab(a).getView()).performItemClick(null, twemoji, twemoji);

        a = startStore();
        assertTrue(used(onlineTab(a), "com.lantavel.themestudio.bluesky"));
        AdapterView<?> emojiList = (AdapterView<?>) emojiTab(a).getView();
        View item = emojiList.getAdapter().getView(twemoji, null, emojiList);
        assertEquals(mApp.getString(R.string.more_app_state_selected),
                ((android.widget.TextView) item.findViewById(R.id.more_app_item_state)).getText().toString());
        // Chooses built-in theme "2" in the second store after the online choice; the third store,
        // built below, must mark it used.
        click(localTab(a), "2");

        assertTrue(used(localTab(startStore()), "2"));
    }

    @Test
    public void builtInThemeIsOneChoiceForStoreGridAndSettings() throws Exception {
        // Built-in "1" chosen in the store must show as selected in cell 1 of the ThemeActivity
        // grid, and as name 1 of keyboard_theme_names in the screen_theme summary on the settings
        // screen, so all three read one stored choice.
        click(localTab(startStore()), "1");
        ThemeActivity grid = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        GridView cells = (GridView) grid.findViewById(R.id.theme_keyboard_preview_grid);
        assertEquals(View.VISIBLE, cells.getChildAt(1).findViewById(R.id.remote_theme_list_selected).getVisibility());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Preference summary = ((PreferenceFragment) settings.getFragmentManager()
                .findFragmentById(android.R.id.content)).findPreference("screen_theme");
        assertEquals(mApp.getResources().getStringArray(R.array.keyboard_theme_names)[1], summary.getSummary());

        install("com.lantavel.themestudio.lovepink");
        click(localTab(startStore()), "com.lantavel.themestudio.lovepink");
        // Clicks cell 4 on the grid built earlier, after another store chose an installed theme;
        // the next store must mark built-in "4" used, so the grid writes the same choice the store
        // reads. The grid must have at least five child views at this point.
        cells.performItemClick(cells.getChildAt(4), 4, 0);
        assertTrue(used(localTab(startStore()), "4"));
    }

    @Test
    public void fontTabClickSetsFontPathAndThemeFont() throws Exception {
        NewThemeKeyboardActivity a = startStore();
        FontPickerFragment f = (FontPickerFragment) a.getSupportFragmentManager()
                .findFragmentById(R.id.font_pick_content);
        // The position of this asset path in getFontPaths is clicked as the adapter position, so
        // the two orders must match.
        assertTrue(f.getFontPaths().contains("fonts/dejavusansmono_oblique.ttf"));
        int index = f.getFontPaths().indexOf("fonts/dejavusansmono_oblique.ttf");
        ((AdapterView<?>) f.getView()).performItemClick(null, index, index);
        // A single click stores the path in FontSet under PREF_FONT_SELECT, makes it
        // ThemeManager's current font and opens the preview.
        assertEquals("fonts/dejavusansmono_oblique.ttf", FontSet.get(mApp).getFontPath(FontSet.PREF_FONT_SELECT));
        assertEquals("fonts/dejavusansmono_oblique.ttf", ThemeManager.get(mApp).getCurrentFont(mApp));
        assertTrue(previewShown());
    }

    @Test
    public void previewButtonsStartTheirPages() throws Exception {
        NewThemeKeyboardActivity a = startStore();
        LocalThemeFragment f = localTab(a);
        // Clicking built-in entry 0 opens the preview whose buttons are pressed below; each
        // getNextStartedActivity call takes one intent, so the checks follow the order of the
        // clicks.
        click(f, String.valueOf(mApp.getResources().getIntArray(R.array.keyboard_theme_ids)[0]));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tpd_btn_more).performClick();
        assertEquals(mApp.getString(R.string.tpd_more_theme_link), shadowOf(mApp).getNextStartedActivity().getDataString());
        dialog.findViewById(R.id.tpd_btn_emoji).performClick();
        // With the twemoji plugin not installed, the emoji button opens the plugin's store page
        // with a referrer.
        assertTrue(shadowOf(mApp).getNextStartedActivity().getDataString().contains("id=com.crazygame.emojiplugin.twemoji&referrer="));
        dialog.findViewById(R.id.tpd_tv_rate).performClick();
        // The rate button opens the store page of this app's own package.
        assertTrue(shadowOf(mApp).getNextStartedActivity().getDataString().contains("id=" + mApp.getPackageName()));
        // Once the plugin package is installed, a second click opens a new preview whose emoji
        // button starts EmojiPluginActivity instead of a store page.
        install("com.crazygame.emojiplugin.twemoji");
        click(f, String.valueOf(mApp.getResources().getIntArray(R.array.keyboard_theme_ids)[0]));
        ShadowDialog.getLatestDialog().findViewById(R.id.tpd_btn_emoji).performClick();
        assertEquals(EmojiPluginActivity.class.getName(),
                shadowOf(mApp).getNextStartedActivity().getComponent().getClassName());
    }
}
