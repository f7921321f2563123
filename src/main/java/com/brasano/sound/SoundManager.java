/*
 * Reads the device's ringer mode once, at construction, so getAudioStatus keeps returning that
 * value even after the user changes the mode.
 */
package com.brasano.sound;

import android.content.Context;
import android.media.AudioManager;

public class SoundManager {
	private int audioStatus;
	
	public SoundManager(Context context){
		 AudioManager myAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		 audioStatus = myAudioManager.getRingerMode();
	}
	
	public int getAudioStatus(){
		return audioStatus;
	}
}
