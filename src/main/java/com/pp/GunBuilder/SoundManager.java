/*
 * Wraps a SoundPool of up to three simultaneous streams: addSound loads a raw resource and keeps
 * the pool's sample id under the caller's index, and playSound plays it at the current music
 * volume.
 */
package com.pp.GunBuilder;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseArray;

public class SoundManager {

   private SoundPool mSoundPool;
   private SparseArray mSparseArray;
   private AudioManager  mAudioManager;
   private Context c;

   public SoundManager(Context c) {
      this.c=c;
      mSoundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
      mSparseArray = new SparseArray();
      mAudioManager = (AudioManager) c.getSystemService(Context.AUDIO_SERVICE);
   }

   public void addSound(int index,int soundID){
      mSparseArray.put(index, mSoundPool.load(c,soundID,1));
   }

   public void playSound(int index){
      float streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

      // Example: volume 9 of 15 gives 0.6 for both channels. An index never added makes the
      // unboxing below throw.
      streamVolume = streamVolume/mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

      mSoundPool.play((Integer) mSparseArray.get(index), streamVolume, streamVolume, 1, 0, 1f);

   }

}
