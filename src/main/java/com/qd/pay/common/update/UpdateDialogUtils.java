/*
 * Shows a progress dialog that runs a DownloadThread and reflects its progress messages in a
 * percentage label and a progress bar from 0 to 100. setParams and setStateListener must come
 * before show or backround, and each of those builds a File from the stored name and starts a new
 * thread. Messages with what 0 carry progress text, 1 means finished and any other value carries a
 * failure message. The negative button cancels the running thread before it calls the caller's
 * handler.
 */
package com.qd.pay.common.update;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qd.pay.R;
import com.qd.pay.common.dialog.BaseDialog;

import java.io.File;

public class UpdateDialogUtils extends BaseDialog {
	
	private TextView msgText;
	private TextView pctText;
	private ProgressBar pb;
	private String downloadUrl;
	private String fileName;
	
	public int downloadCount = 1; 
	
	private DownloadThread thread;
	private StateListener listener;
	/**
	 * Created while the dialog is constructed, so it is bound to that thread's Looper and its
	 * callbacks run on that thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// 0: progress, 1: finished, otherwise: failure
			if (msg.what == 0) {				
				// The progress text must parse as an integer, e.g. "42" shows "42%" and sets the
				// bar to 42 of 100.
				String downloadStr = (String)msg.obj;
				pctText.setText(downloadStr + "%");
				pb.setProgress(Integer.parseInt(downloadStr));
			}else if (msg.what == 1) {
				listener.onSucess();
			}
			else {
				listener.onFailure((String)msg.obj);
			}
		};
	};		
	
	public UpdateDialogUtils(Context context) {
		super(context);
		View v = getInfater().inflate(R.layout.com_dialog_progress, null);
		msgText = (TextView) v.findViewById(R.id.dialog_message);
		pctText = (TextView) v.findViewById(R.id.pct_message);
		pb = (ProgressBar) v.findViewById(R.id.progressBar1);
		// Progress values arrive as percentages, so the bar's maximum is set to match them.
		pb.setMax(100);
		addContentView(v, null);
	}
	
	@Override
	public void addContentView(View content, ViewGroup.LayoutParams params) {
		super.addContentView(content, params);
	}
	
	public void setMessage(int resID) {
		setMessage(context.getString(resID));
	}
	
	public void setMessage(CharSequence message) {
		msgText.setText(message);		
	}
	
	public void setParams(String downloadUrl, String fileName) {
		this.downloadUrl = downloadUrl;
		this.fileName = fileName;
	}	
	
	public void resetDownloadCount(){
		downloadCount = 1;
	}

	@Override
	public void show() {
		super.show();
		// fileName comes from setParams, and each call to show starts a separate download thread.
		File f = new File(fileName);
		thread = new DownloadThread(context, downloadUrl, f, handler);
		thread.start();
	}
	@Override
	public void show(Boolean outSideCancel){
		super.show(outSideCancel);
		File f = new File(fileName);
		thread = new DownloadThread(context, downloadUrl, f, handler);
		thread.start();
	}
	
	/**
	 * Downloads without showing the dialog: progress is forwarded to mHandler as what 0 with the
	 * same text and still moves the bar, while completion and failure go to the listener.
	 */
	public void backround(final Handler mHandler) {
		File f = new File(fileName);
		thread = new DownloadThread(context, downloadUrl, f, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0){
					String downloadStr = (String)msg.obj;
					mHandler.sendMessage(mHandler.obtainMessage(0, msg.obj));
					pb.setProgress(Integer.parseInt(downloadStr));
				} else if (msg.what == 1){
					listener.onSucess();
				} else{
					listener.onFailure((String) msg.obj);
				}
			}
				
		});
		thread.start();
	}

	
	public void setNegativeButton(int resID, final ButtonClickListener listener) {
		setNegativeButton(context.getString(resID), listener);
	}

	@Override
	public void setNegativeButton(CharSequence text,final ButtonClickListener listener) {
		super.setNegativeButton(text, new ButtonClickListener() {
			@Override
			public void onButtonClick(int button, View v) {
				// thread is set only by show or backround, so one of them must have run before
				// this button is clicked.
				thread.cancel();
				listener.onButtonClick(button, v);
			}
		});
	}	
	
	public void setStateListener(StateListener listener) {
		this.listener = listener;
	}
	
	public interface StateListener {
		void onFailure(String errMsg);
		void onSucess();
	}
}
