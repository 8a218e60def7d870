/*
 * Shows a two-step setup screen whose two buttons both call the manager's setupWizard, which acts
 * on whatever step the system is at. onCreate builds the SetupWizardManager with the host app's
 * names, and onCreateView fills the title and buttons. Each resume, and each regained focus
 * through the host, reads the step and enables only that step's button. When the step reads
 * complete, it clears the manager's adjust flag and asks the listener to remove the wizard.
 * onDestroy unbinds and drops the manager.
 */
package com.lantavel.wizard.common.view;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lantavel.wizard.common.R;
import com.lantavel.wizard.common.utils.SetupWizardManager;

/**
 * The two setup steps (enable this keyboard, then switch to it), each with a button that opens
 * the system screen of the step the system is at. Tells its listener when setup is complete.
 */
public class SetupWizardFragment extends Fragment {
    private static final String SCREEN_NAME = "SetupWizard";

    public interface SetupWizardListener {
        void screenView(String screen);

        void removeSetupWizardFragment();
    }

    /**
     * May be null; every callback checks it first, and the host activity clears it before
     * finishing.
     */
    private SetupWizardListener mListener;
    private SetupWizardManager mSetupWizardManager;
    private Button mStep1Button;
    private Button mStep2Button;

    public void setSetupWizardListener(SetupWizardListener listener) {
        mListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSetupWizardManager = new SetupWizardManager(getActivity());
        mSetupWizardManager.setAppTitle(getHostString(getActivity(), "emoji_keyboard_name"));
        mSetupWizardManager.setKeyboardName(getHostString(getActivity(), "keyboard_input_name"));
    }

    /** Looked up by name in the host app, as the other wizard views do. */
    private static String getHostString(Context context, String name) {
        Resources res = context.getResources();
        // getIdentifier gives 0 when the host app has no string of that name, and getString then
        // throws, so the host must define both names.
        return res.getString(res.getIdentifier(name, "string", context.getPackageName()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.setup_wizard_fragment, container, false);
        String appTitle = getHostString(getActivity(), "emoji_keyboard_name");
        ((TextView) view.findViewById(R.id.setup_wizard_title)).setText(
                getString(R.string.setup_wizard_title, appTitle));
        mStep1Button = (Button) view.findViewById(R.id.setup_step1_button);
        mStep2Button = (Button) view.findViewById(R.id.setup_step2_button);
        mStep1Button.setText(getString(R.string.setup_step1_action, appTitle));
        mStep2Button.setText(getString(R.string.setup_step2_action, appTitle));
        // A single listener serves both buttons because the manager decides what to open from the
        // system state, and only the current step's button is enabled.
        View.OnClickListener stepClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSetupWizardManager.setupWizard();
            }
        };
        mStep1Button.setOnClickListener(stepClick);
        mStep2Button.setOnClickListener(stepClick);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mListener != null) {
            mListener.screenView(SCREEN_NAME);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming after a system settings screen re-reads the step, so the buttons follow what
        // the user changed there.
        updateWizardButtonState();
    }

    /** Also true once the system completed setup another way (banner, another wizard screen). */
    public boolean isNeedsToAdjustStepNumberToSystemState() {
        return mSetupWizardManager != null && (mSetupWizardManager.isNeedsToAdjustStepNumberToSystemState()
                || mSetupWizardManager.determineSetupStepNumber() == SetupWizardManager.STEP_COMPLETE);
    }

    /** Enables the button of the current step; once setup is complete, the wizard is done. */
    public void updateWizardButtonState() {
        // The buttons are null before onCreateView and the manager is null after onDestroy; in
        // either case there is nothing to update.
        if (mSetupWizardManager == null || mStep1Button == null) {
            return;
        }
        final int step = mSetupWizardManager.determineSetupStepNumber();
        mStep1Button.setEnabled(step == SetupWizardManager.STEP_1);
        mStep2Button.setEnabled(step == SetupWizardManager.STEP_2);
        if (step == SetupWizardManager.STEP_COMPLETE) {
            // Example: after the user picks this keyboard, the step reads STEP_COMPLETE, both
            // buttons are disabled, the flag is reset and the host closes.
            mSetupWizardManager.setNeedsToAdjustStepNumberToSystemState(false);
            if (mListener != null) {
                mListener.removeSetupWizardFragment();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mSetupWizardManager != null) {
            // The null also makes isNeedsToAdjustStepNumberToSystemState and
            // updateWizardButtonState do nothing afterwards.
            mSetupWizardManager.unbind();
            mSetupWizardManager = null;
        }
    }
}
