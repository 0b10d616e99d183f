/*
 * Builds a video test screen in code: a 300×300 Video_SurfaceView with start and stop buttons that
 * play a fixed AVI file and stop it. onCreate calls only videoTest. init and setBtnClickListen
 * wire the recorder, audio and video buttons, and test polls headset detection on a thread until
 * onDestroy sets isExit. Those helpers need a content view with the matching ids and the recorder,
 * audioMedia and headsetPlug fields set first.
 */
package com.landicorp.andcomlib;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.landicorp.media.AudioMedia;
import com.landicorp.media.HeadsetPlug;
import com.landicorp.media.Recorder;
import com.landicorp.media.Video_SurfaceView;

public class MediaActivity extends Activity
{
	private static final String TAG = "landi_tag_andcomlib_mediaActivity";
	Button btn_startRecorder, btn_stopRecorder, btn_startAudio,
			btn_stopAudio,btn_startVideo,btn_stopVideo;
	Recorder recorder;
	Video_SurfaceView video_surfaceView;
	AudioMedia audioMedia;
	HeadsetPlug headsetPlug;
	/**
	 * Stop flag for the polling loop in test; onDestroy sets it.
	 */
	boolean isExit = false;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		videoTest();
	}
	
	private void videoTest()
	{
		// The whole screen is built in code, so no XML layout is loaded on this path.
		LinearLayout linearLayout = new LinearLayout(this);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		linearLayout.setLayoutParams(params);
		
		video_surfaceView = new Video_SurfaceView(this);
		// Fixed size of 300 by 300 pixels for the video surface.
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(300,300);
		video_surfaceView.setLayoutParams(layoutParams);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.addView(video_surfaceView);
		btn_startVideo = new Button(this);
		btn_startVideo.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		btn_stopVideo = new Button(this);
		btn_startVideo.setText("StartVideo");
		btn_stopVideo.setText("StopVideo");
		btn_stopVideo.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		linearLayout.addView(btn_startVideo);
		linearLayout.addView(btn_stopVideo);
		// Called after all children are added, so the finished tree becomes the content view.
		setContentView(linearLayout);
		btn_startVideo.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				video_surfaceView.startVideo("/mnt/sdcard/int_test_video.avi", false);
			}
		});
		
		btn_stopVideo.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				video_surfaceView.stopVideo();
			}
		});
	
	}
	
	/**
	 * Logs headsetPlug.isDetect() in a loop with no delay until isExit becomes true; headsetPlug
	 * must be non-null before this is called.
	 */
	public void test()
	{
		new Thread()
		{
			@Override
			public void run()
			{
				super.run();
				while (!isExit)
				{
					Log.i(TAG, "isDetect:" + headsetPlug.isDetect());
				}
			}
		}.start();;
	}
	
	/**
	 * findViewById returns these buttons only if the current content view holds these ids, so a
	 * layout that contains them must be set first.
	 */
	private void init()
	{
		btn_startRecorder = (Button) findViewById(R.id.btn_startRecorder);
		btn_stopRecorder = (Button) findViewById(R.id.btn_stopRecorder);
		
		btn_startAudio = (Button) findViewById(R.id.btn_startAudio);
		btn_stopAudio = (Button) findViewById(R.id.btn_stopAudio);
		
	}
	
	private void setBtnClickListen()
	{
		btn_startRecorder.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// The current time in milliseconds goes into the file name, so each recording
				// writes a new file.
				recorder.startRecorder(Environment.getExternalStorageDirectory().getPath()
						+ "/readCharacteristicNotification"
						+ System.currentTimeMillis() + ".amr");
			}
		});
		
		btn_stopRecorder.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				recorder.stopRecorder();
				
			}
		});
		
		btn_startAudio.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				audioMedia.startAudioPlay("/storage/sdcard1/int_test_audio.aac",
						true);
			}
		});
		
		btn_stopAudio.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				audioMedia.stopAudioPlay();
			}
		});
		
		// setOnClickListener replaces any earlier listener, so these two override the ones
		// videoTest set; the buttons must already exist from videoTest.
		btn_startVideo.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				video_surfaceView.startVideo("/mnt/sdcard/int_test_video.avi", false);
			}
		});
		
		btn_stopVideo.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				video_surfaceView.stopVideo();
			}
		});
		
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// headsetPlug may never have been set, so it is unregistered only when present.
		if (headsetPlug != null)
		{
			headsetPlug.unRegisterHeadsetPlug();
		}
		// Lets the loop started by test end on its next check.
		isExit = true;
	}
}
