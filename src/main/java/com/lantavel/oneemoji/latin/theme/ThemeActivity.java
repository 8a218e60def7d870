/*
 * Lets the user pick a keyboard theme from a grid. onCreate loads theme ids and names from
 * resources, and the adapter combines them with local preview icons into ThemeInfo rows. A tap
 * saves the chosen id to the default shared preferences and opens a preview dialog. While this
 * keyboard is not the current input method, a HintDialog offers to open the setup wizard; once it
 * is, onResume asks ZeroApi to pop up an ads dialog. The activity stays registered as a ZeroApi
 * client listener from onCreate to onDestroy and reports fetch, show and click events for its own
 * ads type.
 */
package com.lantavel.oneemoji.latin.theme;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.common.inbuymodule.AdsControlUtils;
import com.android.common.inbuymodule.UpdateVersion;
import com.lantavel.barley.common.ThemeManager;
import com.lantavel.barley.common.ThemePreviewDialog;
import com.lantavel.common.remotemodule.core.zero.ZeroApi;
import com.lantavel.common.remotemodule.core.zero.ZeroClient;
import com.lantavel.common.remotemodule.core.zero.data.ZeroAdsInfo;
import com.lantavel.common.remotemodule.ui.utils.StatsUtils;
import com.lantavel.oneemoji.core.R;
import com.lantavel.oneemoji.keyboard.KeyboardTheme;
import com.lantavel.oneemoji.latin.setup.SetupActivity;
import com.lantavel.oneemoji.latin.setup.SetupWizardActivity;

import java.util.ArrayList;

