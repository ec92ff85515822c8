/*
 * Gives key presses an audible tone and a short vibration. The constructor looks up the vibrator
 * and audio services and builds a SoundPool and two tone generators, one on the system stream and
 * one on the music stream. playKeyTone walks a fallback chain from the system-stream tone to the
 * music-stream tone to the platform key click, and it rebuilds the tone generators if none of them
 * plays. releaseResources frees the tones and the pool and nulls their fields, while the vibrator
 * and audio manager are kept.
 */
package com.ixvavik.rc.utils;

import app.platform.CompatHelper;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.media.ToneGenerator;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import com.socks.library.KLog;

/**
 * 反馈工具类，用于处理按键的音效和颤动反馈
 * 负责管理ToneGenerator、SoundPool和Vibrator资源的生命周期
 */
public class FeedbackUtil {
    /**
     * May be null if the service is unavailable; vibrate checks it before use.
     */
    public final Vibrator vibrator;
    public SoundPool soundPool;
    /**
     * May be null; every playback step in playKeyTone requires it.
     */
    public final AudioManager audioManager;
    public ToneGenerator systemTone;
    public ToneGenerator mediaTone;

    public FeedbackUtil(Context context) {

        // 初始化振动器
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        
        // 初始化音频管理器
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        
        // 初始化音效发生器
        initToneGenerators();
        
        // 初始化SoundPool
        initSoundPool();
    }
    
    /**
     * 初始化音效发生器
     */
    public final void initToneGenerators() {
        // Each generator has its own try block, so failing to build one leaves only that field
        // null; an existing instance is released before being replaced, which matters because
        // playKeyTone can call this again.
        try {
            // 系统音效流，音量50%
            if (systemTone != null) {
                systemTone.release();
                systemTone = null;
            }
            // 50 is the volume on ToneGenerator's 0 to 100 scale.
            systemTone = new ToneGenerator(AudioManager.STREAM_SYSTEM, 50);
        } catch (Exception e) {
            KLog.d("FeedbackUtil", 4, "无法初始化系统音效ToneGenerator", e);
            systemTone = null;
        }
        
        try {
            // 多媒体音效流，音量50%
            if (mediaTone != null) {
                mediaTone.release();
                mediaTone = null;
            }
            mediaTone = new ToneGenerator(AudioManager.STREAM_MUSIC, 50);
        } catch (Exception e) {
            KLog.d("FeedbackUtil", 4, "无法初始化多媒体音效ToneGenerator", e);
            mediaTone = null;
        }
    }
    
    /**
     * 初始化SoundPool
     */
    private void initSoundPool() {
        try {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
                
            // Plays one stream at a time; if building fails, the field is left null.
            soundPool = new SoundPool.Builder()
                    .setMaxStreams(1)
                    .setAudioAttributes(audioAttributes)
                    .build();
        } catch (Exception e) {
            KLog.d("FeedbackUtil", 4, "无法初始化SoundPool", e);
            soundPool = null;
        }
    }

    /**
     * 播放按键提示
     * 使用多层方案播放：首选系统音效流，备选多媒体音效流，最后使用系统默认按键音
     */
    public final void playKeyTone() {
        boolean played = false;
        
        // 首选方案：通过系统音效流播放（按键音效）
        if (systemTone != null && audioManager != null) {
            try {
                // 检查系统音效流是否静音或音量为0
                int systemVolume = audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
                // A muted or zero-volume system stream skips to the music stream instead of
                // playing silently.
                if (systemVolume > 0) {
                    // 播放100ms的提示音
                    systemTone.startTone(ToneGenerator.TONE_PROP_BEEP, 100);
                    played = true;
                    KLog.d("FeedbackUtil", 2, "使用系统音效流播放按键音");
                }
            } catch (Exception e) {
                KLog.d("FeedbackUtil", 4, "系统音效流播放失败", e);
            }
        }
        
        // 备选方案：通过多媒体音效流播放
        if (!played && mediaTone != null && audioManager != null) {
            // Reached when the system tone was absent, muted or threw.
            try {
                // 检查多媒体音效流是否静音或音量为0
                int musicVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                if (musicVolume > 0) {
                    // 播放100ms的提示音
                    mediaTone.startTone(ToneGenerator.TONE_PROP_BEEP, 100);
                    played = true;
                    KLog.d("FeedbackUtil", 2, "使用多媒体音效流播放按键音");
                }
            } catch (Exception e) {
                KLog.d("FeedbackUtil", 4, "多媒体音效流播放失败", e);
            }
        }
        
        // 最终兜底方案：使用系统默认按键音
        if (!played && audioManager != null) {
            // Counted as played as soon as playSoundEffect returns without an exception.
            try {
                // 播放系统按键音效
                audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK);
                played = true;
                KLog.d("FeedbackUtil", 2, "使用系统默认按键音");
            } catch (Exception e) {
                KLog.d("FeedbackUtil", 4, "系统默认按键音播放失败", e);
            }
        }
        
        // Only reached when audioManager is null or the key click threw.
        if (!played) {
            KLog.d("FeedbackUtil", 4, "所有音效播放方案都失败，尝试重新初始化");
            // 最后尝试重新初始化音效发生器
            initToneGenerators();
        }
    }

    /**
     * 按键振动反馈
     * 兼容不同Android版本的振动实现
     */
    public final void vibrate() {
        // Devices without a vibrator return silently.
        if (vibrator == null || !vibrator.hasVibrator()) {
            return;
        }
        
        try {
            // 对于较新的设备（API 26+），使用VibrationEffect
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // API 26 and later get the effect from CompatHelper.createShortVibration; older
                // versions vibrate for a fixed 30 ms.
                VibrationEffect vibrationEffect = CompatHelper.createShortVibration();
                vibrator.vibrate(vibrationEffect);
            } else {
                // 兼容旧设备的振动方式
                vibrator.vibrate(30L);
            }
        } catch (Exception e) {
            KLog.d("FeedbackUtil", 4, "震动失败", e);
        }
    }
    
    /**
     * 释放资源
     * 应在不再需要时调用
     */
    public final void releaseResources() {
        // 释放ToneGenerator
        try {
            // Each resource is released in its own try, so a failure on one does not skip the
            // rest; nulling the fields makes a second call do nothing.
            if (systemTone != null) {
                systemTone.release();
                systemTone = null;
            }
        } catch (Exception e) {
            KLog.d("FeedbackUtil", 4, "释放主ToneGenerator失败", e);
        }
        
        try {
            if (mediaTone != null) {
                mediaTone.release();
                mediaTone = null;
            }
        } catch (Exception e) {
            KLog.d("FeedbackUtil", 4, "释放备用ToneGenerator失败", e);
        }
        
        // 释放SoundPool
        try {
            if (soundPool != null) {
                soundPool.release();
                soundPool = null;
            }
        } catch (Exception e) {
            KLog.d("FeedbackUtil", 4, "释放SoundPool失败", e);
        }
    }
}
