/*
 * Hosts the setup wizard fragment as the whole screen content and acts as its listener: screen
 * views go to analytics tracking, and the fragment's completion signal finishes the activity.
 * Regaining window focus, for example after a system picker closes, rechecks the setup step.
 */
package com.lantavel.oneemoji.latin.setup;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.google.analytics.module.TrackerSingleInstance;
import com.lantavel.barley.common.ga.TrackerHelper;
import com.lantavel.wizard.common.view.SetupWizardFragment;

/**
 * Runs the setup wizard on its own screen, which closes once setup is complete.
 */
public class SetupWizardActivity extends FragmentActivity implements SetupWizardFragment.SetupWizardListener {
    private SetupWizardFragment mSetupWizardFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSetupWizardFragment = new SetupWizardFragment();
        mSetupWizardFragment.setSetupWizardListener(this);
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, mSetupWizardFragment).commit();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus returns when a system picker or screen closes, so the step is rechecked here as
        // well as in the fragment's onResume.
        if (hasFocus && mSetupWizardFragment.isNeedsToAdjustStepNumberToSystemState()) {
            mSetupWizardFragment.updateWizardButtonState();
        }
    }

    @Override
    public void screenView(String screen) {
        TrackerHelper.sendScreenView(TrackerSingleInstance.get(this), screen);
    }

    @Override
    public void removeSetupWizardFragment() {
        // The listener is cleared before finishing so the fragment makes no further callbacks into
        // the closing activity.
        mSetupWizardFragment.setSetupWizardListener(null);
        finish();
    }
}
