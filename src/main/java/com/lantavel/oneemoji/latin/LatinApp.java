package com.lantavel.oneemoji.latin;

import com.common.keyboard.application.LatinCommonApplication;

/**
 * The keyboard app's application.
 */
public class LatinApp extends LatinCommonApplication {
    /** Set at process start: the launcher offers the setup wizard once. */
    public static boolean sShowSetupWizardDialog = true;
}
