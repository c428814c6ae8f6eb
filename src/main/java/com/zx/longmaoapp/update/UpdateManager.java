/*
 * Asks the user to update, then downloads the package from the given URL on a background thread
 * into the app's files directory and starts the system installer. The worker thread writes
 * progress into a shared field and posts message codes to a main-looper Handler. The Handler moves
 * the progress bar, installs on finish, or shows a toast on failure. The cancel button sets a flag
 * that the download loop checks before each read; after a cancel the partial file stays and no
 * install is attempted.
 */
package com.zx.longmaoapp.update;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.Toast;

/**
 * 版本更新：提示、下载安装包并安装
 */
public class UpdateManager {
	private static final int DOWNLOAD = 1;// 下载中
	private static final int DOWNLOAD_FINISH = 2;// 下载完成
	private static final int DOWNLOAD_FAIL = 3;// 下载失败
	private Context mContext;
	private String downUrl;
	private File apkFile;
	/**
	 * Percent from 0 to 100, written by the download thread and read by the Handler.
	 */
	private int progress;
	/**
	 * Set by the cancel button and checked by the download loop before each read.
	 */
	private boolean cancelUpdate = false;
	private ProgressBar mProgress;
	private Dialog mDownloadDialog;

	/**
	 * Bound to the main looper, so handleMessage touches views on the UI thread even though the
	 * messages are sent from the worker thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD:
				// Shows the last value the worker wrote, which can move ahead of the message being
				// handled.
				mProgress.setProgress(progress);
				break;
			case DOWNLOAD_FINISH:
				mDownloadDialog.dismiss();
				installApk();
				break;
			case DOWNLOAD_FAIL:
				mDownloadDialog.dismiss();
				Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	public UpdateManager(Context context, String downUrl) {
		this.mContext = context;
		// 商店页面里的地址可能带引号
		this.downUrl = downUrl.replace("\"", "").trim();
	}

	/** 提示更新 */
	public void checkUpdate() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("软件更新");
		builder.setMessage("检测到新版本，立即更新吗？");
		builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				showDownloadDialog();
			}
		});
		builder.setNegativeButton("稍后更新", null);
		builder.create().show();
	}

	/** 下载进度对话框 */
	private void showDownloadDialog() {
		mProgress = new ProgressBar(mContext, null,
				android.R.attr.progressBarStyleHorizontal);
		mProgress.setMax(100);
		// 20 dp in pixels: a density of 2.0 gives 40 px of padding on each side.
		int p = (int) (20 * mContext.getResources().getDisplayMetrics().density);
		mProgress.setPadding(p, p, p, p);
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("正在更新");
		builder.setView(mProgress);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				cancelUpdate = true;
			}
		});
		mDownloadDialog = builder.create();
		mDownloadDialog.setCanceledOnTouchOutside(false);
		mDownloadDialog.show();
		// Started only after mProgress and mDownloadDialog are set, because the Handler uses both
		// as soon as messages arrive.
		downloadApk();
	}

	/** 子线程下载安装包 */
	private void downloadApk() {
		// External app storage can be unavailable and return null; the internal files directory is
		// used then.
		File dir = mContext.getExternalFilesDir(null);
		if (dir == null) {
			dir = mContext.getFilesDir();
		}
		// The same name every time, so a new download overwrites the previous file.
		apkFile = new File(dir, "update.apk");
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(downUrl)
							.openConnection();
					conn.connect();
					int length = conn.getContentLength();
					InputStream is = conn.getInputStream();
					FileOutputStream fos = new FileOutputStream(apkFile);
					int count = 0;
					byte[] buf = new byte[1024];
					int numread;
					while (!cancelUpdate && (numread = is.read(buf)) > 0) {
						fos.write(buf, 0, numread);
						count += numread;
						// A server that sends no length gives -1; progress then stays at 0, but
						// update messages are still sent.
						if (length > 0) {
							// 100L keeps the product in long: count 512000 with length 1024000
							// gives 51200000 / 1024000 = 50, and int math would overflow once
							// count passed about 21 million bytes.
							progress = (int) (count * 100L / length);
						}
						mHandler.sendEmptyMessage(DOWNLOAD);
					}
					fos.close();
					is.close();
					conn.disconnect();
					// After a cancel no message is sent; the cancel button has already dismissed
					// the dialog.
					if (!cancelUpdate) {
						mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any connection, read or write error dismisses the dialog and shows a toast;
					// a partly written file is left in place.
					mHandler.sendEmptyMessage(DOWNLOAD_FAIL);
				}
			}
		}).start();
	}

	/** 安装 */
	private void installApk() {
		// Does nothing if no file was written.
		if (!apkFile.exists()) {
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.fromFile(apkFile),
				"application/vnd.android.package-archive");
		// Needed because mContext need not be an Activity, and starting an activity from any other
		// context requires a new task.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);
	}
}