public class ThemeActivity extends Activity implements AdapterView.OnItemClickListener,
        ZeroClient.ZeroClientListener
{
    private GridView mGridView;

    private int[] mKeyboardThemeIds;

    private String[] mKeyboardThemeNames;

    private ArrayList<ThemeInfo> mListData;

    /**
     * Id of the theme marked as selected; it starts from the saved keyboard theme and changes on
     * each grid tap.
     */
    private int mSelectedThemeId;

    private static final int DEFAULT_THEME_ID = 3;

    private static final int ERROR_THEME_INDEX = -1;

    private ThemeKeyboardGridAdapter mAdapter;

    private final String mAppName = "one emoji";

    private HintDialog mSetupDialog;

    /**
     * True while the setup prompt is up, so checkOpenSetupWizard does not show it again; the
     * dialog's dismiss listener clears it.
     */
    private boolean mSetupPopup = false;

    /**
     * Preview images matched to theme ids by array position; themes past the end of this array get
     * icon id 0.
     */
    private int[] mIconResourceIds = new int[] { R.drawable.theme_keyboard_preview_black_white,
            R.drawable.theme_keyboard_preview_rainbow,
            R.drawable.theme_keyboard_preview_blue_ray,
            R.drawable.theme_keyboard_preview_material_light,
            R.drawable.theme_keyboard_preview_material_dark,
            R.drawable.theme_keyboard_preview_holo_white,
            R.drawable.theme_keyboard_preview_holo_blue,
            R.drawable.theme_keyboard_preview_white };

    /**
     * Ads type passed to popupAdsDialog, also used to ignore ZeroApi callbacks for other ads
     * types.
     */
    private static final String ZERO_ADS_TYPE = "theme_activity";

    public static final String EVENT_ZERO_THEME = "theme";

    private ThemePreviewDialog mThemePreviewDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.theme_keyboard_preview_layout);

        // Both arrays must be loaded before the adapter is built, because its constructor reads
        // them to fill mListData.
        mKeyboardThemeNames = getResources().getStringArray(R.array.keyboard_theme_names);
        mKeyboardThemeIds = getResources().getIntArray(R.array.keyboard_theme_ids);
        mGridView = (GridView)findViewById(R.id.theme_keyboard_preview_grid);
        mListData = new ArrayList<ThemeInfo>();
        mAdapter = new ThemeKeyboardGridAdapter();
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(this);

        KeyboardTheme keyboardTheme = KeyboardTheme.getKeyboardTheme(this);
        mSelectedThemeId = keyboardTheme.mThemeId;

        mThemePreviewDialog = new ThemePreviewDialog(this, true);

        // Runs after the views exist; it shows the setup prompt only when this keyboard is not the
        // current input method.
        checkOpenSetupWizard();

        // Paired with removeClientListener in onDestroy.
        ZeroApi.addClientListener(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // When the user returns from setup with the keyboard now active, this closes the leftover
        // prompt and clears the guard.
        if (checkIsCurrentIME() && mSetupDialog != null && mSetupDialog.isShowing())
        {
            mSetupDialog.dismiss();
            mSetupPopup = false;
        }

        if (checkIsCurrentIME())
        {
            String theme = ThemeManager.getThemePkg(getApplicationContext());
            if (TextUtils.isEmpty(theme))
            {
                // An empty theme package is reported as "default".
                theme = "default";
            }
            
            // Passes the user's day count, purchase state and current theme; this runs on every
            // resume while the keyboard is active.
            ZeroApi.popupAdsDialog(this, UpdateVersion.getUserDays(this), 
                    ZERO_ADS_TYPE, AdsControlUtils.checkBuy(this), theme, 1);
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    /**
     * 销毁时候回调
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // Clears the rows, lets the preview dialog release its references, closes an open setup
        // prompt and cancels a pending ads popup before unregistering the listener.
        mListData.clear();
        mThemePreviewDialog.releaseReference();
        if (mSetupDialog != null && mSetupDialog.isShowing())
        {
            mSetupDialog.dismiss();
        }
        ZeroApi.cancelPopupAdsDialog(this);
        
        ZeroApi.removeClientListener(this);
    }
    
    /** 布局选择适配器. */
    class ThemeKeyboardGridAdapter extends BaseAdapter
    {
        /** 默认构造方法. */
        public ThemeKeyboardGridAdapter()
        {
            // Creates one row per theme id. If the names or icons array is shorter, the remaining
            // rows keep a null mTitle or an mIconResourceId of 0 instead of failing; for example,
            // 8 ids and 6 names leave rows 6 and 7 without a title.
            for (int i = 0; i < mKeyboardThemeIds.length; i++)
            {
                ThemeInfo themeInfo = new ThemeInfo();
                themeInfo.mThemeId = mKeyboardThemeIds[i];
                if (i < mKeyboardThemeNames.length)
                {
                    themeInfo.mTitle = mKeyboardThemeNames[i];
                }

                if (i < mIconResourceIds.length)
                {
                    themeInfo.mIconResourceId = mIconResourceIds[i];
                }

                mListData.add(themeInfo);
            }
        }

        @Override
        public int getCount()
        {
            return mListData.size();
        }

        @Override
        public Object getItem(int position)
        {
            // Returns no item; getView and onItemClick read mListData and mKeyboardThemeIds by
            // position instead.
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Reuses the recycled row view when the grid supplies one, and otherwise inflates a
            // new one.
            if (null == convertView)
            {
                LayoutInflater inflater = LayoutInflater.from(ThemeActivity.this);
                convertView = inflater.inflate(R.layout.theme_keyboard_preview_item, null);
            }

            ImageView imageView = (ImageView)convertView.findViewById(R.id.remote_theme_list_img);
            TextView textView = (TextView)convertView.findViewById(R.id.remote_theme_list_title);

            imageView.setImageResource(mListData.get(position).mIconResourceId);
            textView.setText(mListData.get(position).mTitle);

            ImageView imageSelect = (ImageView)convertView
                    .findViewById(R.id.remote_theme_list_selected);

            // The check mark shows only on the row at the index findIndexByID returns for the
            // selected id; with no match, every row hides it.
            if (ERROR_THEME_INDEX != findIndexByID(mSelectedThemeId)
                    && position == findIndexByID(mSelectedThemeId))
            {
                imageSelect.setVisibility(View.VISIBLE);
            }
            else
            {
                imageSelect.setVisibility(View.GONE);
            }

            // The theme id tag lets onItemClick find the previously marked row among the visible
            // children.
            convertView.setTag(Integer.valueOf(mListData.get(position).mThemeId));

            return convertView;
        }
    }

    /**
     * 检测是否填写设置向导并且过滤重复提示设置向导窗口
     */
    private void checkOpenSetupWizard()
    {
        // Skipped when the keyboard is already active or a prompt is already up.
        if (!checkIsCurrentIME() && !mSetupPopup)
        {
            mSetupPopup = true;

            if (mSetupDialog == null)
            {
                // The dialog is created once and reused; its texts and listeners are set again on
                // each call.
                mSetupDialog = new HintDialog(this);
            }

            mSetupDialog.setTitle("SetupWizard:");
            mSetupDialog.setMessage(mAppName
                    + " is not active now, Do you want to setup it?");
            mSetupDialog.setOkButton("Active me", new android.view.View.OnClickListener()
            {
                @Override
                public void onClick(android.view.View view)
                {
                    Intent intent = new Intent();
                    intent.setClass(ThemeActivity.this, SetupWizardActivity.class);
                    // NEW_TASK with CLEAR_TOP starts the wizard in a task and clears any
                    // activities above an existing wizard instance; startActivitySafely absorbs a
                    // failed launch.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    ThemeUtils.startActivitySafely(ThemeActivity.this, intent);
                }
            });
            // A null listener makes HintDialog's own handler dismiss the prompt.
            mSetupDialog.setCancelButton("Later", null);
            mSetupDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
            {
                @Override
                public void onDismiss(DialogInterface dialog)
                {
                    mSetupPopup = false;
                }
            });
            mSetupDialog.show();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // getChildAt covers only the row views currently laid out, so the old mark is cleared on
        // those; a row off screen is redrawn later by getView from the updated mSelectedThemeId.
        for (int i = 0; i < parent.getChildCount(); i++)
        {
            if (mSelectedThemeId == ((Integer)parent.getChildAt(i).getTag()).intValue())
            {
                ((ImageView)parent.getChildAt(i).findViewById(R.id.remote_theme_list_selected))
                        .setVisibility(View.GONE);
            }
        }
        ((ImageView)view.findViewById(R.id.remote_theme_list_selected)).setVisibility(View.VISIBLE);

        // The position indexes the id array directly, which matches mListData because the adapter
        // built its rows in the same order.
        mSelectedThemeId = mKeyboardThemeIds[position];

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        KeyboardTheme.saveKeyboardThemeId(mSelectedThemeId, sharedPreferences);

        mThemePreviewDialog.show();
        // Reports the chosen theme's title as an analytics event.
        if (null != mListData && mListData.size() > 0) {
            String title = mListData.get(position).mTitle;
            UmengUtils.onEventThemeSelect(this, title, "event_theme_select");
        }
    }

    /**
     * Linear search over the rows. It returns ERROR_THEME_INDEX (-1) when no row has the id, for
     * example when a saved id is not in the resource array.
     */
    private int findIndexByID(int id)
    {
        if (null != mListData)
        {
            for (int i = 0; i < mListData.size(); i++)
            {
                if (id == mListData.get(i).mThemeId)
                {
                    return i;
                }
            }
        }

        return ERROR_THEME_INDEX;
    }

    private boolean checkIsCurrentIME()
    {
        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        // Asks SetupActivity whether this keyboard is the current input method.
        return SetupActivity.isCurrentIme(this, imm);
    }

    /**
     * These two ZeroApi callbacks need no handling on this screen.
     */
    @Override
    public void onPostRequest(String pkgName, String packets) {
    }

    @Override
    public void onGetUpdateTime(String pkgName, long getUpdateTime)
    {
    }

    @Override
    public void onGetAds(String pkgName, String type, ZeroAdsInfo adsInfo, long getAdsTime)
    {
        // Only fetches for this screen's ads type are converted and reported.
        if (ZERO_ADS_TYPE.equals(type)) {
            StatsUtils.convertFetchStatsTime(getAdsTime);
            UmengUtils.postZeroFetchAdsEvent(this, EVENT_ZERO_THEME, adsInfo, getAdsTime);
        }
    }

    @Override
    public void onAdsDialogShow(String pkgName, String adsType, ZeroAdsInfo adsInfo)
    {
        // Show and click events are likewise reported only for this screen's ads type.
        if (ZERO_ADS_TYPE.equals(adsType)) {
            UmengUtils.postZeroAdsDlgShowEvent(this, EVENT_ZERO_THEME, adsInfo);
        }
    }

    @Override
    public void onAdsDialogClick(String pkgName, String adsType, ZeroAdsInfo adInfo, String which)
    {
        if (ZERO_ADS_TYPE.equals(adsType)) {
            UmengUtils.postZeroAdsDlgClickEvent(this, EVENT_ZERO_THEME, adInfo, which);
        }
    }
}
