/*
 * Plays a beep for a successful scan or a negative tone for a failed one. Every Sound instance
 * shares a single static ToneGenerator on the notification stream at full volume.
 */
package hf.lskj.com.carstockcount.utils.UHF;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * 扫描提示音:成功与失败各一种系统提示音
 */
public class Sound {
    private static final int DEFAULT_DURATION = 150;
    private static ToneGenerator toneGenerator;

    public Sound(Context context) {
        // Locked on the class, so concurrent constructors still create only one generator.
        synchronized (Sound.class) {
            if (toneGenerator == null) {
                toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME);
            }
        }
    }

    /**
     * @param success  true 成功提示音, false 失败提示音
     * @param duration 时长(毫秒), 0 为默认时长
     */
    public void callAlarm(boolean success, int duration) {
        // The tone stops by itself after the given milliseconds. For example, a duration of 0 or
        // -5 plays for the default 150 ms.
        toneGenerator.startTone(success ? ToneGenerator.TONE_PROP_BEEP : ToneGenerator.TONE_PROP_NACK,
                duration > 0 ? duration : DEFAULT_DURATION);
    }
}
