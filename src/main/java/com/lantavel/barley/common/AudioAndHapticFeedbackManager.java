package com.lantavel.barley.common;

import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;
import android.view.HapticFeedbackConstants;
import android.view.View;

/**
 * Key-click sound and haptic feedback for the keyboard's views, as far as the system settings
 * allow them.
 */
public class AudioAndHapticFeedbackManager {
    private static final int CODE_DELETE = -5;
    private static final int CODE_ENTER = 10;
    private static final int CODE_SPACE = 32;

    private static AudioAndHapticFeedbackManager sInstance;

    private final Context mContext;
    private final AudioManager mAudioManager;

    private AudioAndHapticFeedbackManager(Context context) {
        mContext = context;
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static synchronized AudioAndHapticFeedbackManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AudioAndHapticFeedbackManager(context.getApplicationContext());
        }
        return sInstance;
    }

    public void hapticAndAudioFeedback(int code, View view) {
        if (view != null) {
            view.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
        }
        if (mAudioManager == null || mAudioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL
                || Settings.System.getInt(mContext.getContentResolver(),
                        Settings.System.SOUND_EFFECTS_ENABLED, 1) == 0) {
            return;
        }
        final int sound;
        switch (code) {
            case CODE_DELETE:
                sound = AudioManager.FX_KEYPRESS_DELETE;
                break;
            case CODE_ENTER:
                sound = AudioManager.FX_KEYPRESS_RETURN;
                break;
            case CODE_SPACE:
                sound = AudioManager.FX_KEYPRESS_SPACEBAR;
                break;
            default:
                sound = AudioManager.FX_KEYPRESS_STANDARD;
                break;
        }
        mAudioManager.playSoundEffect(sound);
    }
}
