/*
 * A clickable banner that starts the keyboard setup wizard and hides its own logic inside a
 * SetupWizardManager. After inflation it builds its label and the manager's toast texts from
 * strings looked up by name in the host package, and it runs a ripple animation only while
 * visible. A click opens whichever system step is pending. When the window regains focus after
 * such a step, it rechecks the system state, and isShowView tells callers whether the banner is
 * still needed.
 */
package com.lantavel.wizard.common.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantavel.common.uimodule.WaveRippleView;
import com.lantavel.wizard.common.R;
import com.lantavel.wizard.common.utils.SetupWizardManager;

/**
 * activate keyboard view
 */

public class ActivateKeyboardView extends RelativeLayout {
    private TextView mActivateTextView;
    private WaveRippleView mActivateWaveRippleView;
    private SetupWizardManager mSetupWizardManager;

    public ActivateKeyboardView(Context context) {
        this(context,null);
    }

    public ActivateKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Creating the manager registers its broadcast receiver, so the owner must call unbind on
        // this view.
        mSetupWizardManager = new SetupWizardManager(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mActivateTextView = (TextView) findViewById(R.id.activate_text);
        mActivateWaveRippleView = (WaveRippleView) findViewById(R.id.activate_wave_ripple);

        // The string is looked up by name in the host package; getIdentifier returns 0 when no
        // such string exists, and getString then throws.
        String activateText = getResources().getString(
                getResources().getIdentifier(
                        "emoji_keyboard_name",
                        "string",
                        getContext().getPackageName()));
        mActivateTextView.setText(String.format(
                getResources().getString(R.string.activate_keyboard),
                activateText));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSetupWizardManager != null) {
                    setupWizard(true);
                }
            }
        });

        // Runs after findViewById, because it configures the ripple view found above.
        setWaveRippleValue();
        mSetupWizardManager.setAppTitle(activateText);

        String keyboardName = getResources().getString(
                getContext().getResources().getIdentifier(
                        "keyboard_input_name",
                        "string",
                        getContext().getPackageName()));
        mSetupWizardManager.setKeyboardName(keyboardName);
    }

    private void setWaveRippleValue() {
        float radius = getResources().getDimension(R.dimen.wave_ripple_radius);
        mActivateWaveRippleView.setMaxRadius(radius);
        mActivateWaveRippleView.setColor(Color.WHITE);
        // For a 1080 x 1920 screen the ripple centre is x = 1080 * 6 / 7 = 925 and y = 1920 / 22 =
        // 87, after integer division.
        int x = getResources().getDisplayMetrics().widthPixels * 6 / 7;
        int y = getResources().getDisplayMetrics().heightPixels / 22;
        mActivateWaveRippleView.setCircleCenterPoint(x, y);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            mActivateWaveRippleView.start();
        } else {
            mActivateWaveRippleView.stop();
        }
    }

    /**
     * A click (true) opens the pending step; a focus recheck (false) acts only when setup is
     * complete, clearing the flag. For example, returning from settings with the IME enabled but
     * not current yields STEP_2 and does nothing, so the flag stays set for the next focus change.
     */
    private void setupWizard(boolean isClick) {
        final int step = mSetupWizardManager.determineSetupStepNumber();
        switch (step) {
            case SetupWizardManager.STEP_1: {// not enabled
                if (isClick) {
                    mSetupWizardManager.invokeLanguageAndInputSettings();
                }
                break;
            }
            case SetupWizardManager.STEP_2: {// enabled but not current
                if (isClick) {
                    mSetupWizardManager.invokeInputMethodPicker();
                }
                break;
            }
            case SetupWizardManager.STEP_COMPLETE: {// complete
                mSetupWizardManager.setNeedsToAdjustStepNumberToSystemState(false);
                break;
            }
            default:
                break;
        }
    }

    /**
     * True while either step is still pending.
     */
    public boolean isShowView(){
        return (SetupWizardManager.STEP_COMPLETE != mSetupWizardManager.determineSetupStepNumber());
    }

    public void stop(){
        mSetupWizardManager.stop();
    }

    public void unbind(){
        mActivateWaveRippleView.stop();
        mSetupWizardManager.unbind();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Rechecks only after the manager has opened a system screen.
        if (hasWindowFocus && mSetupWizardManager.isNeedsToAdjustStepNumberToSystemState()) {
            setupWizard(false);
        }
    }

}
