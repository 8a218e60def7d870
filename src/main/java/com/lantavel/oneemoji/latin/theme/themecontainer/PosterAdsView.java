/*
 * Layout that loads one NativeAd and, once it is loaded, shows its cover image scaled to the
 * content width, its title and an AdChoices badge, then registers the content view for clicks.
 * Loading takes two steps: showNativeAd creates the ad with this view as listener and posts a
 * message, and 200 ms later the main-looper handler calls loadAd. onAdLoaded then fills the views.
 * destroy detaches the listener, destroys the ad and drops any pending load message.
 */
package com.lantavel.oneemoji.latin.theme.themecontainer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.lantavel.common.remotemodule.core.network.ImageLoaderWrapper;

public class PosterAdsView extends LinearLayout implements AdListener {

    /**
     * Message code that triggers the deferred loadAd call on the handler.
     */
    private static final int MSG_DELAY_LOAD_DRAWER_ADS = 201;
    private static final String NATIVE_AD_ID = "YOUR_PLACEMENT_ID";

    private ViewGroup mAdsTagContainer;
    private TextView mAdsTitle;
    private ImageView mAdsPoster;
    private ViewGroup mAdsContentView;

    private NativeAd mNativeAd;
    private Handler mHandler;

    public PosterAdsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initData(context);
    }

    public PosterAdsView(Context context, AttributeSet attrs, int defStyleAttrs) {
        super(context, attrs, defStyleAttrs);
        // The handler is created here, so destroy and showNativeAd can use it without a null
        // check.
        initData(context);
    }

    public void onFinishInflate() {

    }

    private void initData(Context context) {
        initHandle();
    }

    public void destroy() {
        if (mNativeAd != null) {
            // The listener is cleared before destroy, so no callback reaches this view afterward;
            // removing the message stops a queued loadAd.
            mNativeAd.setAdListener(null);
            mNativeAd.destroy();
        }
        mNativeAd = null;
        mHandler.removeMessages(MSG_DELAY_LOAD_DRAWER_ADS);
    }

    private void showNativeAd() {
        mNativeAd = new NativeAd(getContext(), NATIVE_AD_ID);
        mNativeAd.setAdListener(this);
        mHandler.sendEmptyMessageDelayed(MSG_DELAY_LOAD_DRAWER_ADS, 200);
    }

    private void initHandle() {
        // Bound to the main looper, so loadAd runs on the UI thread whichever thread posts the
        // message.
        mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                boolean handle = true;
                switch (message.what) {
                    case MSG_DELAY_LOAD_DRAWER_ADS:
                        // Re-checks mNativeAd because destroy may have cleared it before the
                        // delayed message ran.
                        if (mNativeAd != null) {
                            mNativeAd.loadAd();
                        }
                        break;
                    default:
                        // Other messages return false, so Handler passes them on to its own
                        // handleMessage.
                        handle = false;
                        break;
                }
                return handle;
            }
        });
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Ignores callbacks for any ad other than the current one.
        if (mNativeAd != null && ad.equals(mNativeAd)) {
            NativeAd.Image adPoster = mNativeAd.getAdCoverImage();
            if (adPoster != null) {
                ImageLoaderWrapper.postDisplayTask(adPoster.getUrl(), mAdsPoster);

                int adWidth = mAdsContentView.getMeasuredWidth();
                // The height keeps the image's aspect ratio at the measured content width. For
                // example, a 1200x628 cover at width 720 gives a ratio of 1.9108 and a height of
                // 376 after truncation. The width is 0 if the content view has not been measured
                // yet.
                float adsRatio = ((float) adPoster.getWidth()) / adPoster.getHeight();
                int adHeight = (int) (adWidth / adsRatio);
                ViewGroup.LayoutParams lp = mAdsPoster.getLayoutParams();
                if (lp == null) {
                    // Without existing params a FrameLayout.LayoutParams is created, which fits a
                    // poster whose parent is a FrameLayout.
                    lp = new FrameLayout.LayoutParams(adWidth, adHeight);
                } else {
                    lp.width = adWidth;
                    lp.height = adHeight;
                }
                mAdsPoster.setLayoutParams(lp);
            }

            AdChoicesView adChoicesView = new AdChoicesView(getContext(), mNativeAd, true);
            // The old badge is removed, so only one AdChoicesView is shown after repeated loads.
            mAdsTagContainer.removeAllViews();
            mAdsTagContainer.addView(adChoicesView);
            mAdsTitle.setText(mNativeAd.getAdTitle());
            // Unregistering first releases any earlier registration before the content view is
            // registered for interaction.
            mNativeAd.unregisterView();
            mNativeAd.registerViewForInteraction(mAdsContentView);
        }
    }

    @Override
    public void onError(Ad ad, AdError adError) {

    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }
}
