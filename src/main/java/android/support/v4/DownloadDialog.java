/*
 * Progress dialog that runs a DownloadTask for a url and save path set beforehand, reporting
 * progress and outcome through a Handler. setDownloadInfo must come before either show overload or
 * startDownload, since each builds its task from those fields, and setListener must be called as
 * well, because completion and failure go to the listener. Messages with what 0 carry a percentage
 * string, 1 means success, and any other value is a failure carrying a message string.
 */
package android.support.v4;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;

public class DownloadDialog extends BaseDialog {

	private String url; // 地址
	private String savePath; // 保存路径
	public int state = 1; // 下载状态

	private ProgressBar progressBar;
	private TextView messageView;

	private TextView pctView;

	private DownloadListener listener;

	public interface DownloadListener {
		public void onSucess();

		public void onFailure(String message);
	}

	private DownloadTask downloadTask;

	public DownloadDialog(Context context) {
		super(context);

		View view = getInfater().inflate(R.layout("R.layout.com_dialog_progress"),
				null);

		messageView = (TextView) view
				.findViewById(R.viewId("R.id.dialog_message"));
		pctView = (TextView) view.findViewById(R.viewId("R.id.pct_message"));

		progressBar = (ProgressBar) view
				.findViewById(R.viewId("R.id.progressBar1"));
		progressBar.setMax(100);

		this.addContentView(view, null);
	}

	@Override
	protected void addContentView(View contentView, ViewGroup.LayoutParams params) {
		super.addContentView(contentView, params);
	}

	public void setMessageRes(int messageRes) {
		this.setMessage(context.getString(messageRes));
	}

	public void setMessage(CharSequence message) {
		messageView.setText(message);
	}

	public void setDownloadInfo(String url, String savePath) {
		this.url = url;
		this.savePath = savePath;
	}

	/**
	 * 重置下载状态
	 */
	public void resetState() {
		this.state = 1;
	}

	@Override
	public void show() {
		super.show();
		// Each call starts a new task and overwrites the stored reference, so the negative button
		// cancels only the most recent task.
		File saveFile = new File(savePath);
		downloadTask = new DownloadTask(context, url, saveFile, handler);
		downloadTask.start();

	}

	@Override
	public void show(Boolean outCanceled) {
		super.show(outCanceled);
		File saveFile = new File(savePath);
		downloadTask = new DownloadTask(context, url, saveFile, handler);
		downloadTask.start();
	}

	public void startDownload(final Handler callback) {
		File saveFile = new File(savePath);
		// Unlike the built-in handler, this one forwards each progress string to the caller's
		// handler as what 0 and leaves the percentage text unchanged.
		downloadTask = new DownloadTask(context, url, saveFile, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					String shownum = (String) msg.obj;
					callback.sendMessage(callback.obtainMessage(0, msg.obj));
					progressBar.setProgress(Integer.parseInt(shownum));
				} else if(msg.what == 1){
					listener.onSucess();
				} else {
					listener.onFailure((String) msg.obj);
				}
			}
		});
		downloadTask.start();

	}

	public void setNegativeButtonRes(int resId, final ButtonClickListener buttonListener) {
		this.setNegativeButton(context.getString(resId), buttonListener);
	}

	@Override
	public void setNegativeButton(CharSequence text,
			final ButtonClickListener buttonListener) {
		super.setNegativeButton(text, new ButtonClickListener() {
			@Override
			public void onButtonClick(int button, View view) {
				// Cancels the current task before delegating to the caller's listener;
				// downloadTask is assigned only by show or startDownload, so one of them must have
				// run first.
				downloadTask.cancel();
				buttonListener.onButtonClick(button, view);
			}
		});
	}

	public void setListener(DownloadListener listener) {
		this.listener = listener;
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {

				// The string must parse as an integer; progress uses the 0..100 scale set by
				// setMax in the constructor.
				String shownum = (String) msg.obj;
				// 设置TextView显示下载百分比
				pctView.setText(shownum + "%");
				// 更新进度条的长度
				progressBar.setProgress(Integer.parseInt(shownum));

			} else if (msg.what == 1) {

				// 下载完成
				listener.onSucess();

			} else {

				listener.onFailure((String) msg.obj);
			}
		}
	};

}
