/*
 * Robolectric tests that drive the keyboard service's emoji panel inside a plain activity. setUp
 * creates LatinIME and its input view, stacks the view under an EditText, injects a wrapped
 * connection to that editor, starts input and presses the emoji key. Each test finds visible tabs,
 * buttons and grids by walking the view tree and clicks them. It then checks the editor text,
 * content committed through the connection, popups, dialogs and started intents. The main looper
 * is idled where the panel posts work, such as grid layout and key repeats.
 */
package com.lantavel.oneemoji.keyboard.emoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.landeza.sticker.StickerContainer;
import com.landeza.sticker.StickerView;
import com.lantavel.common.hev.data.EmojiThemeManager;
import com.lantavel.common.hev.view.HorizontalEmojiView;
import com.lantavel.common.rich.RichScrollContainer;
import com.lantavel.common.uimodule.customsize.CustomSizePageIndicator;
import com.lantavel.oneemoji.core.R;
import com.lantavel.oneemoji.latin.LatinIME;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EmojiPanelTest {
    /**
     * Package of the emoji theme plugin that the suggestion dialog offers and that the last test
     * installs.
     */
    private static final String PLUGIN = "com.hevdata.googleemoji";

    /**
     * Filled by EditorConnection.commitContent; the sticker test reads it.
     */
    private final List<InputContentInfo> mShared = new ArrayList<>();
    private Activity mActivity;
    private LatinIME mIme;
    private EditText mEditor;
    private View mInputView;
    private EmojiHorizontalView mPanel;
    private RichScrollContainer mContainer;

    /** The editor's connection, recording the content (stickers) handed to it. */
    private class EditorConnection extends InputConnectionWrapper {
        EditorConnection(InputConnection target) {
            // With mutable set to true, the target can be replaced through setTarget; every call
            // except commitContent goes on to the editor's own connection.
            super(target, true);
        }

        @Override
        public boolean commitContent(InputContentInfo info, int flags, Bundle opts) {
            // Records the content without forwarding it, so the test sees exactly what the panel
            // shared.
            mShared.add(info);
            return true;
        }
    }

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        mIme = Robolectric.buildService(LatinIME.class).create().get();
        mInputView = mIme.onCreateInputView();
        mEditor = new EditText(mActivity);
        LinearLayout screen = new LinearLayout(mActivity);
        screen.setOrientation(LinearLayout.VERTICAL);
        screen.addView(mEditor);
        screen.addView(mInputView);
        mActivity.setContentView(screen);
        EditorInfo editorInfo = new EditorInfo();
        // Set before onStartInputView so that everything the panel commits goes through this
        // wrapper.
        ReflectionHelpers.setField(mIme, "mStartedInputConnection",
                new EditorConnection(mEditor.onCreateInputConnection(editorInfo)));
        mIme.onStartInputView(editorInfo, false);
        // the keyboard's emoji key
        mIme.onCodeInput(LatinIME.CODE_EMOJI, -1, -1, false);
        // Runs the work posted while the panel opens, so the lookups below find its views.
        ShadowLooper.idleMainLooper();
        mPanel = (EmojiHorizontalView) mInputView.findViewById(R.id.emoji_horizontal_view);
        mContainer = (RichScrollContainer) mPanel.findViewById(R.id.RichScrollContainer);
    }

    private String typed() {
        return mEditor.getText().toString();
    }

    /** The clickable TextView (button, tab, link) showing this text. */
    private View findText(String text) {
        return findClickable(mContainer, text);
    }

    /**
     * Depth-first search that skips invisible subtrees, so tabs on hidden pages cannot match; the
     * first clickable TextView whose text equals the argument wins. contentEquals compares
     * characters, so styled labels match too.
     */
    private static View findClickable(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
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

    /**
     * Same visible-only depth-first walk; it returns the first view of the type, which is the root
     * itself when it matches.
     */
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

    /**
     * Idles first so the grid has laid out its children. The position serves as both the child
     * index and the adapter position, which agree only while the grid is scrolled to its top.
     */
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
        assertEquals(View.VISIBLE, mPanel.getVisibility());
        // The emoji key hides the keyboard area and shows the panel in its place.
        assertEquals(View.GONE, mInputView.findViewById(R.id.keyboard_area).getVisibility());
        HorizontalEmojiView pages = findVisible(mContainer, HorizontalEmojiView.class);
        assertNotNull(pages);
        assertEquals(8, pages.getAdapter().getCount());
        GridView grid = findVisible(pages, GridView.class);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals("\uD83D\uDE00", typed());
        // The tapped cell must also give key-tap haptic feedback.
        assertEquals(HapticFeedbackConstants.KEYBOARD_TAP, shadowOf(grid.getChildAt(0)).lastHapticFeedbackPerformed());
    }

    @Test
    public void longPressOfASkinToneEmojiOffersTheTones() {
        GridView grid = findVisible(mContainer, GridView.class);
        // The tone popup check depends on position 60 of the first page holding this emoji.
        int thumbsUp = 60; // U+1F44D on the first page
        grid.setSelection(thumbsUp);
        ShadowLooper.idleMainLooper();
        // setSelection may scroll, so the child index is the position minus the first visible one:
        // if 40 is first visible, position 60 is child 20.
        View item = grid.getChildAt(thumbsUp - grid.getFirstVisiblePosition());
        assertTrue(grid.getOnItemLongClickListener().onItemLongClick(grid, item, thumbsUp, thumbsUp));
        PopupWindow tones = shadowOf(mActivity.getApplication()).getLatestPopupWindow();
        assertTrue(tones.isShowing());
        ViewGroup row = (ViewGroup) tones.getContentView();
        // Clicking the third of five tone cells must type the toned form asserted below and close
        // the popup.
        assertEquals(5, row.getChildCount());
        row.getChildAt(2).performClick();
        assertEquals("\uD83D\uDC4D\uD83C\uDFFD", typed());
        assertFalse(tones.isShowing());
        // one without tones: no popup
        assertFalse(grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0));
    }

    @Test
    public void rightButtonDeletesAndRepeatsWhileHeld() {
        mEditor.setText("abcdef");
        mEditor.setSelection(6);
        Button right = (Button) findText("DEL");
        // A plain click deletes one character before the cursor: "abcdef" becomes "abcde".
        right.performClick();
        assertEquals("abcde", typed());
        long t = SystemClock.uptimeMillis();
        right.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Holding for 650 ms gives three repeats, so "abcde" becomes "ab"; neither touch-down nor
        // release deletes on its own.
        ShadowLooper.idleMainLooper(650, TimeUnit.MILLISECONDS);
        right.dispatchTouchEvent(MotionEvent.obtain(t, t + 650, MotionEvent.ACTION_UP, 1, 1, 0));
        // The extra second after ACTION_UP would delete more if repeating went on past release.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        // three repeats (200, 400, 600 ms) and no click on release
        assertEquals("ab", typed());
    }

    @Test
    public void leftButtonSendsBackToKeyboard() {
        findText("ABC").performClick();
        // ABC hides the panel and brings the keyboard area back.
        assertEquals(View.GONE, mPanel.getVisibility());
        assertEquals(View.VISIBLE, mInputView.findViewById(R.id.keyboard_area).getVisibility());
    }

    @Test
    public void kaomojiAndArtEmojiTypeTheirText() {
        findText("Kaomoji").performClick();
        // Kaomoji item 0 types "(^_^)", then Art item 2 types the third entry of emoji_art, in
        // that order.
        clickItem(mContainer, 0);
        findText("Art").performClick();
        clickItem(mContainer, 2);
        String[] art = mActivity.getResources().getStringArray(R.array.emoji_art);
        assertEquals("(^_^)" + art[2], typed());
    }

    @Test
    public void gifItemTypesItsUrl() {
        findText("GIF").performClick();
        clickItem(mContainer, 1);
        // The typed text is the failure message; only the scheme prefix and the path suffix of the
        // URL are checked.
        assertTrue(typed(), typed().startsWith("http") && typed().endsWith("gif/happy/2.gif"));
    }

    @Test
    public void stickerTapSharesAPngFile() throws Exception {
        findText("Sticker").performClick();
        // A sticker tap commits content through the connection rather than typing text.
        clickItem(mContainer, 0);
        assertEquals(1, mShared.size());
        InputContentInfo info = mShared.get(0);
        assertEquals("image/png", info.getDescription().getMimeType(0));
        Uri uri = info.getContentUri();
        // The URI names the stickers provider and a path that maps to the cached file read below.
        assertEquals("content://com.lantavel.oneemoji.core.stickers/stickers/sticker_cat_1.png", uri.toString());
        File file = new File(mActivity.getCacheDir(), "stickers/sticker_cat_1.png");
        byte[] head = new byte[4];
        FileInputStream in = new FileInputStream(file);
        in.read(head);
        in.close();
        // ISO-8859-1 maps each byte to one char, so the head compares directly with the PNG file
        // signature.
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
        // Before the pager changes page the indicator reports 0 pages; after moving to page 1 it
        // reports 2 pages with page 1 current, and the title is empty.
        assertEquals(0, dots.getTotalPage());
        stickers.setCurrentItem(1, false);
        assertEquals(2, dots.getTotalPage());
        assertEquals(1, dots.getCurrentPage());
        assertEquals("", title.getText().toString());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void stickerPageTitleTakesItsSizeInPixelsOnceOnADenseScreen() {
        findText("Sticker").performClick();
        StickerContainer sticker = findVisible(mContainer, StickerContainer.class);
        // Measuring at an exact 480 by 400 pixels triggers the layout that sizes the title.
        sticker.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        TextView title = (TextView) sticker.findViewById(huiteng.gif.R.id.hev_simple_indicator_title);
        int size = (int) mActivity.getResources().getDimension(huiteng.gif.R.dimen.sticker_simple_indicator_title_text_size);
        // Example: a 12dp dimension is 24px at xhdpi; the title must be 24px, not scaled by
        // density a second time to 48px. The 0.5 delta absorbs the int cast.
        assertEquals(size, title.getTextSize(), 0.5f);
    }

    private Dialog openSuggestDialog() {
        // The suggestion button is the first visible ImageView in the container.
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
        // With the plugin missing, Yes starts an activity whose data URI carries the plugin's id,
        // and the dialog closes.
        assertTrue(intent.getDataString(), intent.getDataString().contains("id=" + PLUGIN));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void suggestDialogEnableSwitchesThemeWhenInstalled() throws Exception {
        // the plugin has a picture for U+1F600 only (a green oval)
        File apk = File.createTempFile("emoji_plugin", ".apk");
        // The APK resource is copied to a temp file because the package record needs source paths
        // on disk.
        InputStream in = getClass().getResourceAsStream("/emoji_plugin.apk");
        Files.copy(in, apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
        in.close();
        PackageInfo info = new PackageInfo();
        info.packageName = PLUGIN;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PLUGIN;
        info.applicationInfo.sourceDir = apk.getAbsolutePath();
        info.applicationInfo.publicSourceDir = apk.getAbsolutePath();
        // Registering the package as installed turns the Yes button into Enable.
        shadowOf(mActivity.getPackageManager()).installPackage(info);
        // Tapping an emoji fills the recents, and saveRecentlyPager writes them to the file
        // checked below.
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
        ShadowLooper.idleMainLooper();
        GridView grid = findVisible(mContainer, GridView.class);
        TextView first = (TextView) grid.getChildAt(0);
        // getCompoundDrawables returns left, top, right and bottom, so index 1 is the plugin's
        // picture above the empty text. The second emoji, which the plugin has no picture for,
        // keeps its text.
        assertEquals("", first.getText().toString());
        assertEquals(0xFF00FF00, ((GradientDrawable) first.getCompoundDrawables()[1]).getColor().getDefaultColor());
        assertEquals("\uD83D\uDE01", ((TextView) grid.getChildAt(1)).getText().toString());
    }

    @Test
    public void titleSuggestionOpensItsInstallPage() {
        // A title suggestion opens an install page for its own package id.
        findText("One Message 7").performClick();
        Intent intent = shadowOf(mActivity.getApplication()).getNextStartedActivity();
        assertTrue(intent.getDataString(), intent.getDataString().contains("id=com.heyemoji.onemms.flat"));
    }
}
