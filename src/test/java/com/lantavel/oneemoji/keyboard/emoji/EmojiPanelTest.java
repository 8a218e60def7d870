package com.lantavel.oneemoji.keyboard.emoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.landeza.sticker.StickerView;
import com.lantavel.common.hev.data.EmojiThemeManager;
import com.lantavel.common.hev.view.HorizontalEmojiView;
import com.lantavel.common.rich.RichScrollContainer;
import com.lantavel.common.uimodule.customsize.CustomSizePageIndicator;
import com.lantavel.oneemoji.core.R;
import com.lantavel.oneemoji.keyboard.KeyboardActionListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileInputStream;
import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EmojiPanelTest {
    private static final String PLUGIN = "com.hevdata.googleemoji";

    private final List<String> mEvents = new ArrayList<>();
    private final List<File> mShared = new ArrayList<>();
    private Activity mActivity;
    private EmojiHorizontalView mPanel;
    private RichScrollContainer mContainer;

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        mPanel = (EmojiHorizontalView) mActivity.getLayoutInflater().inflate(R.layout.emoji_panel, null);
        mActivity.setContentView(mPanel);
        mPanel.setKeyboardActionListener(new KeyboardActionListener() {
            @Override
            public void onTextInput(String text) {
                mEvents.add("text:" + text);
            }

            @Override
            public void onCodeInput(int code, int x, int y, boolean isMultiTap) {
                mEvents.add("code:" + code);
            }

            @Override
            public void onReleaseKey(int code, boolean withSliding) {
                mEvents.add("release:" + code);
            }
        });
        mPanel.setEmojiListener(new EmojiHorizontalView.EmojiListener() {
            @Override
            public void shareImageFile(File file) {
                mShared.add(file);
            }
        });
        mContainer = (RichScrollContainer) mPanel.findViewById(R.id.RichScrollContainer);
        ShadowLooper.idleMainLooper();
    }

    /** The clickable TextView (button, tab, link) showing this text. */
    private View findText(String text) {
        return findClickable(mContainer, text);
    }

    private static View findClickable(View root, String text) {
        if (root instanceof TextView && root.hasOnClickListeners()
                && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = findClickable(g.getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    private static <T extends View> T findVisible(View root, Class<T> type) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                T v = findVisible(g.getChildAt(i), type);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    private void clickItem(View root, int position) {
        ShadowLooper.idleMainLooper();
        GridView grid = findVisible(root, GridView.class);
        assertNotNull(grid);
        View child = grid.getChildAt(position);
        assertNotNull(child);
        grid.performItemClick(child, position, position);
    }

    @Test
    public void tappingAnEmojiTypesItWithFeedback() {
        HorizontalEmojiView pages = findVisible(mContainer, HorizontalEmojiView.class);
        assertNotNull(pages);
        assertEquals(8, pages.getAdapter().getCount());
        GridView grid = findVisible(pages, GridView.class);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals("text:\uD83D\uDE00", mEvents.get(0));
        assertEquals(HapticFeedbackConstants.KEYBOARD_TAP, shadowOf(grid.getChildAt(0)).lastHapticFeedbackPerformed());
    }

    @Test
    public void rightButtonDeletesAndRepeatsWhileHeld() {
        Button right = (Button) findText("DEL");
        right.performClick();
        assertEquals("code:-5", mEvents.get(0));
        mEvents.clear();
        long t = SystemClock.uptimeMillis();
        right.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        ShadowLooper.idleMainLooper(650, TimeUnit.MILLISECONDS);
        right.dispatchTouchEvent(MotionEvent.obtain(t, t + 650, MotionEvent.ACTION_UP, 1, 1, 0));
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals(3, mEvents.size());
        assertEquals("code:-5", mEvents.get(2));
    }

    @Test
    public void leftButtonSendsBackToKeyboard() {
        findText("ABC").performClick();
        assertEquals("[code:-14, release:-14]", mEvents.toString());
    }

    @Test
    public void kaomojiAndArtEmojiTypeTheirText() {
        findText("Kaomoji").performClick();
        clickItem(mContainer, 0);
        findText("Art").performClick();
        clickItem(mContainer, 2);
        String[] art = mActivity.getResources().getStringArray(R.array.emoji_art);
        assertEquals("[text:(^_^), text:" + art[2] + "]", mEvents.toString());
    }

    @Test
    public void gifItemTypesItsUrl() {
        findText("GIF").performClick();
        clickItem(mContainer, 1);
        assertTrue(mEvents.get(0), mEvents.get(0).startsWith("text:") && mEvents.get(0).endsWith("gif/happy/2.gif"));
    }

    @Test
    public void stickerTapSharesAPngFile() throws Exception {
        findText("Sticker").performClick();
        clickItem(mContainer, 0);
        assertEquals(1, mShared.size());
        File file = mShared.get(0);
        assertEquals("sticker_cat_1.png", file.getName());
        byte[] head = new byte[4];
        FileInputStream in = new FileInputStream(file);
        in.read(head);
        in.close();
        assertEquals("\u0089PNG", new String(head, "ISO-8859-1"));
    }

    @Test
    public void stickerIndicatorsFollowThePage() {
        findText("Sticker").performClick();
        ShadowLooper.idleMainLooper();
        StickerView stickers = findVisible(mContainer, StickerView.class);
        CustomSizePageIndicator dots = findVisible(mContainer, CustomSizePageIndicator.class);
        TextView title = (TextView) mContainer.findViewById(huiteng.gif.R.id.hev_simple_indicator_title);
        assertEquals("sticker cat", title.getText().toString());
        assertEquals(0, dots.getTotalPage());
        stickers.setCurrentItem(1, false);
        assertEquals(2, dots.getTotalPage());
        assertEquals(1, dots.getCurrentPage());
        assertEquals("", title.getText().toString());
    }

    private Dialog openSuggestDialog() {
        View suggest = findVisible(mContainer, android.widget.ImageView.class);
        suggest.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void suggestDialogLaterCloses() {
        Dialog dialog = openSuggestDialog();
        dialog.findViewById(R.id.emoji_suggest_dialog_btn_no).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void suggestDialogDownloadOpensInstallPageWhenMissing() {
        Dialog dialog = openSuggestDialog();
        dialog.findViewById(R.id.emoji_suggest_dialog_btn_yes).performClick();
        Intent intent = shadowOf(mActivity.getApplication()).getNextStartedActivity();
        assertTrue(intent.getDataString(), intent.getDataString().contains("id=" + PLUGIN));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void suggestDialogEnableSwitchesThemeWhenInstalled() {
        PackageInfo info = new PackageInfo();
        info.packageName = PLUGIN;
        shadowOf(mActivity.getPackageManager()).installPackage(info);
        clickItem(mContainer, 0);
        mPanel.saveRecentlyPager();
        File recentFile = new File(mActivity.getFilesDir(), "emoji_recent.json");
        assertTrue(recentFile.exists());
        Dialog dialog = openSuggestDialog();
        Button yes = (Button) dialog.findViewById(R.id.emoji_suggest_dialog_btn_yes);
        assertEquals("Enable", yes.getText().toString());
        yes.performClick();
        assertEquals(PLUGIN, EmojiThemeManager.getCurrentTheme(mActivity));
        assertFalse(dialog.isShowing());
        // reloaded: the recents of the old theme are gone, and the suggestion with them
        assertFalse(recentFile.exists());
        assertEquals(null, findVisible(mContainer, android.widget.ImageView.class));
    }

    @Test
    public void titleSuggestionOpensItsInstallPage() {
        findText("One Message 7").performClick();
        Intent intent = shadowOf(mActivity.getApplication()).getNextStartedActivity();
        assertTrue(intent.getDataString(), intent.getDataString().contains("id=com.heyemoji.onemms.flat"));
    }
}
