/*
 * Drives LatinIME through Robolectric with native graphics: each test builds the service, creates
 * its input view, attaches it to an activity window and starts input on a real EditText, so text
 * the service commits lands in that field. Helpers look up views in the input view, click them,
 * check which of four stacked panels is visible, touch a key at its centre and sample a drawable's
 * colour. Preferences, themes and fonts are chosen before startKeyboard, or before restartInput,
 * which re-runs onStartInputView and fetches the input view again from the service window. Tests
 * that need online themes start a local theme server, write its URL into the app meta-data, and
 * tearDown stops it.
 */
package com.lantavel.oneemoji.latin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.InputMethodService;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.internal.infra.AndroidFuture;
import com.android.internal.inputmethod.IInputMethodPrivilegedOperations;
import com.android.internal.inputmethod.InputMethodPrivilegedOperations;
import com.lantavel.barley.common.ThemeManager;
import com.lantavel.common.remotemodule.core.network.ThemeServerStandIn;
import com.lantavel.common.remotemodule.ui.themestyle.ThemeFragment;
import com.lantavel.common.utilsmodule.AppUtils;
import com.lantavel.oneemoji.core.R;
import com.lantavel.oneemoji.keyboard.MainKeyboardView;
import com.lantavel.oneemoji.latin.settings.SettingsActivity;
import com.lantavel.oneemoji.latin.theme.ThemeActivity;
import com.lantavel.oneemoji.latin.theme.themecontainer.NewThemeKeyboardActivity;
import com.lantavel.oneemoji.latin.toolbar.ToolBar;
import com.sms.common.fontpickermodule.FontPickerFragment;
import com.sms.common.fontpickermodule.FontUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The keyboard service's input view: toolbar, keyboard, pagers, and the look the screens chose. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KeyboardServiceTest {
    private Application mApp;
    private LatinIME mIme;
    private View mInputView;
    private EditText mEditText;
    /**
     * Stays null unless a test starts the theme server; tearDown stops the server only in that
     * case.
     */
    private ThemeServerStandIn mServer;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        if (mServer != null) {
            mServer.stop();
        }
    }

    /**
     * The input view must exist and be attached before input starts, and the connection must be
     * bound before onStartInputView, so that key presses and GIF links reach mEditText.
     */
    private void startKeyboard() {
        mIme = Robolectric.buildService(LatinIME.class).create().get();
        mInputView = mIme.onCreateInputView();
        // attached to a window, as in the service's own window
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(mInputView);
        mEditText = new EditText(mApp);
        EditorInfo info = new EditorInfo();
        InputConnection ic = mEditText.onCreateInputConnection(info);
        // doStartInput is called reflectively to bind the EditText's connection and editor info to
        // the service; its boolean parameter is the restarting flag, passed as false for a fresh
        // start.
        ReflectionHelpers.callInstanceMethod(InputMethodService.class, mIme, "doStartInput",
                ClassParameter.from(InputConnection.class, ic),
                ClassParameter.from(EditorInfo.class, info),
                ClassParameter.from(boolean.class, false));
        mIme.onStartInputView(info, false);
    }

    /** Starts input again, as the next text field does, and takes the service's input view. */
    private void restartInput() {
        mIme.onStartInputView(new EditorInfo(), false);
        // The view is looked up in the service's window rather than reused, so a view rebuilt at
        // this input start is the one that gets tested.
        mInputView = mIme.getWindow().findViewById(R.id.input_view);
    }

    /** The colour a drawable paints near the top middle of a 96 px square. */
    private static int colorOf(Drawable d) {
        // ARGB_8888 keeps alpha, so the sampled pixel is compared with full 0xAARRGGBB values.
        Bitmap bitmap = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, 96, 96);
        d.draw(new Canvas(bitmap));
        return bitmap.getPixel(48, 16);
    }

    private View view(int id) {
        return mInputView.findViewById(id);
    }

    private void click(int id) {
        assertTrue(view(id).performClick());
    }

    /**
     * The four panels share one area; the requested one must be VISIBLE and the others INVISIBLE,
     * not GONE.
     */
    private void assertShown(int shownId) {
        for (int id : new int[] {R.id.main_keyboard_view, R.id.function_pager,
                R.id.hot_theme_pager, R.id.gif_pager}) {
            assertEquals(id == shownId ? View.VISIBLE : View.INVISIBLE, view(id).getVisibility());
        }
    }

    /**
     * Uses the first key whose primary code matches and sends ACTION_DOWN, then ACTION_UP 50 ms
     * later, at its centre. For example, a key at x 10 with width 40 is touched at x 30. Fails
     * with an AssertionError when the current keyboard has no such key.
     */
    private void touch(MainKeyboardView keyboardView, int code) {
        for (android.inputmethodservice.Keyboard.Key key : keyboardView.getKeyboard().getKeys()) {
            if (key.codes[0] == code) {
                float x = key.x + key.width / 2f;
                float y = key.y + key.height / 2f;
                long now = SystemClock.uptimeMillis();
                keyboardView.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                keyboardView.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
                return;
            }
        }
        throw new AssertionError("no key " + code);
    }

    private void startThemeServer() throws Exception {
        // Port 0 is passed; getUrl and getPort are read after start to learn the address actually
        // used, and that URL goes into the THEME_SERVER_URL meta-data.
        mServer = new ThemeServerStandIn(new File(ThemeServerStandIn.DEFAULT_DATA_DIR), 0);
        mServer.start();
        shadowOf(mApp.getPackageManager()).getInternalMutablePackageInfo(mApp.getPackageName())
                .applicationInfo.metaData.putString("THEME_SERVER_URL", mServer.getUrl());
    }

    @Test
    public void toolbarShowsOverTheKeyboard() {
        // The preference is written before the service starts so the toolbar sees it.
        PreferenceManager.getDefaultSharedPreferences(mApp).edit()
                .putBoolean("pref_voice_input_key", false).commit();
        startKeyboard();

        ViewGroup root = (ViewGroup) mInputView;
        // Child 0 must be the toolbar and child 1 the container that holds the keyboard view,
        // which places the toolbar above the keyboard.
        assertTrue(root.getChildAt(0) instanceof ToolBar);
        assertSame(view(R.id.main_keyboard_view).getParent(), root.getChildAt(1));
        assertShown(R.id.main_keyboard_view);
        assertTrue(((ImageButton) view(R.id.tool_settings_key)).getDrawable() != null);
        // the voice key follows its preference
        assertEquals(View.INVISIBLE, view(R.id.tool_voice_key).getVisibility());
    }

    @Test
    public void settingsKeyTogglesTheFunctionPagerAndItsEntriesOpenScreens() {
        startKeyboard();

        // The settings key toggles: the first click shows the function pager and the second click
        // returns to the keyboard.
        click(R.id.tool_settings_key);
        assertShown(R.id.function_pager);
        click(R.id.function_settings);
        Intent settings = shadowOf(mApp).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        click(R.id.function_themes);
        Intent store = shadowOf(mApp).getNextStartedActivity();
        assertEquals(NewThemeKeyboardActivity.class.getName(), store.getComponent().getClassName());
        // The default of true makes this check fail if the store is started without the no-splash
        // extra.
        assertFalse(store.getBooleanExtra(NewThemeKeyboardActivity.NEED_SPLASH_FRAGMENT, true));

        click(R.id.tool_settings_key);
        assertShown(R.id.main_keyboard_view);
    }

    @Test
    public void themeKeyShowsTheServersHotThemesWithTheCurrentOneMarked() throws Exception {
        startThemeServer();
        startKeyboard();
        // chosen while the service runs: the next input start shows it
        ThemeManager.get(mApp).setThemePkg(mApp, "com.lantavel.themestudio.bluesky");
        restartInput();

        click(R.id.tool_hot_theme_key);
        assertShown(R.id.hot_theme_pager);
        GridView grid = (GridView) view(R.id.hot_theme_grid);
        // The theme list arrives asynchronously, so the test sleeps and drains the main looper up
        // to 100 times (about 5 s) until the adapter has entries.
        for (int i = 0; i < 100 && grid.getAdapter().getCount() == 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(grid.getAdapter().getCount() >= 2);
        // Item 0 is not the current theme and hides its mark; item 1 must show it, since its
        // package was set as current above.
        assertEquals(View.GONE, grid.getAdapter().getView(0, null, grid)
                .findViewById(R.id.hot_theme_used).getVisibility());
        View blueSky = grid.getAdapter().getView(1, null, grid);
        assertEquals(View.VISIBLE, blueSky.findViewById(R.id.hot_theme_used).getVisibility());

        grid.performItemClick(blueSky, 1, 1);
        assertEquals(NewThemeKeyboardActivity.class.getName(),
                shadowOf(mApp).getNextStartedActivity().getComponent().getClassName());
        click(R.id.tool_hot_theme_key);
        assertShown(R.id.main_keyboard_view);
    }

    @Test
    public void hotThemePagerAsksAgainOnceTheServerIsBack() throws Exception {
        // The port is noted and the server stopped before the keyboard starts, so the first fetch
        // fails and the hint shows hot_theme_none.
        startThemeServer();
        int port = mServer.getPort();
        mServer.stop();
        startKeyboard();
        click(R.id.tool_hot_theme_key);
        TextView hint = (TextView) view(R.id.hot_theme_hint);
        for (int i = 0; i < 100 && !hint.getText().toString().equals(mApp.getString(R.string.hot_theme_none)); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(mApp.getString(R.string.hot_theme_none), hint.getText().toString());
        // This click closes the pager, so the click after the server restarts on the same port
        // reopens it, and a fresh fetch must fill the grid.
        click(R.id.tool_hot_theme_key);

        mServer = new ThemeServerStandIn(new File(ThemeServerStandIn.DEFAULT_DATA_DIR), port);
        mServer.start();
        click(R.id.tool_hot_theme_key);
        GridView grid = (GridView) view(R.id.hot_theme_grid);
        for (int i = 0; i < 100 && grid.getAdapter().getCount() == 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(grid.getAdapter().getCount() >= 2);
    }

    @Test
    public void gifKeyOpensTheGifCoverAndAGifClickCommitsItsLink() {
        startKeyboard();

        click(R.id.tool_gif_key);
        assertShown(R.id.gif_pager);
        GridView grid = (GridView) view(R.id.gif_grid);
        assertTrue(grid.getAdapter().getCount() > 0);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        // The expected link is THEME_SERVER_URL from the meta-data (empty if unset) followed by
        // the first GIF's path; the committed text adds the "GIF: " prefix.
        String url = AppUtils.getValueFromMetaData(mApp, "THEME_SERVER_URL", "") + "gif/happy/1.gif";
        assertEquals("GIF: " + url, mEditText.getText().toString());

        click(R.id.gif_exit);
        assertShown(R.id.main_keyboard_view);
    }

    @Test
    public void voiceKeySwitchesToTheVoiceSubtypeOfAnEnabledInputMethodOnly() {
        startKeyboard();
        // records the input method and subtype the service asks the system to switch to
        final Object[] switched = new Object[2];
        // The proxy stands in for the privileged operations interface. A setInputMethod* call
        // records its first argument and, when there are more than two arguments, its second, then
        // completes the last argument as an AndroidFuture. Every other call returns null.
        Object ops = Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {IInputMethodPrivilegedOperations.class}, (proxy, method, args) -> {
                    if (method.getName().startsWith("setInputMethod")) {
                        switched[0] = args[0];
                        switched[1] = args.length > 2 ? args[1] : null;
                        ((AndroidFuture<?>) args[args.length - 1]).complete(null);
                    }
                    return null;
                });
        ((InputMethodPrivilegedOperations) ReflectionHelpers.getField(mIme, "mPrivOps"))
                .set((IInputMethodPrivilegedOperations) ops);
        InputMethodManager imm = (InputMethodManager) mApp.getSystemService(Context.INPUT_METHOD_SERVICE);
        InputMethodInfo keyboard = inputMethod("com.example.keyboard", "keyboard");
        shadowOf(imm).setEnabledInputMethodInfoList(Collections.singletonList(keyboard));

        // With only a keyboard-mode method enabled there is no voice subtype, so no switch is
        // asked for.
        click(R.id.tool_voice_key);
        assertNull(switched[0]);

        // The voice method also offers a keyboard subtype; the switch must target its voice-mode
        // subtype.
        InputMethodInfo voice = inputMethod("com.example.voice", "keyboard", "voice");
        shadowOf(imm).setEnabledInputMethodInfoList(Arrays.asList(keyboard, voice));
        click(R.id.tool_voice_key);
        assertEquals(voice.getId(), switched[0]);
        assertEquals("voice", ((InputMethodSubtype) switched[1]).getMode());
    }

    /**
     * Builds an InputMethodInfo for package pkg with service class pkg + ".Ime" and one subtype
     * per mode; each subtype id is the mode's hashCode.
     */
    private static InputMethodInfo inputMethod(String pkg, String... modes) {
        ResolveInfo ri = new ResolveInfo();
        ri.serviceInfo = new ServiceInfo();
        ri.serviceInfo.packageName = pkg;
        ri.serviceInfo.name = pkg + ".Ime";
        ri.serviceInfo.applicationInfo = new ApplicationInfo();
        ri.serviceInfo.applicationInfo.packageName = pkg;
        List<InputMethodSubtype> subtypes = new ArrayList<InputMethodSubtype>();
        for (String mode : modes) {
            subtypes.add(new InputMethodSubtype.InputMethodSubtypeBuilder().setSubtypeMode(mode)
                    .setSubtypeId(mode.hashCode()).build());
        }
        return new InputMethodInfo(ri, false, null, subtypes, 0, false);
    }

    @Test
    public void typedKeyCommitsItsLetterAndDeleteRemovesOneCharacter() {
        startKeyboard();
        MainKeyboardView keyboardView = (MainKeyboardView) view(R.id.main_keyboard_view);

        // The key is found by its code, here the character code of 'q'.
        touch(keyboardView, 'q');
        assertEquals("q", mEditText.getText().toString());
        // an emoji is a surrogate pair: one delete removes both halves
        mIme.onTextInput("\uD83D\uDE00");
        touch(keyboardView, LatinIME.CODE_DELETE);
        assertEquals("q", mEditText.getText().toString());
    }

    @Test
    public void emojiKeySwapsToolbarAndKeyboardForTheEmojiPanel() {
        startKeyboard();

        touch((MainKeyboardView) view(R.id.main_keyboard_view), LatinIME.CODE_EMOJI);
        assertEquals(View.VISIBLE, view(R.id.emoji_horizontal_view).getVisibility());
        assertEquals(View.GONE, view(R.id.tool_bar).getVisibility());
        assertEquals(View.GONE, view(R.id.keyboard_area).getVisibility());
        // The return code is sent directly to onCodeInput because the keyboard area is GONE at
        // this point and cannot be touched.
        mIme.onCodeInput(LatinIME.CODE_ALPHA_FROM_EMOJI, -1, -1, false);
        assertEquals(View.GONE, view(R.id.emoji_horizontal_view).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.keyboard_area).getVisibility());
    }

    @Test
    public void builtInThemeChosenInTheGridColoursKeyboardAndEmojiPanel() {
        // The theme is chosen in the grid before the service is built, so the service picks it up
        // when it starts; the keyboard and the emoji scroll container must then paint the same
        // colour.
        ThemeActivity grid = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        GridView cells = (GridView) grid.findViewById(R.id.theme_keyboard_preview_grid);
        cells.performItemClick(cells.getChildAt(1), 1, 0); // Rainbow
        startKeyboard();
        assertEquals(0xFFE65100, colorOf(view(R.id.main_keyboard_view).getBackground()));
        assertEquals(0xFFE65100, colorOf(view(R.id.RichScrollContainer).getBackground()));
    }

    /** Typefaces of the labels the keyboard view draws itself (none when the framework does). */
    private List<Typeface> labelTypefaces() {
        // Draws onto a Canvas subclass that records the typeface of each paint passed to the
        // four-argument String drawText instead of drawing; the 8 px bitmap only gives the canvas
        // a target.
        final List<Typeface> typefaces = new ArrayList<Typeface>();
        ((MainKeyboardView) view(R.id.main_keyboard_view)).onDraw(
                new Canvas(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)) {
                    @Override
                    public void drawText(String text, float x, float y, Paint paint) {
                        typefaces.add(paint.getTypeface());
                    }
                });
        return typefaces;
    }

    @Test
    public void fontFromTheFontsTabDrawsTheKeyLabelsUntilAThemeIsChosen() {
        Intent intent = new Intent(mApp, NewThemeKeyboardActivity.class)
                .putExtra(NewThemeKeyboardActivity.NEED_SPLASH_FRAGMENT, false);
        NewThemeKeyboardActivity store = Robolectric.buildActivity(NewThemeKeyboardActivity.class, intent).setup().get();
        FontPickerFragment fonts = (FontPickerFragment) store.getSupportFragmentManager()
                .findFragmentById(R.id.font_pick_content);
        // The font is chosen by its position in getFontPaths, and the same index is passed as both
        // position and id.
        int index = fonts.getFontPaths().indexOf("fonts/dejavuserif_condensed_bold.ttf");
        ((AdapterView<?>) fonts.getView()).performItemClick(null, index, index);
        startKeyboard();
        List<Typeface> drawn = labelTypefaces();
        // One label per key must be drawn, and assertSame requires the keyboard to use the very
        // Typeface object FontUtils returns.
        assertEquals(((MainKeyboardView) view(R.id.main_keyboard_view)).getKeyboard().getKeys().size(), drawn.size());
        assertSame(FontUtils.getFont(mApp, "fonts/dejavuserif_condensed_bold.ttf"), drawn.get(0));

        ThemeFragment local = (ThemeFragment) store.getSupportFragmentManager()
                .findFragmentById(R.id.local_theme_fragment);
        ((AdapterView<?>) local.getView()).performItemClick(null, 1, 1);
        restartInput();
        assertTrue(labelTypefaces().isEmpty());
    }

    @Test
    public void runningServiceTakesAThirdPartyThemeAtItsNextInputStart() throws Exception {
        startKeyboard();
        // The bundled test APK is copied to a temp file, and a package whose source dirs point at
        // it is registered so the theme manager can read its resources.
        File apk = File.createTempFile("toolbar_theme", ".apk");
        try (InputStream in = getClass().getResourceAsStream("/toolbar_theme.apk");
                FileOutputStream out = new FileOutputStream(apk)) {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at end of stream; the loop also stops on a zero-length read.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        // the theme package has only sym_keyboard_tool_bar_icon_menu (green) and keyboard_background
        PackageInfo theme = new PackageInfo();
        theme.packageName = "com.lantavel.test.toolbartheme";
        theme.applicationInfo = new ApplicationInfo();
        theme.applicationInfo.packageName = theme.packageName;
        theme.applicationInfo.sourceDir = apk.getAbsolutePath();
        theme.applicationInfo.publicSourceDir = apk.getAbsolutePath();
        shadowOf(mApp.getPackageManager()).installPackage(theme);
        ThemeManager.get(mApp).setThemePkg(mApp, theme.packageName);
        restartInput();

        // Only the settings icon and the two backgrounds come from the theme package; the keys it
        // has no drawable for keep the app's or the style's own.
        assertEquals(0xFF00FF00, color(R.id.tool_settings_key));
        assertEquals(0xFFFFFFFF, color(R.id.tool_gif_key)); // ic_gif_white
        assertEquals(0xFFEF5350, color(R.id.tool_voice_key)); // the style's default
        assertEquals(0xFF6A1B9A, colorOf(view(R.id.main_keyboard_view).getBackground()));
        assertEquals(0xFF6A1B9A, colorOf(view(R.id.RichScrollContainer).getBackground()));
    }

    /**
     * Samples the ImageButton's icon drawable, not its background.
     */
    private int color(int id) {
        return colorOf(((ImageButton) view(id)).getDrawable());
    }
}
