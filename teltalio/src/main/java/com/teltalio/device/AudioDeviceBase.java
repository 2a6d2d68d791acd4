/*
 * Base for devices attached through the headset jack. connect saves the current music-stream
 * volume, raises it to maximum and starts listening for headset plug broadcasts. The subclass
 * hears these as connected() when a plug with a microphone is present and disconnected()
 * otherwise. disconnect restores the saved volume and stops listening, so connect must have run
 * first.
 */
package com.teltalio.device;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.teltalio.util.LogUtil;

public abstract class AudioDeviceBase extends DeviceBase {

    /**
     * mVolume is the music-stream level saved in connect, which disconnect puts back.
     */
    private int mVolume, mMaxVolume;
    private String tag = "AudioDeviceBase";
    private AudioManager mAudioManager;
    protected Context mContext;

    public AudioDeviceBase() {

    }

    @Override
    public void connect(Context context) {
        mContext = context;
        // 取得audiomanage的实例
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

        mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        mVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        // Routes the hardware volume keys to the music stream while this activity is shown; a
        // context that is not an activity skips this.
        if(mContext instanceof Activity){
            ((Activity) mContext).setVolumeControlStream(AudioManager.STREAM_MUSIC);
        }
        // Flags 0 change the level without showing the system volume UI.
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mMaxVolume, 0);
        registerHeadsetReceiver();
    }

    private void registerHeadsetReceiver() {
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        iFilter.addCategory(Intent.CATEGORY_DEFAULT);
        // ACTION_HEADSET_PLUG is sticky, so the current plug state is delivered right after
        // registering and reaches connected or disconnected at once.
        mContext.registerReceiver(mHeadsetReceiver, iFilter);
    }

    private void resetVolume() {
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mVolume, 0);
    }

    @Override
    public void disconnect(Context context) {
        // Any exception is ignored. Without a prior connect, the null audio manager throws here
        // and the unregister is skipped.
        try {
            resetVolume();
            mContext.unregisterReceiver(mHeadsetReceiver);
        } catch (Exception ex) {
        }
    }

    private final BroadcastReceiver mHeadsetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
                // A missing extra counts as 0, so only state 1 reads as plugged and only
                // microphone 1 as having a mic.
                boolean hasHeadset = intent.getIntExtra("state", 0) == 1;

                boolean hasMicroPhone = intent.getIntExtra("microphone", 0) == 1;

                LogUtil.log(tag, intent.getAction() + "       hasHeadset:" + hasHeadset + ",hasMicroPhone:" + hasMicroPhone);

                // Only a plug with a microphone counts; for example, state 1 with microphone 0
                // calls disconnected.
                if (hasHeadset && hasMicroPhone) {
                    connected();
                } else {
                    disconnected();
                }
            }
        }
    };

    protected abstract void connected();

    protected abstract void disconnected();

}
