/*
 * Runs a tabbed screen for picking emoji plugins, online themes, bundled local themes and keyboard
 * fonts, with a navigation drawer beside it and native ads inside the online theme list. onCreate
 * reads manifest meta data, then initView builds one view per page and hands them to a pager
 * adapter, whose instantiateItem wires the page's fragment by position. A choice on any page is
 * pushed to ThemeManager, FontSet or EmojiThemeManager, may be written to a small file on external
 * storage, and opens a keyboard preview. Ad loads go through a main-looper handler with a delay,
 * and the ads are paused, resumed and released with the activity lifecycle.
 */
package com.lantavel.oneemoji.latin.theme.themecontainer;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.common.inbuymodule.AdsActivity;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;
import com.lantavel.barley.common.AdmobThemeNativeAds;
import com.lantavel.barley.common.FbThemeNativeAds;
import com.lantavel.barley.common.IThemeNativeAds;
import com.lantavel.barley.common.KeyboardDrawerView;
import com.lantavel.barley.common.ThemeManager;
import com.lantavel.barley.common.ThemePreviewDialog;
import com.lantavel.common.hev.data.EmojiThemeManager;
import com.lantavel.common.moreappmodule.MoreAppFragment;
import com.lantavel.common.moreappmodule.MoreAppInfo;
import com.lantavel.common.remotemodule.core.data.AdsInfo;
import com.lantavel.common.remotemodule.core.data.RemoteAdsInfo;
import com.lantavel.common.remotemodule.core.data.RemotePkgInfo;
import com.lantavel.common.remotemodule.core.data.ThemeInfo;
import com.lantavel.common.remotemodule.core.network.ImageLoaderWrapper;
import com.lantavel.common.remotemodule.core.utils.LocalResUtils;
import com.lantavel.common.remotemodule.core.utils.SuggestInfoUtils;
import com.lantavel.common.remotemodule.ui.themestyle.AdsViewHolder;
import com.lantavel.common.remotemodule.ui.themestyle.LocalThemeFragment;
import com.lantavel.common.remotemodule.ui.themestyle.OnlineThemeFragment;
import com.lantavel.common.remotemodule.ui.themestyle.ThemeFragment;
import com.lantavel.common.uimodule.SlidingTabLayout;
import com.lantavel.common.utilsmodule.AccessResUtils;
import com.lantavel.common.utilsmodule.AppUtils;
import com.lantavel.oneemoji.core.R;
import com.lantavel.oneemoji.latin.settings.Settings;
import com.lantavel.oneemoji.latin.theme.data.FontSet;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sms.common.fontpickermodule.FontPickerFragment;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Subclasses must handle the "more" action bar item and may supply a third native-ads backend
 * through getBdThemeNativeAds.
 */
