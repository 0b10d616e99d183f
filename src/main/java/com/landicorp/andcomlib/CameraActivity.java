/*
 * Builds a camera test screen in code: a vertical layout holding the Camera view and PREVIEW and
 * PIC buttons. PREVIEW opens the camera and starts the preview on the main thread, while PIC takes
 * a picture on a new thread. onDestroy stops the preview and closes the camera.
 */
package com.landicorp.andcomlib;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.landicorp.camera.Camera;
import com.landicorp.poslog.Log;
import com.landicorp.sdcard.SDCard;

public class CameraActivity extends Activity {

	Camera camera;
	Button btn_pic,btn_preview;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		camera=new Camera(this, false, 300, 300);
		
		Log.i("landi_tag", "SDPATH："+new SDCard().getSDCardPath());
		
		// Pictures go under the SD card path followed by LandiTest/, joined by plain string
		// concatenation.
		camera.setPicSavePath(new SDCard().getSDCardPath()+"LandiTest/");
		
		LinearLayout linearLayout=new LinearLayout(this);
		linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		camera.setLayoutParams(new ViewGroup.LayoutParams(150, 150));
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.addView(camera);
		btn_preview=new Button(this);
		btn_preview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		btn_pic=new Button(this);
		btn_preview.setText("PREVIEW");
		btn_pic.setText("PIC");
		btn_pic.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Must run after both buttons are created above, because it sets listeners on them.
		setListener();
		linearLayout.addView(btn_preview);
		linearLayout.addView(btn_pic);
		setContentView(linearLayout);	
	}



	private void initView(){
		btn_pic=(Button)findViewById(R.id.btn_camera_pic);
		btn_preview=(Button)findViewById(R.id.btn_camera_preview);
	}
	
	private void setListener(){
		btn_preview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.i("landi_tag", "openCamera:"+camera.openCamera());
				camera.cameraOn(true);
				camera.startPreview();
			}
		});
		
		btn_pic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new Thread(){

					@Override
					public void run() {
						super.run();
						// cameraOn is called with false before takePicture, the opposite flag from
						// the preview button.
						camera.cameraOn(false);
						camera.takePicture();
						
					}
					
				}.start();
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The preview is stopped before the camera is closed, and both calls run even if PREVIEW
		// was never pressed.
		camera.stopPreview();
		camera.closeCamera();
	}

	
 
}
