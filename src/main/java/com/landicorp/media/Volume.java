/*
 * Thin wrapper over the system AudioManager for reading and setting the volume of a given stream
 * type.
 */
package com.landicorp.media;

import android.content.Context;
import android.media.AudioManager;

/**
 * 此类用于控制系统音量的大小，可获取当前可设置的最大音量值以及当前音量大小
 *
 */
public class Volume {
	
	private static final String TAG="landi_tag_andcomlib_Volume";
	Context context=null;
	AudioManager mAudioManager;
	
	public Volume(Context context){
		super();
		this.context=context;
		// Fetched once in the constructor; every method goes through this manager.
		mAudioManager=(AudioManager) context.getSystemService(Context.AUDIO_SERVICE);//获取声音管理器
	}
	
	/**
	 * 获取最大音量
	 * @param streamType  可查找AudioManager类提供的音量流（如AudioManager.STREAM_MUSIC等）
	 * @return
	 */
	public int getMaxVolume(int streamType){
		return mAudioManager.getStreamMaxVolume(streamType);
	}
	/**
	 * 获取当前音量
	 * @param streamType  可查找AudioManager类提供的音量流（如AudioManager.STREAM_MUSIC等）
	 * @return
	 */
	public int getCurrentVolume(int streamType){
		return mAudioManager.getStreamVolume(streamType);
	}
	/**
	 * 设置系统音量  例：设置音频流音量：mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,5,Flags);
	 * @param streamType 该参数可查找AudioManager类提供的音量流（如AudioManager.STREAM_MUSIC等）
	 * @param volume  修改的音量值  该参数一般是由getMaxVolume获得的值进行修改的
	 */
	public void setVolume(int streamType,int volume){
		// FLAG_PLAY_SOUND makes the system play a sound when the volume changes; the value should
		// lie between 0 and getMaxVolume for the same stream, e.g. 0 to 15 if that returns 15.
		mAudioManager.setStreamVolume(streamType, volume, AudioManager.FLAG_PLAY_SOUND);
	}

}