public abstract class ThemeContainer extends AdsActivity implements SlidingTabLayout.TabColorizer,
		ViewPager.OnPageChangeListener, KeyboardDrawerView.DrawerViewListener {
	/**
	 * Message code that loads the theme list ads through mThemeAds.
	 */
	private static final int MSG_DELAY_LOAD_ADS = 100;
	/**
	 * Message code that loads the poster native ad.
	 */
	private static final int MSG_DELAY_LOAD_POSTER_ADS = 101;
	/**
	 * Delay in milliseconds between configuring the online page and loading its ads.
	 */
	private static final long LOAD_ADS_DELAY = 500;
	private static final String CURRENT_THEME = "com.lantavel.themestudio.lovepink";
	private static final String THEME_NATIVE_ADSID_VALUE = "THEME_NATIVE_ADSID";
	private static final String THEME_APPID_VALUE = "THEME_APPID";
	private static final String THEME_NATIVE_ADMOB_ADSID_VALUE = "THEME_NATIVE_ADMOB_ADSID";
	private static final String THEME_NATIVE_BD_ADSID_VALUE = "THEME_NATIVE_BD_ADSID";
	private static final String WALL_PAPER_APPID_VALUE = "WALL_PAPER_APPID";
	private static final String POSTER_NATIVE_ADSID_VALUE = "POSTER_NATIVE_ADSID";
	private static final String TEST_NAME = "app_name";
	private static final String TEST_PREVIEW = "preview_img";
	private static final String TEST_PREVIEW_ART = "preview_art";
	private static final String POSTER_SOURCE_ID = "poster_remote_ui";
	private static final String THEME_SOURCE_ID = "theme_remote_ui";
	private static final String EMOJI_SOURCE_ID = "emoji_remote_ui";
	private static final String THEME_PREFIX = "com.lantavel.themestudio";
	/**
	 * Holds the package name of the last theme applied from the online or local page.
	 */
	private static final String THEME_FILE = "/sdcard/.keyboard7_theme.log";
	private static final String WALL_PAPER_FILE = "/sdcard/.keyboard6_wallpaper.log";
	/**
	 * Holds the disk-cache path of the chosen wallpaper image; applying a theme from the online or
	 * local page writes it empty.
	 */
	public static String WALL_PAPER_BG_FILE = "/sdcard/.keyboard6_wallpaper_bg.png";
	/**
	 * Position of the poster ad slot, copied into mPosterAdsInfo in initView.
	 */
	public static int POSTER_ADS_POSITION = 1;
	private static final String TAG = ThemeContainer.class.getSimpleName();

	/**
	 * Tab title and indicator colours; zero until initView reads them from resources.
	 */
	protected int mTabSelectedColor = 0;
	protected int mTabUnSelectedColor = 0;
	/**
	 * Page views in pager order, which instantiateItem relies on: 0 emoji, 1 online, 2 local, 3
	 * font.
	 */
	private ArrayList<PageItem> mPageItemList = null;
	private ContentAdapter mPageAdapter = null;
	private ViewPager mContentPager = null;
	private SlidingTabLayout mTabLayout = null;
	private OnlineThemeFragment mOnlineThemeFragment = null;
	private LocalThemeFragment mLocalThemeFragment = null;
	private OnlineThemeFragment mWallPaperFragment = null;
	private MoreAppFragment mEmojiPluginFragment = null;
	private FontPickerFragment mFontFragment = null;
	/**
	 * Facebook native ads id from meta data; empty when absent, which also makes onCreate set the
	 * fallback intent extras.
	 */
	private String mThemeNativeAdsId;
	/**
	 * AdMob native ads id, used only when mThemeNativeAdsId is empty.
	 */
	private String mAdmobThemeNativeAdsId;
	private NativeAd mPosterNativeAds = null;
	/**
	 * Poster layout that mPosterNativeAds is currently registered with, so binding the same layout
	 * again does not register it twice.
	 */
	private View mAdSuggestHostView = null;
	/**
	 * Main-looper handler for delayed ad loads; created at the end of initView.
	 */
	protected Handler mUIHandler = null;
	private ThemePreviewDialog mPreviewKeyboardDialog = null;
	private DrawerLayout mDrawerLayout;
	private KeyboardDrawerView mDrawerView;
	private ActionBarDrawerToggle mDrawerToggle;
	/**
	 * Names, numeric ids and preview drawables of the bundled themes, read as parallel arrays
	 * indexed by theme position.
	 */
	private String[] mKeyboardThemeNames;
	private int[] mKeyboardThemeIds;
	/**
	 * Must be recycled, which onDestroy does; it cannot be read after that.
	 */
	private TypedArray mIconResourceIds;
	protected String mThemeAppId;
	/** The theme in use when the screen opened: the online and local tabs mark it. */
	protected String mCurrentTheme;
	/**
	 * Third ads id, read as an integer from meta data and turned into a string.
	 */
	private String mBdThemeNativeAdsId;
	protected String mWallPaperAppId;
	private LayoutInflater mLayoutInflate;
	private RemoteAdsInfo mPosterAdsInfo;
	private ImageView mPosterAdsPoster;
	private ViewGroup mPosterAdsTagContainer;
	private TextView mPosterAdsTitle;
	private View mPosterAdsView = null;
	/**
	 * Native-ads backend chosen in initOnlineFragment; stays null when no ads id matches.
	 */
	private IThemeNativeAds mThemeAds = null;

	/**
	 * Called when the action bar "more app" item is tapped.
	 */
	protected abstract void onActionBarMoreClick(MenuItem item);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getActionBar().setIcon(R.drawable.trans_action_icon);
		// Runs before super.onCreate because the ads ids it reads decide whether the intent gets
		// the fallback extras.
		initMetaData();
		// without a theme native ads id, fall back to the default ads placement
		if (TextUtils.isEmpty(mThemeNativeAdsId)) {
			Intent intent = getIntent();
			if (intent == null) {
				intent = new Intent();
			}
			intent.putExtra("buystatus", false);
			intent.putExtra("adsid", Settings.ADS_ID);
			setIntent(intent);
		}
		// setContentView must come before initView, which looks up the drawer, tab layout and
		// pager by id.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.online_theme_manager);
		initView();
		// Created after initView; showKeyboardPreview checks for null, so a preview requested
		// before this line only posts its event.
		mPreviewKeyboardDialog = new ThemePreviewDialog(this, true);
	}

	/**
	 * Missing string entries default to "" for ads ids and "no_use" for app ids.
	 */
	private void initMetaData() {
		mThemeNativeAdsId = AppUtils.getValueFromMetaData(this, THEME_NATIVE_ADSID_VALUE, "");
		mAdmobThemeNativeAdsId = AppUtils.getValueFromMetaData(this, THEME_NATIVE_ADMOB_ADSID_VALUE, "");
		try {
			// this id is stored as an integer in the meta data
			ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			// Bundle.getInt gives 0 for a missing key, so the id becomes "0", not empty; a null
			// metaData throws, the exception is swallowed and the field stays null.
			mBdThemeNativeAdsId = info.metaData.getInt(THEME_NATIVE_BD_ADSID_VALUE) + "";
		} catch (Exception e) {

		}
		mThemeAppId = AppUtils.getValueFromMetaData(this, THEME_APPID_VALUE, "no_use");
		mWallPaperAppId = AppUtils.getValueFromMetaData(this, WALL_PAPER_APPID_VALUE, "no_use");
		mKeyboardThemeNames = getResources().getStringArray(R.array.keyboard_theme_names);
		mKeyboardThemeIds = getResources().getIntArray(R.array.keyboard_theme_ids);
		mIconResourceIds = getResources().obtainTypedArray(R.array.keyboard_theme_drawables);
	}

	/**
	 * Sets up the drawer and the pager pages; the order of steps near the end matters for the tab
	 * strip.
	 */
	private void initView() {
		mLayoutInflate = LayoutInflater.from(this);
		mPosterAdsInfo = new RemoteAdsInfo();
		// The poster ad slot sits at POSTER_ADS_POSITION, 1 by default.
		mPosterAdsInfo.mPosition = POSTER_ADS_POSITION;
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerView = (KeyboardDrawerView) findViewById(R.id.keyboard_drawer_content);
		// The toggle lets the action bar home button open and close the drawer; the two zeros are
		// the description string resources.
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.ic_theme_drawer, 0, 0) {
			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
			}
		};
		mDrawerView.setOnDrawerViewListener(this);
		mDrawerLayout.setDrawerListener(mDrawerToggle);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);

		mTabLayout = (SlidingTabLayout) findViewById(R.id.tab_layout);
		mContentPager = (ViewPager) findViewById(R.id.content_pager);
		Resources res = getResources();
		mTabSelectedColor = res.getColor(R.color.remote_theme_color_primary);
		mTabUnSelectedColor = res.getColor(R.color.remote_theme_text_color_dark);
		mPageItemList = new ArrayList<ThemeContainer.PageItem>();
		// build the emoji, online, local, wallpaper and font pages
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		PageItem pageItem = null;
		View view = null;
		// emoji
		pageItem = new PageItem();
		pageItem.mPageView = layoutInflater.inflate(R.layout.emoji_setting_layout, null);
		view = pageItem.mPageView.findViewById(R.id.emoji_setting_fragment);
		// Each page container gets its own id because the online, local and wallpaper pages
		// inflate the same layout and share R.id.theme_fragment; makeAndAddFragment later targets
		// these new ids.
		view.setId(R.id.more_app_comtainer);
		pageItem.mTitle = res.getString(R.string.theme_tab_coloremoji);
		mPageItemList.add(pageItem);
		// online
		pageItem = new PageItem();
		pageItem.mPageView = layoutInflater.inflate(R.layout.online_theme_manager_page_item, null);
		view = pageItem.mPageView.findViewById(R.id.theme_fragment);
		// initOnlineFragment adds its fragment into the container with this id.
		view.setId(R.id.online_theme_fragment);
		pageItem.mTitle = res.getString(R.string.theme_tab_online);
		mPageItemList.add(pageItem);
		// local
		pageItem = new PageItem();
		pageItem.mPageView = layoutInflater.inflate(R.layout.online_theme_manager_page_item, null);
		view = pageItem.mPageView.findViewById(R.id.theme_fragment);
		// initLocalFragment adds its fragment into the container with this id.
		view.setId(R.id.local_theme_fragment);
		pageItem.mTitle = res.getString(R.string.theme_tab_local);
		mPageItemList.add(pageItem);
		// wallpaper, built but not added to the pager
		pageItem = new PageItem();
		pageItem.mPageView = layoutInflater.inflate(R.layout.online_theme_manager_page_item, null);
		view = pageItem.mPageView.findViewById(R.id.theme_fragment);
		view.setId(R.id.wall_paper_fragment);
		pageItem.mTitle = res.getString(R.string.theme_tab_wallpaper);
		// font
		pageItem = new PageItem();
		pageItem.mPageView = layoutInflater.inflate(R.layout.font_setting_layout, null);
		view = pageItem.mPageView.findViewById(R.id.font_pick_content);
		view.setId(R.id.font_pick_content);
		pageItem.mTitle = res.getString(R.string.tab_keyboard_fonts);
		mPageItemList.add(pageItem);
		mPageAdapter = new ContentAdapter();
		// With four pages a limit of 3 keeps every page within reach of any current page, for
		// example from page 0 the farthest is page 3, so pages are not torn down while swiping.
		mContentPager.setOffscreenPageLimit(3);
		mContentPager.setAdapter(mPageAdapter);
		mContentPager.addOnPageChangeListener(this);
		// start on the online page
		mContentPager.setCurrentItem(1);

		// Give the SlidingTabLayout the ViewPager, this must be done AFTER the ViewPager has had
		// it's PagerAdapter set.
		mTabLayout.setDistributeEvenly(true);
		// The colorizer supplies the indicator colour; title colours are set separately by
		// updateTabTitle.
		mTabLayout.setCustomTabView(R.layout.online_theme_tab_view, R.id.tab_title);
		mTabLayout.setCustomTabColorizer(this);
		mTabLayout.setViewPager(mContentPager);
		// Any onPageSelected from setCurrentItem(1) arrived before setViewPager built the tab
		// views, so the titles are coloured here once the tabs exist.
		updateTabTitle(mContentPager.getCurrentItem());
		// The online page's config callback posts to mUIHandler, so it must exist before that
		// callback runs.
		initHandler();
	}

	private void initHandler() {
		// Bound to the main looper, so ad loads run on the UI thread; each case checks for null
		// because the ad object may not exist yet or may be gone.
		mUIHandler = new Handler(getMainLooper(), new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				boolean handled = true;
				switch (msg.what) {
				case MSG_DELAY_LOAD_ADS:
					if (mThemeAds != null) {
						mThemeAds.loadAds();
					}
					break;
				case MSG_DELAY_LOAD_POSTER_ADS:
					if (mPosterNativeAds != null) {
						mPosterNativeAds.loadAd();
					}
				default:
					handled = false;
					break;
				}
				return handled;
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Pending ad-load messages are removed first so no load runs on a destroyed screen.
		super.onDestroy();
		if (mUIHandler != null) {
			mUIHandler.removeMessages(MSG_DELAY_LOAD_ADS);
			mUIHandler.removeMessages(MSG_DELAY_LOAD_POSTER_ADS);
		}
		if (mThemeAds != null) {
			mThemeAds.deInitAds();
		}
		if (mPosterNativeAds != null) {
			mPosterNativeAds.setAdListener(null);
			mPosterNativeAds.destroy();
		}
		mPosterNativeAds = null;
		// Drops the page list and tells the adapter, so getCount then reports zero pages.
		mContentPager.removeOnPageChangeListener(this);
		mPageItemList.clear();
		mPageAdapter.notifyDataSetChanged();
		// Empties the shared image memory cache the theme lists filled.
		MemoryCache memoryCache = ImageLoaderWrapper.getMemoryCache();
		if (memoryCache != null) {
			memoryCache.clear();
		}
		if (mPreviewKeyboardDialog != null) {
			// The dialog's references are released before it is dismissed and dropped.
			mPreviewKeyboardDialog.releaseReference();
			mPreviewKeyboardDialog.dismiss();
			mPreviewKeyboardDialog = null;
		}
		mKeyboardThemeIds = null;
		mKeyboardThemeNames = null;
		// Balances obtainTypedArray in initMetaData.
		mIconResourceIds.recycle();
		mIconResourceIds = null;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.menu_rate_more, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * The drawer toggle gets the first chance so the home button works; unknown items return false
	 * without calling super.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		if (mDrawerToggle != null && mDrawerToggle.onOptionsItemSelected(item)) {
			// handled by the drawer toggle
		} else if (R.id.menu_action_more_app == item.getItemId()) {
			onActionBarMoreClick(item);
		} else {
			handled = false;
		}
		return handled;
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		if (mDrawerToggle != null) {
			mDrawerToggle.syncState();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (mDrawerToggle != null) {
			// Lets the drawer toggle update its indicator after a configuration change.
			mDrawerToggle.onConfigurationChanged(newConfig);
		}
	}

	/**
	 * Adds the online theme fragment, sets its listener, then picks one ads backend in order:
	 * Facebook id, then AdMob id, then the subclass hook.
	 */
	private void initOnlineFragment() {
		Log.d("demo", "initOnlineFragment");
		mOnlineThemeFragment = (OnlineThemeFragment) ThemeFragment.makeAndAddFragment(this, R.id.online_theme_fragment, OnlineThemeFragment.class.getName());
		mOnlineThemeFragment.setListener(new ThemeFragment.ThemeFragmentListener() {

			@Override
			public void onCompatFragmentConfig() {
				Resources res = getResources();
				mOnlineThemeFragment.setOnlineInfos(mThemeAppId, 20);
				mOnlineThemeFragment.setCurrentTheme(mCurrentTheme);
				mOnlineThemeFragment.setUIDrawables(res.getDrawable(R.drawable.theme_item_shadow_bk),
						res.getDrawable(R.drawable.theme_item_shadow_bk), null, res.getDrawable(R.drawable.ic_loading),
						res.getDrawable(R.drawable.ic_load_error));
				mOnlineThemeFragment.setUIStyles(true, true, true);
				mOnlineThemeFragment.setUISize(2.56f, 1.45f);
				mOnlineThemeFragment.startWorking();
				// The poster ad is reset here and only the theme list ads get a delayed load,
				// LOAD_ADS_DELAY, 500 ms after configuration.
				mPosterNativeAds = null;
				mUIHandler.sendEmptyMessageDelayed(MSG_DELAY_LOAD_ADS, LOAD_ADS_DELAY);
			}

			/**
			 * policy : apply if installed, otherwise go to install
			 * */
			@Override
			public void onCompatFragmentThemeClick(ThemeInfo themeInfo) {
				// An installed theme becomes the current one: the font is cleared, the package
				// goes to THEME_FILE and the wallpaper background file is emptied; an uninstalled
				// one opens the install flow, and both show the preview.
				if (themeInfo != null && themeInfo.mPkgName != null) {
					Log.d("demo", "theme click: " + themeInfo.mPkgName);
					if (SuggestInfoUtils.isApkInstalled(ThemeContainer.this, themeInfo.mPkgName)) {
						if (mOnlineThemeFragment != null) {
							mOnlineThemeFragment.setCurrentTheme(themeInfo.mPkgName);
							ThemeManager.get(getApplicationContext()).setThemePkg(getApplicationContext(), themeInfo.mPkgName);
							ThemeManager.get(getApplicationContext()).setCurrentFont(getApplicationContext(), null);
							saveThemeToFile(THEME_FILE, themeInfo.mPkgName);
							saveThemeToFile(WALL_PAPER_BG_FILE, null);
							showKeyboardPreview("online:installed", themeInfo.mPkgName);
						}
					} else {
						SuggestInfoUtils.goToInstallApk(ThemeContainer.this, themeInfo.mPkgName, getPackageName(), THEME_SOURCE_ID);
						showKeyboardPreview("online:noinstall", themeInfo.mPkgName);
					}
				}
			}

			@Override
			public void onCompatFragmentSuggestPosterClick(String posterPkg) {
				if (posterPkg != null) {
					Log.d("demo", "poster click: " + posterPkg);
					// install Apk or lanuch Apk
					if (SuggestInfoUtils.isApkInstalled(ThemeContainer.this, posterPkg)) {
						SuggestInfoUtils.launchAppMainActivity(ThemeContainer.this, posterPkg);
					} else {
						SuggestInfoUtils.goToInstallApk(ThemeContainer.this, posterPkg, getPackageName(), POSTER_SOURCE_ID);
					}
				}
			}

			@Override
			public void onCompatFragmentBindAds(AdsViewHolder adsViewHolder, AdsInfo adsInfo, ImageLoadingListener imageLoadingListener) {
				if (adsViewHolder != null && adsInfo != null) {
					if (mThemeAds != null) {
						mThemeAds.createAdsView(adsInfo, adsViewHolder, imageLoadingListener);
					}
				}
			}

			@Override
			public void onCompatFragmentBindPosterAds(ViewGroup posterLayout, RemoteAdsInfo remoteAdsInfo,
					ImageLoadingListener imageLoadingListener) {
				if (mPosterNativeAds != null) {
					mPosterAdsView = mLayoutInflate.inflate(R.layout.poster_ads_view, null);
					mPosterAdsPoster = (ImageView) mPosterAdsView.findViewById(R.id.poster_ads_poster);
					mPosterAdsTagContainer = (ViewGroup) mPosterAdsView.findViewById(R.id.poster_ads_tag_container);
					mPosterAdsTitle = (TextView) mPosterAdsView.findViewById(R.id.poster_ads_title);
					posterLayout.removeAllViews();
					posterLayout.addView(mPosterAdsView);
					NativeAd.Image adPoster = mPosterNativeAds.getAdCoverImage();
					if (adPoster != null) {
						String imgUrl = adPoster.getUrl();
						String imgUrlTag = (String) mPosterAdsPoster.getTag();
						// Skips a new image request when the poster view's tag already equals the
						// cover url.
						if (!TextUtils.equals(imgUrlTag, imgUrl)) {
							ImageLoaderWrapper.postDisplayTask(imgUrl, mPosterAdsPoster, imageLoadingListener, null);
						}
					}
					mPosterAdsTitle.setText(mPosterNativeAds.getAdTitle());
					if (mPosterNativeAds != null) {
						if (!posterLayout.equals(mAdSuggestHostView)) {
							AdChoicesView adChoicesView = new AdChoicesView(getApplicationContext(), mPosterNativeAds, true);
							mPosterAdsTagContainer.removeAllViews();
							mPosterAdsTagContainer.addView(adChoicesView);
							// The ad is unregistered from its previous view before being
							// registered for interaction with the new layout.
							mPosterNativeAds.unregisterView();
							mPosterNativeAds.registerViewForInteraction(posterLayout);
						}
						mAdSuggestHostView = posterLayout;
					}
				}
			}

			@Override
			public void onCompatFragmentUnBindPosterAds(ViewGroup posterLayout, RemoteAdsInfo remoteAdsInfo) {
				if (mPosterNativeAds != null) {
					if (!posterLayout.equals(mAdSuggestHostView)) {
						mPosterNativeAds.unregisterView();
					}
					mAdSuggestHostView = null;
				}
			}

			@Override
			public void onCompatFragmentThemeFetchNoData() {
				Log.d("demo", "onCompatFragmentThemeFetchNoData");
			}

			@Override
			public void onCompatFragmentApplySuggestPosterPolicy(ArrayList<RemotePkgInfo> suggestInfos) {
			}

			@Override
			public ThemeInfo onCompatFragmentCreateThemeInfo(String pkgName) {
				// Online themes come from the fetched list, so no info is built from a package
				// name.
				return null;
			}

			@Override
			public void onCompatFragmentLoadImgDone(String url, boolean succeed) {
				Log.d("demo", "url: isSuccess=" + succeed);
			}

			@Override
			public void onCompatFragmentThemeImgFetchStat(int totalTime, int succeedPercent) {
				Log.d("demo", "ThemeImgFetchStat: fetchTime" + totalTime + ", successPre=" + succeedPercent);
			}

			@Override
			public void onCompatFragmentThemeListFetchTimeStat(long fetchTime) {
				Log.d("demo", "ThemeListFetchTime: " + fetchTime);
			}

			@Override
			public void onCompatFragmentThemeListFetchStatusStat(String fetchStatus) {
				Log.d("demo", "ThemeListFetchStatus: " + fetchStatus);
			}
		});
		String adsId = "";
		// Only the first non-empty id is used; initAds then gets that same id.
		if (!TextUtils.isEmpty(mThemeNativeAdsId)) {
			adsId = mThemeNativeAdsId;
			mThemeAds = new FbThemeNativeAds(getApplicationContext(), mOnlineThemeFragment);
		} else if (!TextUtils.isEmpty(mAdmobThemeNativeAdsId)) {
			adsId = mAdmobThemeNativeAdsId;
			mThemeAds = new AdmobThemeNativeAds(getApplicationContext(), mOnlineThemeFragment);
		} else if (!TextUtils.isEmpty(mBdThemeNativeAdsId)) {
			adsId = mBdThemeNativeAdsId;
			mThemeAds = getBdThemeNativeAds(getApplicationContext(), mOnlineThemeFragment);
		}
		if (mThemeAds != null) {
			mThemeAds.initAds(adsId);
		}
	}

	/**
	 * Default hook returns null, so the third id alone yields no ads backend unless a subclass
	 * overrides this.
	 */
	protected IThemeNativeAds getBdThemeNativeAds(Context context, Fragment fragment) {
		return null;
	}

	/**
	 * Adds the local theme fragment and feeds it the bundled themes from the resource arrays.
	 */
	private void initLocalFragment() {
		Log.d("demo", "initLocalFragment");
		mLocalThemeFragment = (LocalThemeFragment) ThemeFragment.makeAndAddFragment(this, R.id.local_theme_fragment, LocalThemeFragment.class.getName());
		mLocalThemeFragment.setListener(new ThemeFragment.ThemeFragmentListener() {

			@Override
			public void onCompatFragmentConfig() {
				if (mLocalThemeFragment != null) {

					Resources res = getResources();
					mLocalThemeFragment.setUIDrawables(res.getDrawable(R.drawable.theme_item_shadow_bk),
							res.getDrawable(R.drawable.theme_item_shadow_bk), null, res.getDrawable(R.drawable.ic_loading),
							res.getDrawable(R.drawable.ic_load_error));
					mLocalThemeFragment.setUIStyles(true, true, false);
					mLocalThemeFragment.setUISize(2.56f, 1.45f);

					ArrayList<ThemeInfo> list = new ArrayList<ThemeInfo>();
					String pkgName = getPackageName();
					for (int i = 0; i < mKeyboardThemeIds.length; i++) {
						ThemeInfo themeInfo = new ThemeInfo();
						// A bundled theme's package name is its numeric id as text, so id 3
						// becomes "3"; the theme click handler relies on this.
						themeInfo.mPkgName = String.valueOf(mKeyboardThemeIds[i]);
						// Names and previews are filled only where their arrays are long enough,
						// so a shorter array leaves later entries without them.
						if (i < mKeyboardThemeNames.length) {
							themeInfo.mName = mKeyboardThemeNames[i];
						}
						// assemble preview url from the drawable resource
						if (i < mIconResourceIds.length()) {
							themeInfo.mPreviewSUrl = LocalResUtils.assembleInstalledResUrl(
									mIconResourceIds.getResourceId(i, -1), "drawable", pkgName);
						}
						list.add(themeInfo);
					}
					mLocalThemeFragment.setLocalThemes(THEME_PREFIX, list);
					mLocalThemeFragment.setCurrentTheme(mCurrentTheme);
					mLocalThemeFragment.startWorking();
					list.clear();
				}
			}

			@Override
			public void onCompatFragmentThemeClick(ThemeInfo themeInfo) {
				if (themeInfo != null && themeInfo.mPkgName != null) {
					Log.d("demo", "theme click: " + themeInfo.mPkgName);
					if (isNum(themeInfo.mPkgName) > -1 || SuggestInfoUtils.isApkInstalled(ThemeContainer.this, themeInfo.mPkgName)) {
						mLocalThemeFragment.setCurrentTheme(themeInfo.mPkgName);
						ThemeManager.get(getApplicationContext()).setThemePkg(getApplicationContext(), themeInfo.mPkgName);
						ThemeManager.get(getApplicationContext()).setCurrentFont(getApplicationContext(), null);
						saveThemeToFile(THEME_FILE, themeInfo.mPkgName);
						saveThemeToFile(WALL_PAPER_BG_FILE, null);
						showKeyboardPreview("localtheme", themeInfo.mPkgName);
					}
				}
			}

			@Override
			public void onCompatFragmentSuggestPosterClick(String posterPkg) {
			}

			@Override
			public void onCompatFragmentBindAds(AdsViewHolder adsViewHolder, AdsInfo adsInfo, ImageLoadingListener imageLoadingListener) {
			}

			@Override
			public void onCompatFragmentBindPosterAds(ViewGroup posterLayout, RemoteAdsInfo remoteAdsInfo,
					ImageLoadingListener imageLoadingListener) {
			}

			@Override
			public void onCompatFragmentUnBindPosterAds(ViewGroup posterLayout, RemoteAdsInfo remoteAdsInfo) {
			}

			@Override
			public void onCompatFragmentThemeFetchNoData() {
			}

			@Override
			public void onCompatFragmentApplySuggestPosterPolicy(ArrayList<RemotePkgInfo> suggestInfos) {
			}

			@Override
			public ThemeInfo onCompatFragmentCreateThemeInfo(String packageName) {
				ThemeInfo themeInfo = null;
				if (packageName != null) {
					String name = AccessResUtils.getString(ThemeContainer.this, TEST_NAME, packageName);
					int resId = resolvePreviewRes(packageName);
					String url = LocalResUtils.assembleInstalledResUrl(resId, "drawable", packageName);
					themeInfo = new ThemeInfo(url, packageName, name);
					themeInfo.mInstalled = true;
					themeInfo.mUsed = TextUtils.equals(mCurrentTheme, packageName);
					themeInfo.mIsInternal = false;
				}
				return themeInfo;
			}

			// Prefers the preview_art drawable and falls back to preview_img when the first lookup
			// gives an id of zero or less.
			private int resolvePreviewRes(String packageName) {
				int resId = AccessResUtils.getResId(ThemeContainer.this, TEST_PREVIEW_ART, "drawable", packageName);
				if (resId <= 0) {
					resId = AccessResUtils.getResId(ThemeContainer.this, TEST_PREVIEW, "drawable", packageName);
				}
				return resId;
			}

			@Override
			public void onCompatFragmentLoadImgDone(String url, boolean isSuccess) {
			}

			@Override
			public void onCompatFragmentThemeImgFetchStat(int totalTime, int succeedPercent) {
			}

			@Override
			public void onCompatFragmentThemeListFetchTimeStat(long fetchTime) {
			}

			@Override
			public void onCompatFragmentThemeListFetchStatusStat(String fetchStatus) {
			}
		});
	}

	/**
	 * Adds a wallpaper list fragment whose picks set a cached image as the keyboard background.
	 */
	private void initWallPaperFragment() {
		mWallPaperFragment = (OnlineThemeFragment) ThemeFragment.makeAndAddFragment(this, R.id.wall_paper_fragment, OnlineThemeFragment.class.getName());
		mWallPaperFragment.setListener(new ThemeFragment.ThemeFragmentListener() {

			@Override
			public void onCompatFragmentConfig() {
				if (mWallPaperFragment != null) {
					mWallPaperFragment.setOnlineInfos(mWallPaperAppId, 20, false);
					mWallPaperFragment.setUIStyles(true, false, true);
					mWallPaperFragment.setUISize(2.56f, 1.45f);
					// Restores the previously chosen wallpaper; the read gives "" when the file is
					// missing, so nothing is marked then.
					String v = readThemeFromFile(getApplicationContext(), WALL_PAPER_FILE);
					if (!TextUtils.isEmpty(v)) {
						mWallPaperFragment.setCurrentTheme(v);
					}
					mWallPaperFragment.startWorking();
				}
			}

			@Override
			public void onCompatFragmentThemeClick(ThemeInfo themeInfo) {
				if (themeInfo != null && themeInfo.mPkgName != null) {
					// The package is recorded in WALL_PAPER_FILE even when its image is not cached
					// yet.
					saveThemeToFile(WALL_PAPER_FILE, themeInfo.mPkgName);
					String imgPath = ImageLoaderWrapper.getDiskCacheFile(themeInfo.mPreviewSUrl);
					// Only a wallpaper whose preview is already in the disk cache can be applied,
					// since its path goes into WALL_PAPER_BG_FILE.
					if (!TextUtils.isEmpty(imgPath)) {
						mWallPaperFragment.setCurrentTheme(themeInfo.mPkgName);
						saveThemeToFile(WALL_PAPER_BG_FILE, imgPath);
						ThemeManager.get(getApplicationContext()).setThemePkg(getApplicationContext(), themeInfo.mPkgName);
						showKeyboardPreview("wallpaper", themeInfo.mPkgName);
					} else {
						Toast.makeText(getApplicationContext(), "not download yet ... ", Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onCompatFragmentSuggestPosterClick(String posterPkg) {

			}

			@Override
			public void onCompatFragmentBindAds(AdsViewHolder adsViewHolder, AdsInfo adsInfo, ImageLoadingListener imageLoadingListener) {
			}

			@Override
			public void onCompatFragmentBindPosterAds(ViewGroup posterLayout, RemoteAdsInfo remoteAdsInfo,
					ImageLoadingListener imageLoadingListener) {
			}

			@Override
			public void onCompatFragmentUnBindPosterAds(ViewGroup posterLayout, RemoteAdsInfo remoteAdsInfo) {
			}

			@Override
			public void onCompatFragmentThemeFetchNoData() {
			}

			@Override
			public void onCompatFragmentApplySuggestPosterPolicy(ArrayList<RemotePkgInfo> suggestInfos) {
			}

			@Override
			public ThemeInfo onCompatFragmentCreateThemeInfo(String packageName) {
				return null;
			}

			@Override
			public void onCompatFragmentLoadImgDone(String url, boolean isSuccess) {
			}

			@Override
			public void onCompatFragmentThemeImgFetchStat(int totalTime, int succeedPercent) {
			}

			@Override
			public void onCompatFragmentThemeListFetchTimeStat(long fetchTime) {
			}

			@Override
			public void onCompatFragmentThemeListFetchStatusStat(String fetchStatus) {
			}
		});
	}

	/**
	 * Turns the bundled emoji plugin array into list entries for the emoji page.
	 */
	private void initInternalEmoji() {
		String pkgName = getPackageName();
		MoreAppInfo moreAppInfo = null;
		ArrayList<MoreAppInfo> localInfos = new ArrayList<MoreAppInfo>();
		Resources res = getResources();
		int id = res.getIdentifier("internal_emoji_plugin_list", "array", getPackageName());
		TypedArray array = res.obtainTypedArray(id);
		int len = array.length();
		// entries come in triples: title, install source, drawable name
		if (len % 3 == 0) {
			for (int i = 0; i < len; i+=3) {
				moreAppInfo = new MoreAppInfo();
				RemotePkgInfo suggestInfo = new RemotePkgInfo();
				suggestInfo.mTitle = array.getString(i);
				suggestInfo.mData = array.getString(i + 1);
				//set default Emoji
				if (suggestInfo.mData.equalsIgnoreCase("default_internal")) {
					suggestInfo.mData = getPackageName();
					suggestInfo.mRank = 1;
				} else {
					suggestInfo.mRank = 0;
				}
				//set image
				suggestInfo.mImgUrl = LocalResUtils.assembleInstalledResUrl(res.getIdentifier(array.getString(i + 2), "drawable", pkgName),
						"drawable", pkgName);
				moreAppInfo.mSuggestInfo = suggestInfo;
				localInfos.add(moreAppInfo);
			}
		}
		mEmojiPluginFragment.setLocalMoreAppInfo(localInfos);
		// Recycled only after every string has been read out of it.
		array.recycle();
	}

	/**
	 * Looks up the emoji fragment declared in the page layout; it must be found before
	 * initInternalEmoji, which writes into it.
	 */
	private void initEmojiPluginFragment() {
		FragmentManager fm = getSupportFragmentManager();
		mEmojiPluginFragment = (MoreAppFragment) fm.findFragmentById(R.id.emoji_setting_fragment);
		//add internal emoji plugins
		initInternalEmoji();
		// Marks the emoji plugin currently saved by EmojiThemeManager.
		mEmojiPluginFragment.setSelectPkg(EmojiThemeManager.getCurrentTheme(this));
		mEmojiPluginFragment.setMoreAppListener(new MoreAppFragment.MoreAppListener() {
			@Override
			public String getAppId() {
				return AppUtils.getValueFromMetaData(getApplicationContext(), "EMOJI_PLUGIN_APPID", "no_use");
			}

			@Override
			public void clickItem(MoreAppInfo itemInfo, ArrayList<MoreAppInfo> allInfo) {
				// The plugin package comes from the item's install source; an installed one is
				// previewed and saved as current, otherwise the preview is shown and the install
				// flow opens.
				String pkgName = SuggestInfoUtils.getPkgNameFromInstallSource(itemInfo.mSuggestInfo.mData);
				if (pkgName != null) {
					if (SuggestInfoUtils.isApkInstalled(getApplicationContext(), pkgName)) {
						itemInfo.mInstalled = true;
						showKeyboardPreview("emojicolor:installed", pkgName);
						setEmojiPlugin(pkgName);
					} else {
						showKeyboardPreview("emojicolor:noinstall", pkgName);
						SuggestInfoUtils.goToInstallApk(getApplicationContext(), pkgName, getPackageName(), EMOJI_SOURCE_ID);
					}
				}
			}

			@Override
			public void beforeFetchData(ArrayList<MoreAppInfo> localInfos) {
			}

			@Override
			public void afterFetchData(ArrayList<MoreAppInfo> onlineInfos) {
			}
		});
	}

	@Override
	public int getIndicatorColor(int position) {
		return mTabSelectedColor;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float obsoletePositionOffset, int obsoletePositionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		updateTabTitle(position);
	}

	/**
	 * Colours the selected tab title and dims the rest; each tab strip child is cast to TextView,
	 * and any exception, such as a failed cast, is caught and printed.
	 */
	private void updateTabTitle(int position) {
		if (mTabLayout != null) {
			try {
				ViewGroup tabStrip = (ViewGroup) mTabLayout.getTabStrip();
				for (int i = 0; i < tabStrip.getChildCount(); i++) {
					TextView titleView = (TextView) tabStrip.getChildAt(i);
					if (position == i) {
						titleView.setTextColor(mTabSelectedColor);
					} else {
						titleView.setTextColor(mTabUnSelectedColor);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Saves the plugin as current and moves the list's selection to it.
	 */
	private void setEmojiPlugin(String pkgName) {
		EmojiThemeManager.saveCurrentTheme(this, pkgName);
		mEmojiPluginFragment.setSelectPkg(pkgName);
	}

	/**
	 * A page's prebuilt view and its tab title.
	 */
	private class PageItem {
		String mTitle;
		View mPageView;
	}

	/**
	 * Serves the prebuilt page views, adding one to the pager on demand and wiring its fragment by
	 * position.
	 */
	private class ContentAdapter extends PagerAdapter {
		public ContentAdapter() {
		}

		@Override
		public int getCount() {
			return mPageItemList == null ? 0 : mPageItemList.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mPageItemList == null ? "" : mPageItemList.get(position).mTitle;
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			// The page view itself is the key object returned by instantiateItem.
			return view.equals(obj);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View pageView = null;
			// Positions outside the list return null and add nothing.
			if (mPageItemList != null && position >= 0 && position < mPageItemList.size()) {
				PageItem contentData = mPageItemList.get(position);
				container.addView(contentData.mPageView);
				// Position 0 is the emoji page; 1, 2 and 3 set up the online, local and font
				// fragments.
				if (position == 0) {
					initEmojiPluginFragment();
				}
				if (1 == position) {
					initOnlineFragment();
				} else if (2 == position) {
					initLocalFragment();
				} else if (3 == position) {
					initFontFragment();
				}
				pageView = contentData.mPageView;
			}
			return pageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View pageView = (View) object;
			container.removeView(pageView);
		}
	}

	/**
	 * Finds the font picker fragment in the page layout and wires font selection.
	 */
	private void initFontFragment() {
		FragmentManager fm = getSupportFragmentManager();
		mFontFragment = (FontPickerFragment) fm.findFragmentById(R.id.font_pick_content);
		mFontFragment.setFontPickerListener(new FontPickerFragment.FontPickerListener() {
			@Override
			public void fontItemClick(String ttfPathName) {
				// A picked font is saved in FontSet, marked in the picker, given to ThemeManager
				// and previewed.
				FontSet.get(getApplicationContext()).applyFont(FontSet.PREF_FONT_SELECT, ttfPathName);
				mFontFragment.setCurrentFont(ttfPathName);
				ThemeManager.get(getApplicationContext()).setCurrentFont(getApplicationContext(), ttfPathName);
				showKeyboardPreview("font", ttfPathName);
			}

			@Override
			public boolean isIgnoreFont(String pkg, String name) {
				return false;
			}
		});
		// The picker starts on the font path FontSet has stored.
		mFontFragment.setCurrentFont(FontSet.get(this).getFontPath(FontSet.PREF_FONT_SELECT));
	}

	/**
	 * Overwrites the file; a null value leaves it empty, and any I/O error is swallowed.
	 */
	private static void saveThemeToFile(String fileName, String fileInfo) {
		try {
			FileOutputStream outputStream = new FileOutputStream(fileName);
			// a null value leaves the file empty
			if (fileInfo != null) {
				outputStream.write(fileInfo.getBytes());
			}
			outputStream.close();
		} catch (Exception e) {
		}
	}

	/**
	 * Reads the whole file in one read sized by available() and decodes it with the platform
	 * charset; a missing, empty or unreadable file gives "".
	 */
	public static String readThemeFromFile(Context context, String fileName) {
		String result = "";
		try {
			InputStream is = new FileInputStream(fileName);
			int length = is.available();
			byte[] buffer = new byte[length];
			if (is.read(buffer) > 0) {
				result = new String(buffer);
			}
			is.close();
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Returns the parsed integer or -1: "12" gives 12, a dotted package name skips parsing and
	 * gives -1, and "-5" gives -5, which the local click check still rejects.
	 */
	private int isNum(String str) {
		int number = -1;
		if (!str.contains(".")) {
			try {
				number = Integer.parseInt(str);
			} catch (Exception e) {
			}
		}
		return number;
	}

	/**
	 * Shows the preview dialog when it exists and always posts a preview event with the source
	 * type and the package or font path.
	 */
	private void showKeyboardPreview(String type, String pkg) {
		if (mPreviewKeyboardDialog != null) {
			mPreviewKeyboardDialog.show();
		}
		ThemePreviewDialog.postThemePreviewEvent(this, type, pkg);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pauses the theme list ads while the screen is hidden.
		if (mThemeAds != null) {
			mThemeAds.pauseAds();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resumes the theme list ads when the screen returns.
		if (mThemeAds != null) {
			mThemeAds.resumeAds();
		}
	}
}
