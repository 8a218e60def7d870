package com.lantavel.barley.common;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;

/**
 * Settings host: shows its screens as fragments in the content area, adding a screen the first
 * time it is shown and hiding it when another one comes.
 */
public class BaseSettingActivity extends Activity {

    protected void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(android.R.id.content, fragment);
        }
        transaction.commit();
    }

    protected void hideFragment(Fragment fragment) {
        getFragmentManager().beginTransaction().hide(fragment).commit();
    }
}
