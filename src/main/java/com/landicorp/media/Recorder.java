/*
 * Records from the microphone into a given file using the default output format and encoder;
 * startRecorder configures and starts a MediaRecorder, and stopRecorder ends and releases it.
 */
package com.landicorp.media;

import android.media.MediaRecorder;

import com.landicorp.poslog.Log;

import java.io.IOException;

public class Recorder {
	private final String TAG="landi_tag_andcomlib_recorder";
	MediaRecorder recorder=null;

    public void startRecorder(String stroutputfile)
    {
    	Log.i(TAG, "startRecorder...");
    	init(stroutputfile);
    	if(recorder!=null){
    		recorder.start();
    	}
    }  
      
    private void init(String stroutputfile){
    	// A new recorder is built only when none exists; stopRecorder nulls it, so each start
    	// after a stop gets a fresh one.
    	if(recorder==null){
    		recorder=new MediaRecorder();
    	}
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
        recorder.setOutputFile(stroutputfile);
        // A failed prepare is printed and the recorder is released, so the start() call that
        // follows is skipped.
        try {
			recorder.prepare();
		} catch (IOException e) {
			e.printStackTrace();
			recorder.release();
			recorder=null;
		}
    }

    public void stopRecorder()   
    {   
    	// Calling stop before start, or twice in a row, does nothing.
    	if(recorder!=null){//避免控制先后顺序，在此做保护
    		Log.i(TAG, "stopRecorder...");
    		recorder.stop();    
            recorder.release();  
            recorder=null;
    	}  	
    }
}
