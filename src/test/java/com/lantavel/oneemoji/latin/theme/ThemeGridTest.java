/*
 * Robolectric tests of ThemeActivity: a grid built from the keyboard_theme_names and
 * keyboard_theme_ids resource arrays, selection saved through KeyboardTheme and marked on the
 * cells, and a setup prompt when this input method is not current. When it is current and the app
 * is not purchased, resuming fetches a zero-ads dialog, and analytics are checked by matching log
 * lines tagged AnalyticWrapper. The ad and purchase state are static and outlive each test, so
 * setUp clears the log and tearDown destroys the activity and resets both.
 */
package com.lantavel.oneemoji.latin.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.android.vending.billing.BillingStandIn;
import com.lantavel.barley.common.ThemePreviewDialog;
import com.lantavel.common.remotemodule.core.zero.ZeroAdsServerStandIn;
import com.lantavel.oneemoji.core.R;
import com.lantavel.oneemoji.keyboard.KeyboardTheme;
import com.lantavel.oneemoji.latin.settings.SettingsActivity;
import com.lantavel.oneemoji.latin.settings.SettingsFragment;
import com.lantavel.oneemoji.latin.setup.SetupWizardActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ThemeGridTest {
    /**
     * Held so tearDown can destroy the launched grid; it is null when a test never launched one or
     * already destroyed it.
     */
    private Application mApp;
    private ActivityController<ThemeActivity> mController;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        // Clears earlier log lines so events() sees only this test's analytics.
        ShadowLog.clear();
    }

    @After
    public void tearDown() {
        // The grid's zero-ads listener is static; a destroyed grid leaves it.
        if (mController != null) {
            mController.pause().stop().destroy();
        }
        // The given ad and the purchase flag outlive the activity and are reset so the next test
        // starts with no ad and nothing bought.
        ZeroAdsServerStandIn.clearAds();
        BillingStandIn.setPurchased(mApp, false);
    }

    /** Makes this package's input method the system's current one. */
    private void makeCurrentIme() {
        // getId forms the id from the package and service class names; storing it as
        // DEFAULT_INPUT_METHOD and listing the info makes this package's keyboard the current one.
        InputMethodInfo imi = new InputMethodInfo(mApp.getPackageName(),
                "com.lantavel.oneemoji.latin.LatinIME", "keyboard", null);
        InputMethodManager imm = (InputMethodManager) mApp.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        shadowOf(imm).setInputMethodInfoList(Collections.singletonList(imi));
        Settings.Secure.putString(mApp.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                imi.getId());
    }

    private ThemeActivity launch() {
        mController = Robolectric.buildActivity(ThemeActivity.class).setup();
        return mController.get();
    }

    /**
     * Matches the prefix "event <id> " with a trailing space, so asking for "zero_ads_show" would
     * not pick up "zero_ads_show_theme" lines.
     */
    private static List<String> events(String eventId) {
        List<String> found = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AnalyticWrapper")) {
            if (item.msg.startsWith("event " + eventId + " ")) {
                found.add(item.msg);
            }
        }
        return found;
    }

    @Test
    public void gridShowsOneNamedCellPerThemeAndTapSelectsIt() {
        makeCurrentIme();
        ThemeActivity activity = launch();
        GridView grid = (GridView) activity.findViewById(R.id.theme_keyboard_preview_grid);
        String[] names = activity.getResources().getStringArray(R.array.keyboard_theme_names);
        int[] ids = activity.getResources().getIntArray(R.array.keyboard_theme_ids);
        // One cell per id in the resource array.
        assertEquals(ids.length, grid.getAdapter().getCount());
        // Builds a fresh cell for position 1 with no view to recycle, so its title comes straight
        // from the adapter.
        View cell = grid.getAdapter().getView(1, null, grid);
        assertEquals(names[1], ((TextView) cell.findViewById(R.id.remote_theme_list_title)).getText());

        // The default theme carries the mark until another is tapped.
        int defaultIndex = indexOf(ids, KeyboardTheme.DEFAULT_THEME_ID);
        assertEquals(View.VISIBLE, mark(grid, defaultIndex));
        assertEquals(View.GONE, mark(grid, 1));

        // Taps the laid-out cell at position 1, which saves the theme, moves the mark and opens
        // the preview dialog.
        grid.performItemClick(grid.getChildAt(1), 1, 0);

        assertEquals(ids[1], KeyboardTheme.getKeyboardTheme(activity).mThemeId);
        assertEquals(View.VISIBLE, mark(grid, 1));
        assertEquals(View.GONE, mark(grid, defaultIndex));
        assertTrue(ShadowDialog.getLatestDialog() instanceof ThemePreviewDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        List<String> select = events("event_theme_select");
        assertEquals(1, select.size());
        // Exactly one select event, and it names the chosen theme, for example theme= followed by
        // names[1].
        assertTrue(select.get(0).contains("theme=" + names[1]));
    }

    /**
     * Reads the mark from laid-out children, so the child index equals the position only while the
     * grid shows position 0 first.
     */
    private static int mark(GridView grid, int position) {
        return grid.getChildAt(position).findViewById(R.id.remote_theme_list_selected)
                .getVisibility();
    }

    /**
     * Returns -1 when the id is absent, and mark(grid, -1) would then fail because getChildAt
     * returns null.
     */
    private static int indexOf(int[] ids, int id) {
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] == id) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void unknownSavedThemeIdFallsBackToDefault() {
        // The test treats 99 as an id absent from the theme list; getKeyboardTheme then gives the
        // default theme instead of failing.
        KeyboardTheme.saveKeyboardThemeId(99,
                android.preference.PreferenceManager.getDefaultSharedPreferences(mApp));
        assertEquals(KeyboardTheme.DEFAULT_THEME_ID, KeyboardTheme.getKeyboardTheme(mApp).mThemeId);
    }

    @Test
    public void setupPromptWhenNotCurrentKeyboard() {
        // makeCurrentIme is not called, so the keyboard is not current and the HintDialog prompt
        // shows.
        ThemeActivity activity = launch();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof HintDialog);
        assertTrue(prompt.isShowing());
        // Not current: no ads are asked for.
        assertTrue(events("zero_fetch_ads_theme").isEmpty());

        // OK starts SetupWizardActivity; cancel is then checked separately as the button that
        // dismisses the prompt.
        prompt.findViewById(R.id.remote_hint_dlg_btn_ok).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SetupWizardActivity.class.getName(), started.getComponent().getClassName());

        prompt.findViewById(R.id.remote_hint_dlg_btn_cancel).performClick();
        assertFalse(prompt.isShowing());
    }

    @Test
    public void resumedWhileCurrentReportsTheZeroFetch() {
        makeCurrentIme();
        launch();
        List<String> fetch = events("zero_fetch_ads_theme");
        assertEquals(1, fetch.size());
        // No ad was given, so the fetch is reported with ret=false and nothing is shown.
        assertTrue(fetch.get(0).contains("ret=false"));
        assertTrue(events("zero_ads_show_theme").isEmpty());
    }

    @Test
    public void givenAnAdTheDialogShowsAndYesOpensItsInstallPage() {
        makeCurrentIme();
        // Offers one ad for the theme_activity placement, identified by its package, title and
        // message.
        ZeroAdsServerStandIn.giveAd("theme_activity", "com.example.adpkg", "Try it", "An ad");
        ThemeActivity activity = launch();
        assertTrue(events("zero_fetch_ads_theme").get(0).contains("ret=true"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals(1, events("zero_ads_show_theme").size());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The button's handler posts its work, so the looper is drained before reading the started
        // intent.
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The install page URI carries the ad's package as id=com.example.adpkg.
        assertTrue(install.getData().toString().contains("id=com.example.adpkg"));
        List<String> click = events("zero_ads_click_theme");
        assertEquals(1, click.size());
        assertTrue(click.get(0).contains("label=yes"));
        assertTrue(click.get(0).contains("pkg=com.example.adpkg"));
    }

    @Test
    public void boughtAppFetchesNoAds() {
        makeCurrentIme();
        // When the app is purchased, no fetch is reported even though an ad is available.
        BillingStandIn.setPurchased(mApp, true);
        ZeroAdsServerStandIn.giveAd("theme_activity", "com.example.adpkg", "Try it", "An ad");
        launch();
        assertTrue(events("zero_fetch_ads_theme").isEmpty());
        assertTrue(events("zero_ads_show_theme").isEmpty());
    }

    @Test
    public void settingsThemeEntryOpensGridAndShowsChosenTheme() {
        makeCurrentIme();
        String[] names = mApp.getResources().getStringArray(R.array.keyboard_theme_names);
        ActivityController<SettingsActivity> settings =
                Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsFragment main = null;
        // Picks the main settings fragment; if several matched, the last one would win, and none
        // leaves main null.
        for (android.app.Fragment f : settings.get().getFragmentManager().getFragments()) {
            if (f instanceof SettingsFragment) {
                main = (SettingsFragment) f;
            }
        }
        Preference entry = main.findPreference("screen_theme");
        // Before any choice, the summary shows the name at the default theme's index.
        assertEquals(names[indexOf(mApp.getResources().getIntArray(R.array.keyboard_theme_ids),
                KeyboardTheme.DEFAULT_THEME_ID)], entry.getSummary());

        // A tap on the entry in the settings list.
        ListView list = (ListView) main.getView().findViewById(android.R.id.list);
        ListAdapter adapter = main.getPreferenceScreen().getRootAdapter();
        // Finds the row by identity in the root adapter and clicks the list, so the preference's
        // own intent is followed instead of calling a listener.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) == entry) {
                list.performItemClick(null, i, 0);
            }
        }
        Intent grid = shadowOf(settings.get()).getNextStartedActivity();
        assertEquals(ThemeActivity.class.getName(), grid.getComponent().getClassName());

        // Settings is paused and stopped as if covered, and the grid is built from the intent
        // settings started.
        settings.pause().stop();
        mController = Robolectric.buildActivity(ThemeActivity.class, grid).setup();
        GridView gridView = (GridView) mController.get().findViewById(
                R.id.theme_keyboard_preview_grid);
        gridView.performItemClick(gridView.getChildAt(1), 1, 0);
        mController.pause().stop().destroy();
        // Cleared so tearDown does not destroy the grid a second time.
        mController = null;
        // Bringing settings back to the foreground is what refreshes the summary to the newly
        // chosen theme.
        settings.restart().start().resume();

        assertEquals(names[1], entry.getSummary());
    }
}
