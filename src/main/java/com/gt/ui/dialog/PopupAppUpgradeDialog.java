/*
 * Offers an app update and, on confirm, downloads, checks and installs the new APK. onClick closes
 * the dialog, builds a horizontal ProgressDialog and hands the configured URL to startDownload.
 * startDownload shows the progress dialog and runs downloadApk on a new thread. downloadApk
 * streams the file to the storage directory, updates the percentage as it goes, and calls
 * isSignedAsThisApp. A mismatched file is deleted and raises an exception; otherwise installApk
 * cancels the progress dialog, opens the package installer and finishes the activity. Any
 * exception in the worker shows an error dialog, logs the error and cancels the progress dialog.
 */
package com.gt.ui.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.TextView;

import com.gt.trade_tr.R;
import com.gt.clientcore.GTConfig;
import com.gt.clientcore.GTLayoutMgr;
import com.gt.ui.ActionDialog;
import com.gt.ui.FragmentStateControlActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.HashSet;

public class PopupAppUpgradeDialog extends ActionDialog implements OnClickListener {
	
	/**
	 * This is set only in newInstance and is still used after the dialog closes, for the progress
	 * dialog, the error dialog and the installer.
	 */
	Activity activity;
	private String message;
	private Button confirmButton;
	private Button cancelButton;
	/**
	 * It is created in onClick before startDownload, and startDownload, downloadApk and installApk
	 * all assume it exists.
	 */
	ProgressDialog progressDialog;
	
	public static PopupAppUpgradeDialog newInstance(Activity context) {
		PopupAppUpgradeDialog f = new PopupAppUpgradeDialog();
		f.activity = context;
		f.cancelableOutside = false;
		f.showCancelButton = true;
		f.layoutId = GTLayoutMgr.getLayoutId(R.layout.kz_voucher_buy_dialog);
		f.title = context.getResources().getString(R.string.ks_login_update);
		f.message = context.getResources().getString(R.string.ks_login_download);
		return f;
	}
	
	@Override
	public void setupView(View view) {
		TextView messageText = (TextView)view.findViewById(R.id.voucher_username);
		if(null != messageText)
		{
			messageText.setText(message);
		}
		if(null != buttonBar)
		{
			confirmButton = (Button)buttonBar.findViewById(R.id.action_btn_pos);
			if(confirmButton != null)
			{
				confirmButton.setOnClickListener(this);
				confirmButton.setText(getString(R.string.ks_login_confirmupdate));
			}
				
			cancelButton = (Button)buttonBar.findViewById(R.id.action_btn_neg);
			if(cancelButton != null)
				cancelButton.setVisibility(View.GONE);
			
		}
		
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}
	
	
/*
 * confirm download
 */
	@Override
	public void onClick(View v) 
	{
		if(v == confirmButton)
		{
			// The dialog closes first, and the download then continues against the host activity.
			close();
			progressDialog = new ProgressDialog(activity);
			progressDialog.setTitle("Downloading...");
	    	progressDialog.setMessage("Please Wait...");
	    	progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	    	final String str = GTConfig.getSoftDownloadUrl();
	    	startDownload(str);
		}
	}
	/*
	 * 开始下载APK
	 */
	private void startDownload(final String url)
	{
		// The progress dialog is shown on the calling thread before the worker starts.
		progressDialog.show();
		try
		{
	    	new Thread(new Runnable(){
	    		public void run()
	    		{
	    			try
	    			{
						downloadApk(url);
					}
	    			catch (Exception e)
	    			{
						// Every failure in the worker reaches this block, including a bad URL, an
						// I/O error and a signature mismatch, and it shows an error dialog on the
						// host's fragment manager.
						ActionDialog.create(0,activity.getResources().getString(R.string.ks_login_errorinfo),new String[]{activity.getResources().getString(R.string.ks_login_checkurl)},null).show(activity, ((FragmentStateControlActivity)activity).getSupportFragmentManager());	
						Log.e("DOWNLOADAPK", e.getMessage(),e);
		    			progressDialog.cancel();
					}
	    		} 
	    	}
	    	).start();
	    }
		catch (Exception e)
		{
	    	// Only a failure to create or start the thread lands here, because download errors are
	    	// caught inside run.
	    	e.printStackTrace();
	  	}
    	//异常退出的话，提示下载失败调出dialog
	}
	
