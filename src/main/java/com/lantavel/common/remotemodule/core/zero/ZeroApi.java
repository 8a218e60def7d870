/*
 * Fetches the ad answer for an app and, when it says show, posts a yes/no dialog to the main
 * thread over the requesting activity. The static fields hold at most one pending or open dialog:
 * a new request cancels the previous one, cancelPopupAdsDialog drops it for its own activity, and
 * the dismiss listener clears the state. Fetch results, shows and clicks reach listeners through
 * the one shared ZeroClient. initApi must run first so requests carry the app id; until then
 * getAppId returns null.
 */
package com.lantavel.common.remotemodule.core.zero;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.lantavel.common.remotemodule.core.utils.SuggestInfoUtils;
import com.lantavel.common.remotemodule.core.zero.data.ZeroAdsInfo;
import com.lantavel.oneemoji.core.R;

/**
 * Client of the zero-ads service: which app asks for ads, the ad dialog it offers, and the
 * listeners told of fetches and dialogs.
 */
public class ZeroApi {
    private static String sAppId;

    private static final String ADS_DIALOG_YES = "yes";
    private static final String ADS_DIALOG_NO = "no";

    /**
     * The one client shared by every caller, so a listener added here hears about every fetch and
     * dialog.
     */
    private static final ZeroClient sClient = new ZeroClient();
    /**
     * Tied to the main looper, so the dialog is shown on the main thread whichever thread calls
     * popupAdsDialog.
     */
    private static final Handler sUIHandler = new Handler(Looper.getMainLooper());
    /** The activity whose ad dialog is pending (posted) or open, with that dialog. */
    private static Activity sDialogActivity;
    private static Runnable sPendingDialog;
    private static Dialog sAdsDialog;

    public static void initApi(Context context, String appId) {
        sAppId = appId;
    }

    public static String getAppId() {
        return sAppId;
    }

    public static void addClientListener(ZeroClient.ZeroClientListener listener) {
        sClient.addListener(listener);
    }

    public static void removeClientListener(ZeroClient.ZeroClientListener listener) {
        sClient.removeListener(listener);
    }

    /**
     * Asks the server whether to offer an ad of this type; a bought app is offered none. When the
     * answer says show, the ad dialog is shown over the activity.
     */
    public static void popupAdsDialog(final Activity activity, int userDays, final String type,
            boolean isBuy, String theme, int adsNum) {
        if (isBuy) {
            return;
        }
        final String pkgName = activity.getPackageName();
        // The fetch runs on the calling thread; only the dialog is posted.
        final ZeroAdsInfo adsInfo = sClient.fetchAds(pkgName, getAppId(), type, userDays, theme,
                adsNum);
        if (adsInfo == null || !adsInfo.mNeedShow) {
            return;
        }
        // Passing the held activity makes the identity check in cancelPopupAdsDialog pass, so any
        // earlier pending or open dialog, from whatever activity, is removed before this one is
        // recorded.
        cancelPopupAdsDialog(sDialogActivity);
        sDialogActivity = activity;
        sPendingDialog = new Runnable() {
            @Override
            public void run() {
                // Cleared before showing, so a later cancel does not try to remove a runnable that
                // has already run.
                sPendingDialog = null;
                if (!activity.isFinishing()) {
                    showAdsDialog(activity, pkgName, type, adsInfo);
                }
            }
        };
        sUIHandler.post(sPendingDialog);
    }

    public static void cancelPopupAdsDialog(Activity activity) {
        // Only the activity that owns the pending or open dialog can cancel it; null or any other
        // activity changes nothing.
        if (activity == null || activity != sDialogActivity) {
            return;
        }
        if (sPendingDialog != null) {
            sUIHandler.removeCallbacks(sPendingDialog);
            sPendingDialog = null;
        }
        if (sAdsDialog != null) {
            sAdsDialog.dismiss();
            sAdsDialog = null;
        }
        sDialogActivity = null;
    }

    private static void showAdsDialog(final Activity activity, final String pkgName,
            final String type, final ZeroAdsInfo adsInfo) {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Any button but the positive one, which here can only be the negative one, counts
                // as "no".
                boolean yes = which == DialogInterface.BUTTON_POSITIVE;
                if (yes) {
                    // mAdsPkg is taken as an install source; the asking package becomes the
                    // referrer's utm_source and the ads type its utm_campaign.
                    SuggestInfoUtils.goToInstallApk(activity, adsInfo.mAdsPkg, pkgName, type);
                }
                sClient.notifyAdsDialogClick(pkgName, type, adsInfo,
                        yes ? ADS_DIALOG_YES : ADS_DIALOG_NO);
            }
        };
        sAdsDialog = new AlertDialog.Builder(activity)
                .setTitle(adsInfo.mTitle)
                .setMessage(adsInfo.mDesc)
                .setPositiveButton(R.string.zero_ads_dlg_yes, listener)
                .setNegativeButton(R.string.zero_ads_dlg_no, listener)
                .create();
        sAdsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The check keeps the dismissal of a dialog that is no longer the held one, such
                // as one already dropped by cancelPopupAdsDialog, from clearing the state of a
                // newer dialog.
                if (sAdsDialog == dialog) {
                    sAdsDialog = null;
                    sDialogActivity = null;
                }
            }
        });
        sAdsDialog.show();
        // Listeners hear of the show only after show() has returned.
        sClient.notifyAdsDialogShow(pkgName, type, adsInfo);
    }
}
