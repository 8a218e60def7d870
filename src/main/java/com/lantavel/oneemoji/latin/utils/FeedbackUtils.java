package com.lantavel.oneemoji.latin.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.lantavel.oneemoji.core.R;

/**
 * The settings menu's help-and-feedback and about entries.
 */
public final class FeedbackUtils {
    private static final String FEEDBACK_ADDRESS = "mailto:feedback@keyboard.example";
    private static final String FEEDBACK_SUBJECT = "Feedback for Emoji One Emoji developer!";
    private static final String CHOOSER_TITLE = "Choose Email App";

    private FeedbackUtils() {
    }

    public static boolean isHelpAndFeedbackFormSupported() {
        return true;
    }

    /** Opens a mail app chooser with a feedback mail to the developer. */
    public static void showHelpAndFeedbackForm(final Context context) {
        final Intent email = new Intent(Intent.ACTION_SENDTO, Uri.parse(FEEDBACK_ADDRESS));
        email.putExtra(Intent.EXTRA_SUBJECT, FEEDBACK_SUBJECT);
        context.startActivity(Intent.createChooser(email, CHOOSER_TITLE));
    }

    public static int getAboutKeyboardTitleResId() {
        return R.string.about_keyboard;
    }

    /** The system's page about this app (version, permissions, storage). */
    public static Intent getAboutKeyboardIntent(final Context context) {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
    }
}
