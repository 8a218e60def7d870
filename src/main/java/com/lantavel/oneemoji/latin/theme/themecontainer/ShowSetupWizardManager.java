/*
 * Drives the first-run keyboard setup flow inside a FragmentActivity. It decides from stored
 * preferences and the user-day count whether the wizard should appear, adds a SetupWizardFragment
 * into the activity's wizard container, and shows or hides an inflated ActivateKeyboardView
 * banner. The fragment reports back through the SetupWizardListener callbacks, which send screen
 * views to the tracker and remove the fragment. The host activity forwards onWindowFocusChanged,
 * onNewIntent, stop and unbind to it, and unbind must come last because it nulls the context and
 * fragment manager that the other methods read.
 */
package com.lantavel.oneemoji.latin.theme.themecontainer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.google.analytics.module.TrackerSingleInstance;
import com.lantavel.barley.common.ga.TrackerHelper;
import com.lantavel.common.utilsmodule.AppUtils;
import com.lantavel.oneemoji.core.R;
import com.lantavel.wizard.common.utils.SetupWizardManager;
import com.lantavel.wizard.common.view.ActivateKeyboardView;
import com.lantavel.wizard.common.view.SetupWizardFragment;

public class ShowSetupWizardManager implements SetupWizardFragment.SetupWizardListener{
	/**
	 * Preference key for how many times the wizard was recorded as shown; the key below stores the
	 * flag that gates showing it again.
	 */
	private static final String SHOW_SETUP_WIZARD_NUMBER = "show_setuo_wizard_number";
	private static final String NEED_SHOW_SETUP_WIZARD = "need_show_setuo_wizard";
	private SharedPreferences mPreferences;
	private Context mContext;
	private FragmentManager mFragmentManager;
	private SetupWizardManager mSetupWizardManager;
	private SetupWizardFragment mSetupWizardFragment;
	private FrameLayout mActivateLayout;
	private View mSetupWizardContent;
	private ActivateKeyboardView mActivateKeyboardView;
	public ShowSetupWizardManager(FragmentActivity context, FragmentManager fragmentManager){
		mContext = context;
		mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		mFragmentManager = fragmentManager;
		// Both views are looked up in the activity's current layout, so the activity must already
		// have set a content view holding these ids.
		mSetupWizardContent = context.findViewById(R.id.setup_wizard_container);
		mActivateLayout = (FrameLayout) context.findViewById(R.id.layout_activate_keyboard);
		addActivateLayout(context);
	}
	
	private void addActivateLayout(FragmentActivity context){
		// Inflated with a null parent, so the size comes only from the MATCH_PARENT by
		// WRAP_CONTENT params passed to addView.
		mActivateKeyboardView = (ActivateKeyboardView) LayoutInflater.from(context).inflate(R.layout.layout_activate_keyboard, null);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		mActivateLayout.addView(mActivateKeyboardView, params);
	}
	public boolean isShowSetupWizard(){
		// A user-day count above 1 suppresses the wizard whatever the flag says; otherwise the
		// flag defaults to true until saveShowSetupWizardNumber clears it.
		if(AppUtils.getUserDay(mContext, mContext.getPackageName())>1){
			return false;
		}
		return mPreferences.getBoolean(NEED_SHOW_SETUP_WIZARD, true);
	}
	public void saveShowSetupWizardNumber(){
		// Increments the counter, e.g. a stored 2 becomes 3, then clears the show flag in a
		// second, separate commit.
		int number = mPreferences.getInt(SHOW_SETUP_WIZARD_NUMBER, 0);
		mPreferences.edit().putInt(SHOW_SETUP_WIZARD_NUMBER, ++number).commit();
		mPreferences.edit().putBoolean(NEED_SHOW_SETUP_WIZARD, false).commit();
	}
	
	
	
	public void startWithSetupWizard(){
		// Passing null always takes the branch that builds a fresh SetupWizardFragment wired to
		// this listener.
		startWithSetupWizard(null);
	}
	private void startWithSetupWizard(Fragment f) {
		if(f!=null){
			mSetupWizardContent.setVisibility(View.VISIBLE);
			mFragmentManager.beginTransaction()
	        	.add(R.id.setup_wizard_container, f).commit();
	        return;
		}
		initSetupWizardFragment();
		
	}
	public void checkShowActivateLayout(boolean isShow){
		if(isShow){
			mActivateLayout.setVisibility(View.VISIBLE);
		}else{
			mActivateLayout.setVisibility(View.GONE);
		}
	}

	private void initSetupWizardFragment(){
		mSetupWizardFragment = new SetupWizardFragment();
		mSetupWizardFragment.setSetupWizardListener(this);
		mSetupWizardContent.setVisibility(View.VISIBLE);
		mFragmentManager.beginTransaction()
        	.add(R.id.setup_wizard_container, mSetupWizardFragment).commit();
	}

	@Override
	public void screenView(String screen) {
		TrackerHelper.sendScreenView(TrackerSingleInstance.get(mContext), screen);
	}

	@Override
	public void removeSetupWizardFragment() {
		// Returns early after unbind or before any fragment was added; since the field is nulled
		// below, a second call also stops here.
		if(mFragmentManager==null || mSetupWizardFragment == null) return;
		mFragmentManager.beginTransaction().remove(mSetupWizardFragment).commit();
		mSetupWizardContent.setVisibility(View.GONE);
		mSetupWizardFragment.setSetupWizardListener(null);
		mSetupWizardFragment = null;
		mActivateLayout.setVisibility(View.GONE);
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		if (mSetupWizardFragment != null) {
			// Button state is refreshed only when focus returns and the fragment reports its step
			// number must be adjusted to the system state.
			if ((hasFocus && mSetupWizardFragment.isNeedsToAdjustStepNumberToSystemState())) {
				mSetupWizardFragment.updateWizardButtonState();
			}
		}
		// The banner's visibility is resynced on every focus change, gained or lost, from the
		// view's own isShowView answer.
		checkShowActivateLayout(mActivateKeyboardView.isShowView());
	}
	
	public void setupWizard() {
		// The SetupWizardManager is built once and reused; later calls only rerun its setupWizard.
		if(mSetupWizardManager==null){
			mSetupWizardManager = new SetupWizardManager(mContext);
			// Strings are resolved by name in the app's own package; if a name is absent
			// getIdentifier returns 0 and getString throws Resources.NotFoundException.
			String appTitle = mContext.getResources().getString(mContext.getResources().getIdentifier("emoji_keyboard_name", "string", mContext.getPackageName()));
			String keyboardName = mContext.getResources().getString(mContext.getResources().getIdentifier("keyboard_input_name", "string", mContext.getPackageName()));
			mSetupWizardManager.setAppTitle(appTitle);
			mSetupWizardManager.setKeyboardName(keyboardName);
		}
		mSetupWizardManager.setupWizard();
	}
	public void onNewIntent(Intent intent) {
		// step 2 of the setup flow resumes the wizard
		if (SetupWizardManager.STEP_2 == intent.getIntExtra(SetupWizardManager.STEP, 0)) {
				// A missing STEP extra reads as 0, so only an intent that carries STEP_2 reruns
				// the wizard.
				setupWizard();
		}
	}
	public void stop(){
		mActivateKeyboardView.stop();
	}
	public void unbind(){
		if(mSetupWizardManager!=null)
			mSetupWizardManager.unbind();
		// Once these are null, removeSetupWizardFragment stops at its guard and anything reading
		// mContext can no longer run.
		mContext = null;
		mFragmentManager = null;
		mActivateKeyboardView.unbind();
	}
}
