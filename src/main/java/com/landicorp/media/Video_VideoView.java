/*
 * Plays a video in a VideoView shown inside an AlertDialog. startVideo builds a new VideoView with
 * a MediaController, starts it and shows it in a dialog; stopVideo stops playback and dismisses
 * that dialog. The fields hold only the latest view and dialog, so each start replaces the
 * references from the previous one.
 */
package com.landicorp.media;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * 此类实现播放一个视频的功能：开始、停止、播放状态的获取
 * 此类不能与Video_SurfaceView并用；
 *
 */
public class Video_VideoView {
	
	VideoView mVideoView=null;
	Dialog dialog=null;
	AlertDialog.Builder builder=null;
	Context context;
	
	public Video_VideoView(Context context) {
		super();
		this.context=context;
	}
	/**
	 * 是否在播放
	 * @return
	 */
	public boolean isPlaying(){
		if(mVideoView!=null){
			return mVideoView.isPlaying();
		}
		return false;
	}	
	/**
	 * 开始播放视频
	 * @param url  字符串  例如：/sdcard/2.mp4  （扩展名为.mp4即可）
	 */
	public void startVideo(String url){
		playSet(url);
		dlgShow();
	}
	/**
	 * 暂停播放视频
	 */
	public void pauseVideo(){
		if(mVideoView!=null){
			mVideoView.pause();
		}	
	}
	/**
	 * 停止播放视频
	 */
	public void stopVideo(){
		// Does nothing if startVideo was never called.
		if(mVideoView!=null){
			mVideoView.stopPlayback();
			dlgDismiss();
		}
	}
	
	/*
	 * set file to videoview
	 */
	private void playSet(String url){
		// Each call drops the previous view and creates a fresh one bound to the stored context.
		if(mVideoView!=null){
			mVideoView=null;
		}
		if(mVideoView==null){
			mVideoView = new VideoView(context);  
		}
		Uri uri = Uri.parse(url);  
		MediaController mediaController = new MediaController(context);  
		mVideoView.setMediaController(mediaController);
		mVideoView.setVideoURI(uri);  
		mVideoView.start();  
	}

	private void dlgShow(){
		if(builder!=null){
			builder=null;
			dialog=null;
		}
		if(builder==null){
			builder = new AlertDialog.Builder(context);
		}
		builder.setView(mVideoView);  
		builder.create();  
		// Keeps the shown dialog so that dlgDismiss can close it.
		dialog = builder.show();  
	}
	
	
	private void dlgDismiss()
	{
		if(dialog!=null)
		{
			dialog.dismiss();
			dialog=null;
		}
	}
	
}