	/*
	 * download APK
	 */
	private void downloadApk(String uril) throws Exception
	{
		URL url;
		int fileSize = 0;
		// URLUtil.isNetworkUrl accepts only http and https URLs, so an empty or other-scheme URL
		// fails before any connection is made.
		if(!URLUtil.isNetworkUrl(uril))
		{
			Log.d("Tag", "error");
			throw new Exception("unknown URL");
		}
		url = new URL(uril);
		// These connections supply the content length, and the bytes are read from the same
		// connection.
		URLConnection conn = null;
		if (url.getProtocol().equals("https")) 
		{
			conn = url.openConnection();
			conn.connect();
			fileSize = conn.getContentLength();
		}
		else if(url.getProtocol().equals("http"))
		{
			conn = url.openConnection();
			conn.setRequestProperty("connection", "close");
			conn.connect();
			fileSize = conn.getContentLength();
		}
		// url.openStream() is the fallback when neither protocol branch opened a connection.
		InputStream is = new BufferedInputStream(conn != null ? conn.getInputStream() : url.openStream());
		// The name is fixed, so each download overwrites the previous file.
		String targetFileName = GTConfig.getStorageDir() + "/" + "GT1_Android_Setup.apk";
		File targetFile = new File(targetFileName);
		FileOutputStream fos = null;
		try
		{
			fos = new FileOutputStream(targetFileName);
			int count = 0;
			byte[] buffer = new byte[1024];
			long fileLength = 0;
			// read returns -1 at end of stream, which ends the loop.
			while ((count = is.read(buffer)) > 0) {
				fileLength += count;
				// For example, with a 2,048,000-byte file after 1,024,000 bytes, the progress is
				// 1,024,000*100/2,048,000 = 50; the long arithmetic avoids int overflow for files
				// larger than about 21 MB.
				progressDialog.setProgress((int)((fileLength * 100L / fileSize)));
				fos.write(buffer, 0, count);
			}
		}
		finally
		{
			// The nested finally closes the output file even when closing the input stream throws.
			try
			{
				is.close();
			}
			finally
			{
				if(fos != null)
					fos.close();
			}
		}
		// The check runs only after the file is complete and closed; a mismatch deletes the file
		// and throws to the worker's catch block.
		if(!isSignedAsThisApp(targetFileName))
		{
			targetFile.delete();
			throw new Exception("package signature mismatch");
		}
		installApk(targetFile);
	}
	
	/*
	 * 检查下载的APK与当前应用的包名及签名是否一致
	 */
	private boolean isSignedAsThisApp(String archivePath)
	{
		PackageManager pm = activity.getPackageManager();
		// The result is null when the archive cannot be parsed, and that counts as a mismatch.
		PackageInfo archive = pm.getPackageArchiveInfo(archivePath, PackageManager.GET_SIGNATURES);
		if(archive == null || archive.signatures == null || archive.signatures.length == 0)
			return false;
		if(!activity.getPackageName().equals(archive.packageName))
			return false;
		try
		{
			PackageInfo installed = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
			if(installed.signatures == null || installed.signatures.length == 0)
				return false;
			// Comparing sets ignores order but requires the exact same signatures: installed {A,B}
			// against archive {B,A} matches, while archive {A} does not.
			return new HashSet<Signature>(Arrays.asList(installed.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
		}
		catch(PackageManager.NameNotFoundException e)
		{
			// If the app's own package cannot be found, the check fails.
			return false;
		}
	}
	
	/*
	 * cancel Progress and install APK
	 */
	private void installApk(File file) {
		progressDialog.cancel();// 关闭掉进度框
		Intent intent = new Intent();
		// The installer opens in its own task, and the host activity finishes right after.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		activity.startActivity(intent);
		activity.finish();
	}
}
