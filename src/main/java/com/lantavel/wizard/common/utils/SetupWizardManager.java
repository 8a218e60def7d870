/*
 * Walks the user through enabling this app's input method and then making it the current one.
 * determineSetupStepNumber reads the system state, and setupWizard or the invoke methods open the
 * matching system screen. The inner handler then polls every 200 ms until that state changes:
 * after enabling it reopens the launch activity, and after switching it dismisses the switch
 * toast. The same handler also shows the guide toasts after a delay, and a close-system-dialogs
 * receiver cancels them on home, recents or assist. The constructor registers that receiver and
 * starts no messages, so unbind must be the last call.
 */
package com.lantavel.wizard.common.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.lantavel.wizard.common.view.EnableKeyboardToast;
import com.lantavel.wizard.common.view.SwitchKeyboardToast;

public class SetupWizardManager {

    /**
     * STEP is the extra key under which returnLaunchActivity passes STEP_2 back to the launch
     * activity; the three ints are the values determineSetupStepNumber returns.
     */
    public static final String STEP = "step";
    public static final int STEP_1 = 1;//not enabled
    public static final int STEP_2 = 2;//enabled but not current
    public static final int STEP_COMPLETE = 3;

    private SettingsPoolingHandler mHandler;
    private Context mContext;
    private InputMethodManager mImm;
    /**
     * Set to true each time the settings screen or picker is opened, so the hosting view rechecks
     * the step when it regains focus; cleared by unbind or by the caller once setup is complete.
     */
    private boolean mNeedsToAdjustStepNumberToSystemState;
    private IntentFilter mCloseSystemDialogsFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    /**
     * Defaults to true, so the relaunch intent carries STEP_2 unless a caller turns this off.
     */
    private boolean mContinueNextStep = true;
    private SwitchKeyboardToast mSwitchKeyboardToast;
    private EnableKeyboardToast mEnableKeyboardToast;
    private String mAppTitle;
    private String mKeyboardName;

    /**
     * The handler is built on the calling thread's looper and holds the context only weakly, while
     * the receiver is registered at once and stays registered until unbind.
     */
    public SetupWizardManager(Context context) {
        mContext = context;
        mImm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        mHandler = new SettingsPoolingHandler(context);
        mContext.registerReceiver(mCloseSystemDialogsListenerReceiver, mCloseSystemDialogsFilter);
    }

    @SuppressWarnings("unused")
    public void setContinueNextStep(boolean continueNextStep) {
        mContinueNextStep = continueNextStep;
    }

    public void setAppTitle(String appTitle) {
        mAppTitle = appTitle;
    }

    public void setKeyboardName(String keyboardName) {
        mKeyboardName = keyboardName;
    }

    //Determine if we need to adjust the step number.
    public boolean isNeedsToAdjustStepNumberToSystemState() {
        return mNeedsToAdjustStepNumberToSystemState;
    }

    //Set whether we need to adjust the step number.
    public void setNeedsToAdjustStepNumberToSystemState(boolean needsToAdjustStepNumberToSystemState) {
        mNeedsToAdjustStepNumberToSystemState = needsToAdjustStepNumberToSystemState;
    }

