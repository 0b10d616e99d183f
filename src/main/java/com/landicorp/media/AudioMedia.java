/*
 * Wraps one MediaPlayer for playing, pausing, resuming and stopping a single audio file;
 * stopAudioPlay releases and nulls the player and startAudioPlay recreates it, so the object stays
 * usable after a stop.
 */
package com.landicorp.media;

import android.media.MediaPlayer;

import com.landicorp.poslog.Log;

/**
 * 此类用于音频的播放、停止、暂停、恢复、播放状态的获取
 *
 */
public class AudioMedia {
	
	private static final String TAG="landi_tag_andcomlib_AudioMedia";
	MediaPlayer myMediaPlayer=new MediaPlayer();
	/**
	 * 是否在播放
	 * @return
	 */
	public boolean isAudioPlay() {
		
		if(myMediaPlayer!=null){
			return myMediaPlayer.isPlaying();
		}
		return false;
	}
	/**
	 * 播放音频
	 * @param playFile  音频文件路径:如：/sdcard/1.mp3
	 * @param isLoop	true:循环播放 、 false: 只播放一次
	 * @return
	 */
	public boolean startAudioPlay(String playFile,boolean isLoop) {
		Log.i(TAG, "playFile:"+playFile+" ; isLoop:"+isLoop);
		// Recreates the player after stopAudioPlay has released it.
		if (myMediaPlayer == null) {
			myMediaPlayer = new MediaPlayer();
		}

		try {
			// reset lets the same player take a new file on each call; any failure while setting
			// up or starting prints the trace and returns false.
			myMediaPlayer.reset();
		myMediaPlayer.setDataSource(playFile);
		myMediaPlayer.prepare();
		myMediaPlayer.setLooping(isLoop);// true为单曲循环
		myMediaPlayer.start();
		return true;
		} catch (Exception e) {
		e.printStackTrace();
		return false;
		}
	}
	
	/**
	 * 停止音频播放
	 */
	public void stopAudioPlay() {  
		 if(myMediaPlayer!=null){    
		 myMediaPlayer.stop();    
		 myMediaPlayer.release(); 
		 myMediaPlayer=null;
		 }  
	 }  
	
	/**
	 * 暂停音频播放
	 */
	public void pauseAudioPlay(){
		if((myMediaPlayer!=null)&&(myMediaPlayer.isPlaying())){
			myMediaPlayer.pause();//暂停，若要继续播放，则执行start()方法，而不是重new一个对象
		}
	}
	
	/**
	 * 恢复音频播放
	 */
	public void resumeAudioPlay(){
		// Restarts a paused player; after a stop it does nothing, because the player is then null.
		if((myMediaPlayer!=null)&&(!myMediaPlayer.isPlaying())){
			myMediaPlayer.start();
		}
	}

}
