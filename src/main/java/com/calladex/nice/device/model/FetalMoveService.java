/*
 * Bound service that reports volume changes to one listener. onBind builds a ContentObserver that
 * remembers the music-stream volume; startVolumeControl registers it for Settings.System changes,
 * and on each notification the observer compares the current music volume with the remembered one
 * and calls VolumeListener.changed only when they differ. finishVolumeControl, or onUnbind while
 * registered, removes the observer. startVolumeControl relies on onBind having created the
 * observer first.
 */
package com.calladex.nice.device.model;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;

public class FetalMoveService extends Service {

    private VolumeListener mListener;

    private FetalMoveContentObserver mContentObserver;

    /**
     * Handed to in-process clients so getService reaches this instance directly.
     */
    private final IBinder mBinder = new LocalBinder();
    
    private boolean mRegistered;

    @Override
    public IBinder onBind(Intent intent) {
        init();
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        if(mRegistered)
            finishVolumeControl();
        return super.onUnbind(intent);
    }

    private void init(){
        mContentObserver = new FetalMoveContentObserver(getBaseContext(), new Handler());
    }

    /**
     * Keeps only the latest listener; the flag tells onUnbind whether there is an observer to
     * remove.
     */
    public void startVolumeControl(VolumeListener listener){
        mListener = listener;
        mRegistered = true;
        // Passing true also matches descendant URIs, so any system setting change reaches
        // onChange, which then filters by volume.
        getApplicationContext().getContentResolver()
                .registerContentObserver(Settings.System.CONTENT_URI, true, mContentObserver);
    }

    public void finishVolumeControl(){
        mRegistered = false;
        getApplicationContext().getContentResolver().unregisterContentObserver(mContentObserver);
    }

    public interface VolumeListener{
        void changed();
    }

    public class FetalMoveContentObserver extends ContentObserver {

        private AudioManager audioManager;
        private int previousVolume;

        public FetalMoveContentObserver(Context c, Handler handler) {
            super(handler);
            // recording what the previous volume level is, so we know whether the volume was increased or decreased
            audioManager = (AudioManager)c. getSystemService(Context. AUDIO_SERVICE);
            // Baseline for the first comparison, read when the observer is built.
            previousVolume = audioManager.getStreamVolume(AudioManager. STREAM_MUSIC);
        }

        @Override
        public boolean deliverSelfNotifications() {
            return false;
        }

        @Override
        public void onChange(boolean selfChange) {

            // A step either way counts: 7 to 6 or 7 to 8 gives a nonzero delta, updates the
            // baseline and notifies once, while other settings changes leave the volume equal and
            // are dropped.
            int currentVolume = audioManager.getStreamVolume(AudioManager. STREAM_MUSIC);

            int delta=previousVolume-currentVolume;

            if(Math.abs(delta)>0){
                previousVolume=currentVolume;
                if(mListener!=null)
                    mListener.changed();
            }
        }
    }

    public class LocalBinder extends Binder {
        public FetalMoveService getService() {
            return FetalMoveService.this;
        }
    }
}
