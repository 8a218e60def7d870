/*
 * Robolectric tests of the emoji plugin list and the font picker, each shown as a fragment in
 * android.R.id.content. Clicking an installed plugin saves it as the current emoji theme, while a
 * plugin that is not installed opens its install page with a referrer. Clicking a font stores its
 * path in both FontSet and ThemeManager.
 */
package com.lantavel.oneemoji.latin.theme.themecontainer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.widget.AdapterView;

import com.lantavel.barley.common.EmojiPluginActivity;
import com.lantavel.barley.common.FontActivity;
import com.lantavel.barley.common.ThemeManager;
import com.lantavel.common.hev.data.EmojiThemeManager;
import com.lantavel.common.moreappmodule.MoreAppFragment;
import com.lantavel.common.moreappmodule.MoreAppInfo;
import com.lantavel.oneemoji.latin.theme.data.FontSet;
import com.sms.common.fontpickermodule.FontPickerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The emoji plugin screen and the font screen that settings and the store's menu open. */
@RunWith(RobolectricTestRunner.class)
public class EmojiPluginAndFontScreensTest {

    @Test
    public void emojiPluginScreenSavesInstalledPluginAndOpensInstallPageOtherwise() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo plugin = new PackageInfo();
        plugin.packageName = "com.hevdata.emojione";
        // Only emojione is installed, so the two clicks below take different paths.
        shadowOf(app.getPackageManager()).installPackage(plugin);
        EmojiPluginActivity a = Robolectric.buildActivity(EmojiPluginActivity.class).setup().get();
        MoreAppFragment f = (MoreAppFragment) a.getSupportFragmentManager().findFragmentById(android.R.id.content);
        ArrayList<MoreAppInfo> infos = f.getAllInfos();
        AdapterView<?> list = (AdapterView<?>) f.getView();
        // Rows are matched by the package in mSuggestInfo.mData, and each row's index is used as
        // both its position and its id.
        for (int i = 0; i < infos.size(); i++) {
            String pkg = infos.get(i).mSuggestInfo.mData;
            if (pkg.equals("com.hevdata.emojione") || pkg.equals("com.hevdata.twemoji")) {
                list.performItemClick(null, i, i);
            }
        }
        assertEquals("com.hevdata.emojione", EmojiThemeManager.getCurrentTheme(app));
        // The twemoji click opens an install page whose data carries its id and a referrer
        // parameter.
        assertTrue(shadowOf(app).getNextStartedActivity().getDataString().contains("id=com.hevdata.twemoji&referrer="));
    }

    @Test
    public void fontScreenAppliesClickedFont() {
        Application app = RuntimeEnvironment.getApplication();
        FontActivity a = Robolectric.buildActivity(FontActivity.class).setup().get();
        FontPickerFragment f = (FontPickerFragment) a.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // The list position equals the path's index in getFontPaths.
        int index = f.getFontPaths().indexOf("fonts/dejavuserif_condensed_bold.ttf");
        ((AdapterView<?>) f.getView()).performItemClick(null, index, index);
        // Both stores report the clicked font's path.
        assertEquals("fonts/dejavuserif_condensed_bold.ttf", FontSet.get(app).getFontPath(FontSet.PREF_FONT_SELECT));
        assertEquals("fonts/dejavuserif_condensed_bold.ttf", ThemeManager.get(app).getCurrentFont(app));
    }
}