    /**
     * STEP_COMPLETE falls to the default branch and does nothing.
     */
    public void setupWizard() {
        final int step = determineSetupStepNumber();
        switch (step) {
            case STEP_1: {// not enabled
                invokeLanguageAndInputSettings();
                break;
            }
            case STEP_2: {// enabled but not current
                invokeInputMethodPicker();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Enabled is checked first, because a disabled IME cannot be current; for example, enabled but
     * with another keyboard as the default yields STEP_2.
     */
    public int determineSetupStepNumber() {
        if (!isThisImeEnabled()) {
            return STEP_1;
        }
        if (!isThisImeCurrent()) {
            return STEP_2;
        }
        return STEP_COMPLETE;
    }

    /**
     * Matches by package name only, so any enabled IME from this package counts.
     */
    public boolean isThisImeEnabled() {
        final String packageName = mContext.getPackageName();
        for (final InputMethodInfo imi : mImm.getEnabledInputMethodList()) {
            if (packageName.equals(imi.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Compares the id of the first installed IME in this package with the id stored in the secure
     * default-input-method setting; returns false when no IME belongs to the package or the ids
     * differ, including when the setting is absent.
     */
    private boolean isThisImeCurrent() {
        final InputMethodInfo imi = getInputMethodInfoOf(mContext.getPackageName(), mImm);
        final String currentImeId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        return imi != null && imi.getId().equals(currentImeId);
    }

    private InputMethodInfo getInputMethodInfoOf(final String packageName, final InputMethodManager imm) {
        for (final InputMethodInfo imi : imm.getInputMethodList()) {
            if (packageName.equals(imi.getPackageName())) {
                return imi;
            }
        }
        return null;
    }

    /**
     * Pending polls are removed before a new one is posted, so repeated taps keep a single
     * self-reposting chain instead of stacking two.
     */
    public void invokeLanguageAndInputSettings() {
        mHandler.cancelPollingImeSettings();
        mHandler.startPollingImeSettings();

        final Intent intent = new Intent();
        intent.setAction(Settings.ACTION_INPUT_METHOD_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        mContext.startActivity(intent);

        //Adjust the step number to state of system.
        mNeedsToAdjustStepNumberToSystemState = true;

        // The enable toast appears 600 ms after the settings activity is started.
        mHandler.startShowEnableToast();
    }

    /**
     * Same cancel-then-start pattern as the settings flow; this poll stops once the IME becomes
     * current, and the switch toast follows after 300 ms.
     */
    public void invokeInputMethodPicker() {
        mHandler.cancelPollingInputMethodPicker();
        mHandler.startPollingInputMethodPicker();

        mImm.showInputMethodPicker();

        //Adjust the step number to state of system.
        mNeedsToAdjustStepNumberToSystemState = true;

        mHandler.startShowSwitchToast();
    }

    /**
     * Uses the package's own launch intent, so control returns to the app's entry activity once
     * enabling is detected.
     */
    private void returnLaunchActivity() {
        final Intent intent = mContext.getPackageManager().
                getLaunchIntentForPackage(mContext.getPackageName());
        if (mContinueNextStep) {
            intent.putExtra(STEP, STEP_2);
        }
        mContext.startActivity(intent);
    }

    /**
     * Any earlier toast is unbound first, so at most one enable toast is held; exceptions from
     * building or showing it are printed and swallowed.
     */
    private void showEnableToast(Context context){
        cancelEnableToast();
        try {
            mEnableKeyboardToast = new EnableKeyboardToast(context);
            mEnableKeyboardToast.setTitle(mAppTitle)
                    .setText(mKeyboardName);
            mEnableKeyboardToast.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void cancelAllToast(){
        cancelEnableToast();
        cancelSwitchToast();
    }

    private void cancelEnableToast(){
        if(mEnableKeyboardToast != null){
            mEnableKeyboardToast.unbind();
            mEnableKeyboardToast = null;
        }
    }

    private void cancelSwitchToast(){
        if(mSwitchKeyboardToast != null){
            mSwitchKeyboardToast.unbind();
            mSwitchKeyboardToast = null;
        }
    }

    private void showSwitchToast(Context context){
        cancelSwitchToast();
        try {
            mSwitchKeyboardToast = new SwitchKeyboardToast(context);
            mSwitchKeyboardToast.setText(mKeyboardName);
            mSwitchKeyboardToast.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Dismisses only the switch toast, and only once the IME is enabled; the enable toast is left
     * to end its own cycle.
     */
    public void stop() {
        if (isThisImeEnabled()) {
            cancelSwitchToast();
        }
    }

    /**
     * Removes all four message types, so no poll or delayed toast fires after this, then drops the
     * context and input manager.
     */
    public void unbind(){
        mContext.unregisterReceiver(mCloseSystemDialogsListenerReceiver);
        mHandler.cancelPollingImeSettings();
        mHandler.cancelPollingInputMethodPicker();
        mHandler.cancelShowEnableToast();
        mHandler.cancelShowSwitchToast();

        mContext = null;
        mImm = null;
        mNeedsToAdjustStepNumberToSystemState = false;
    }

    /**
     * Declared as an inner class, so it calls the manager's methods directly, while the base class
     * keeps the context behind a weak reference.
     */
    private final class SettingsPoolingHandler extends StaticInnerHandlerWrapper<Context> {
        private static final int MSG_POLLING_IME_SETTINGS = 0;
        private static final int MSG_POLLING_INPUTMETHOD_PICKER = 1;
        private static final int MSG_SHOW_ENABLE_TOAST = 2;
        private static final int MSG_SHOW_SWITCH_TOAST = 3;
        /**
         * Delays are in milliseconds and are passed to sendMessageDelayed.
         */
        private static final long IME_SETTINGS_POLLING_INTERVAL = 200;
        private static final long INPUTMETHOD_PICKER_INTERVAL = 200;
        private static final long SHOW_ENABLE_TOAST_INTERVAL = 600;
        private static final long SHOW_SWITCH_TOAST_INTERVAL = 300;

        public SettingsPoolingHandler(Context context) {
            super(context);
        }

        @Override
        public void handleMessage(final Message msg) {
            // If the context has been collected, the message is dropped and, with no re-post, any
            // polling chain ends.
            final Context context = getOuterInstance();
            if (context == null) {
                return;
            }
            switch (msg.what) {
                case MSG_POLLING_IME_SETTINGS: {
                    // Each poll either finishes the step or re-posts itself, so the chain runs
                    // until the IME is enabled or the poll is cancelled.
                    if (isThisImeEnabled()) {
                        cancelEnableToast();
                        returnLaunchActivity();
                        return;
                    }
                    startPollingImeSettings();
                    break;
                }
                case MSG_POLLING_INPUTMETHOD_PICKER: {
                    // On becoming current only the switch toast is dismissed; no activity is
                    // launched.
                    if (isThisImeCurrent()) {
                        cancelSwitchToast();
                        return;
                    }
                    startPollingInputMethodPicker();
                    break;
                }
                case MSG_SHOW_ENABLE_TOAST:{
                    showEnableToast(context);
                    break;
                }
                case MSG_SHOW_SWITCH_TOAST:{
                    showSwitchToast(context);
                    break;
                }
                default:
                    break;
            }
        }

        public void startPollingImeSettings() {
            sendMessageDelayed(obtainMessage(MSG_POLLING_IME_SETTINGS), IME_SETTINGS_POLLING_INTERVAL);
        }

        public void cancelPollingImeSettings() {
            removeMessages(MSG_POLLING_IME_SETTINGS);
        }

        public void startPollingInputMethodPicker() {
            sendMessageDelayed(obtainMessage(MSG_POLLING_INPUTMETHOD_PICKER), INPUTMETHOD_PICKER_INTERVAL);
        }

        public void cancelPollingInputMethodPicker() {
            removeMessages(MSG_POLLING_INPUTMETHOD_PICKER);
        }

        public void startShowEnableToast(){
            sendMessageDelayed(obtainMessage(MSG_SHOW_ENABLE_TOAST), SHOW_ENABLE_TOAST_INTERVAL);
        }

        public void cancelShowEnableToast(){
            removeMessages(MSG_SHOW_ENABLE_TOAST);
        }

        public void startShowSwitchToast(){
            sendMessageDelayed(obtainMessage(MSG_SHOW_SWITCH_TOAST), SHOW_SWITCH_TOAST_INTERVAL);
        }

        public void cancelShowSwitchToast(){
            removeMessages(MSG_SHOW_SWITCH_TOAST);
        }
    }

    private BroadcastReceiver mCloseSystemDialogsListenerReceiver = new BroadcastReceiver() {
        private final String SYSTEM_DIALOG_REASON_KEY = "reason";
        private final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
        private final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
        private final String SYSTEM_DIALOG_REASON_LONG_APPS = "assist";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
            // The null check is needed because a switch on a null String throws; reasons other
            // than the three listed leave the toasts alone.
            if (reason != null && action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                switch (reason){
                    case SYSTEM_DIALOG_REASON_HOME_KEY:
                    case SYSTEM_DIALOG_REASON_RECENT_APPS:
                    case SYSTEM_DIALOG_REASON_LONG_APPS:{
                        cancelAllToast();
                        break;
                    }
                }
            }
        }
    };
}
