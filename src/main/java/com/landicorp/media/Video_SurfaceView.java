/*
 * A SurfaceView that plays a video file onto its own surface with a MediaPlayer. The constructor
 * registers the view as its holder's callback, though the three callback methods do nothing.
 * startVideo creates the player when needed, and setVideo attaches it to the holder, loads the
 * file and starts playback. stopVideo stops, releases and clears the player, so the next
 * startVideo builds a new one.
 */
package com.landicorp.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.landicorp.poslog.Log;

/**
 * 此类实现播放一个视频的功能：开始、停止、播放状态的获取
 * 此类不能与Video_VideoView并用；即：使用Video_SurfaceView不能使用Video_VideoView，使用Video_VideoView不能使用Video_SurfaceView
 *
 */
public class Video_SurfaceView extends SurfaceView implements SurfaceHolder.Callback{
	
	private static final String TAG="landi_tag_andcomlib_Video";
	
	private MediaPlayer mediaPlayer;
	/**
	 * Obtained in the constructor and passed to the player in setVideo so that frames are drawn on
	 * this view.
	 */
	private SurfaceHolder surfaceHolder;
	Context context;

	public Video_SurfaceView(Context context) {
		super(context);
		this.context=context;
		surfaceHolder = this.getHolder();   
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);   
        surfaceHolder.addCallback(this);   
	}	
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,int height) {
	
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	
	}
	/**
	 * 开始播放视频
	 * @param file    字符串  例如：/sdcard/2.mp4  （扩展名为.mp4即可）
	 * @param isLoop  true:循环
	 * @return
	 */
	public boolean startVideo(String file,boolean isLoop){
		if (mediaPlayer == null) {   
           mediaPlayer = new MediaPlayer();
        }
		return setVideo(file,isLoop);
	}
	/**
	 * 停止播放
	 */
	public void stopVideo(){
		// Stops only when playing but releases the player either way, so a paused video is also
		// torn down.
		if(mediaPlayer!=null){
			if(mediaPlayer.isPlaying()){ 
				Log.i(TAG, "##########stop Video############");
				mediaPlayer.stop(); 
			}else{
				Log.i(TAG, "##########video is no playing############");
			}
			Log.i(TAG, "##########release video############");
			mediaPlayer.release();
			mediaPlayer=null;
		}else{
			Log.i(TAG, "#############no mediaPlayer#########################");
		}
	}
	/**
	 * 暂停播放
	 */
	public void pauseVideo(){
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause(); 
		}
	}
	
	/**
	 * 视频是否在播放
	 * @return  true:正在播放
	 */
	public boolean isVideoPlaying(){
		if(mediaPlayer!=null){
			return mediaPlayer.isPlaying();
		}
		return false;
	}
	
	/*
	 * set file to mediaplayer
	 */
	private boolean setVideo(String path,boolean isLoop){
		// reset lets a reused player take a new path; the stream type and display are set before
		// the data source is loaded.
		mediaPlayer.reset();   
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);   
        mediaPlayer.setDisplay(surfaceHolder);   
			
        try {
			mediaPlayer.setDataSource(path);
			mediaPlayer.prepare();
			mediaPlayer.start();
			// Looping is applied after start; a failure anywhere in loading or starting returns
			// false.
			mediaPlayer.setLooping(isLoop);//循环
			Log.i(TAG, "##########startVideo success#########");
			return true;
		} catch (Exception e) {
		    e.printStackTrace();
		    Log.i(TAG, "##########startVideo error#########");
		    return false;
		}
	}
}
