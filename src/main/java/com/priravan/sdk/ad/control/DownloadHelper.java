/*
 * Starts an APK download for a URL, or installs the APK if it is already fetched, using the system
 * DownloadManager's records as the only download state. checkAndDown asks getdownloadstate, which
 * checks successful, then running, then pending downloads by exact URI match. A finished file goes
 * to doInstall, an active download only shows a toast, and anything else starts a new download.
 * doInstall checks the saved archive with the package manager; if the archive can't be parsed, it
 * removes the record and downloads again. Toasts are posted to the activity's UI thread, so these
 * methods can be called from worker threads.
 */
package com.priravan.sdk.ad.control;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.priravan.sdk.ad.device.Logger;

/**
 * 下载助手
 */
public class DownloadHelper {

	/**下载失败*/
	public static final int DOWNLOAD_STATUS_FAILED = 0;
	/**下载暂停*/
	public static final int DOWNLOAD_STATUS_PAUSED = 1;
	/**等待下载*/
	public static final int DOWNLOAD_STATUS_PENDING = 2;
	/**正在下载*/
	public static final int DOWNLOAD_STATUS_RUNNING = 3;
	/**下载成功*/
	public static final int DOWNLOAD_STATUS_SUCCESSFUL = 4;
	/**完整文件未开始下载*/
	public static final int DOWNLOAD_STATUS_WATTING = 5;
	
	/**
	 * Stays null below Gingerbread. Every query method then returns false, so getdownloadstate
	 * reports PAUSED and checkAndDown starts a download.
	 */
	private DownloadManager downloadManager;
	private Context context;
	 private Activity activity;  
	
	public DownloadHelper(Activity activity) {
		context = activity;
		this.activity = activity;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
			downloadManager = (DownloadManager) context
					.getSystemService(Context.DOWNLOAD_SERVICE);
	}

	/**检查本地有无下载
	 * 
	 * @param url
	 * @return
	 */
	public long checkAndDown(String url) {
		// The result is SUCCESSFUL, RUNNING, WATTING or PAUSED. PAUSED means no matching record
		// was found, so it falls through to the download branch.
		int downstate = getdownloadstate(url);
		// Stays -1 unless a system download is enqueued here. That covers a download already in
		// progress, an install, the browser path and a failed enqueue.
		long downloadReference = -1L;
		
		//如果当前状态是处于下载或等待下载则提示
		if(downstate == DownloadHelper.DOWNLOAD_STATUS_RUNNING || downstate == DownloadHelper.DOWNLOAD_STATUS_WATTING){
			
			showToast("软件正在下载", Toast.LENGTH_SHORT);
		}else if(downstate == DownloadHelper.DOWNLOAD_STATUS_SUCCESSFUL){
			//如果是已经下载好了，直接安装就可以了
			doInstall(url);
		}else{
			//执行下载操作
			if(Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO){
				// Above Froyo the DownloadManager path is used and its id is returned. Otherwise
				// the URL is handed to a browser, and no id exists.
				showToast("开始下载...", Toast.LENGTH_SHORT);
				Logger.i("开始下载..." + Build.VERSION.SDK_INT);
				downloadReference = downloadAppBySys(url);
			}else{
				Logger.i("开始下载..." + Build.VERSION.SDK_INT);
				showToast("开始下载...", Toast.LENGTH_SHORT);
				downloadAppByIE(url);
			}
		}
		
		return downloadReference;
	}
	
	private void showToast(final String msg , final int time){
		// Without an activity no toast is shown. runOnUiThread lets callers on background threads
		// still show one.
		if(this.activity != null){
			this.activity.runOnUiThread(new Runnable(){
				@Override
				public void run() {
					Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();					
				}
			});
		}
	}

	/**利用IE浏览器进行下载
	 * 
	 * @param url
	 */
	public void downloadAppByIE(String url) {
		Intent intent = null;
		try {
	        intent = new Intent();
	        intent.setAction(Intent.ACTION_VIEW);    
	        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        
	        // Only URLs starting with "http" are opened; any other URL does nothing and shows no
	        // toast. A null url throws inside the try, so it is logged and the failure toast is
	        // shown.
	        if(url.startsWith("http")){
	        	Uri content_url = Uri.parse(url);   
	        	intent.setData(content_url);   
	        	context.startActivity(intent); 
	        }
	    } catch (Exception e) {
	    	Logger.e(e);
	    	showToast("下载失败", Toast.LENGTH_SHORT);
	    }
	}

	/**利用DownloadManager进行下载，目前只在2.3以上的版本使用
	 * 
	 * @param url
	 */
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public long downloadAppBySys(String url) {
		long downloadReference = -1L;
		try{
			Uri resource = Uri.parse(url);
			DownloadManager.Request request = new DownloadManager.Request(resource);
			request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
			request.setAllowedOverRoaming(false);

			request.setShowRunningNotification(true);
			request.setVisibleInDownloadsUi(true);
			request.setMimeType("application/vnd.android.package-archive");
			// The file name is the URL's hashCode in decimal plus ".apk", so equal URL strings map
			// to the same name. A negative hash keeps its minus sign, for example "-12345.apk".
			request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, String.valueOf(url.hashCode()) + ".apk");
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
			// enqueue returns the system id of the new download. Any exception leaves the result
			// at -1.
			downloadReference = downloadManager.enqueue(request);
		}catch(Exception e){
			Logger.e(e);
			showToast("下载失败", Toast.LENGTH_SHORT);
		}
		
		return downloadReference;
	}
	
	
	/**得到当前下载状态
	 * @param url
	 * @return
	 */
	public int getdownloadstate(String url) {
		// Checks run in priority order: finished, then running, then pending. This method never
		// returns DOWNLOAD_STATUS_FAILED or DOWNLOAD_STATUS_PENDING. A failed or paused system
		// download, or no record at all, comes back as DOWNLOAD_STATUS_PAUSED.
		boolean isdown_success = getdownload_SUCCESS(url);
		if(isdown_success){
			return DOWNLOAD_STATUS_SUCCESSFUL;
		}else{
			if(getdownload_RUNNING(url)){
				return DOWNLOAD_STATUS_RUNNING;
			}else{
				 if(getdownload_watting(url)){
					 return DOWNLOAD_STATUS_WATTING;
				 }else{
					 return DOWNLOAD_STATUS_PAUSED;
				 }
			}
		}
	}
	/**
	 * 判断已完成的下载中是否存在
	 * @param urlString 下载地址
	 * @return
	 */
	public boolean getdownload_SUCCESS(String urlString) {
		 if(TextUtils.isEmpty(urlString)|| downloadManager == null)
			 return false;
		DownloadManager.Query query = null;
		Cursor c = null;
		try{
			query = new DownloadManager.Query();
			// A match requires exact string equality with COLUMN_URI. The same file requested
			// under a different query string or scheme is treated as not downloaded.
			query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);
			c = downloadManager.query(query);
			if (c == null) {
				return false;
			} else {
				int uri = c.getColumnIndex(DownloadManager.COLUMN_URI);
				while (c.moveToNext()) {
					Logger.d("已完成的下载地址：" + c.getString(uri));
					if(urlString.equals(c.getString(uri))){
						c.close();
						return true;
					}
				}
				c.close();
			}
		}catch(Exception e){
			Logger.e(e);
		}finally{
			if(c != null){
				c.close();
			}
		}
		
		return false;
	}
	

	/**
	 * 判断下载中是否存在
	 * @param url
	 * @return
	 */
	@SuppressLint("NewApi")
	public boolean getdownload_RUNNING(String url) {
		
		if(TextUtils.isEmpty(url)|| downloadManager == null)
			 return false;
		DownloadManager.Query query = null;
		Cursor c = null;
		try{		
			query = new DownloadManager.Query();
			query.setFilterByStatus(DownloadManager.STATUS_RUNNING);
			c = downloadManager.query(query);
			if (c == null) {
				return false;
			} else {
				int uri = c.getColumnIndex(DownloadManager.COLUMN_URI);
				while (c.moveToNext()) {
					if(url.equals(c.getString(uri))){
						c.close();
						return true;
					}
				}
				c.close();
			}
		}catch(Exception e){
			Logger.e(e);
		}finally{
			if(c!=null){
				c.close();
			}
		}
		
		return false;
	}
	
	/**
	 * 判断等待下载中是否存在
	 * @param url
	 * @return
	 */
	@SuppressLint("NewApi")
	public boolean getdownload_watting(String url) {
		
		if(TextUtils.isEmpty(url)|| downloadManager == null)
			 return false;
		DownloadManager.Query query = null;
		Cursor c = null;
		try{		
			query = new DownloadManager.Query();
			// A system STATUS_PENDING match is reported by getdownloadstate as
			// DOWNLOAD_STATUS_WATTING.
			query.setFilterByStatus(DownloadManager.STATUS_PENDING);
			c = downloadManager.query(query);
			if (c == null) {
				return false;
			} else {
				int uri = c.getColumnIndex(DownloadManager.COLUMN_URI);
				while (c.moveToNext()) {
					if(url.equals(c.getString(uri))){
						c.close();
						return true;
					}
				}
				c.close();
			}
		}catch(Exception e){
			Logger.e(e);
		}finally{
			if(c!=null){
				c.close();
			}
		}
		
		return false;
	}
	
	
	/**
	 * Returns true only when the install screen was started for a finished download of exactly
	 * this URL. It returns false when nothing matches, on any exception, and when a broken file
	 * triggered a new download.
	 */
	@SuppressLint("NewApi")
	public boolean doInstall(String urlString) {
		
		 if(TextUtils.isEmpty(urlString)|| downloadManager == null)
			 return false;
		 
		DownloadManager.Query query = null;
		Cursor c = null;
		try{
			query = new DownloadManager.Query();
			query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);
			c = downloadManager.query(query);
			if (c == null) {
				return false;
			} else {
				int uri = c.getColumnIndex(DownloadManager.COLUMN_URI);
				    //下载完成的apk本地地址
					int uri_local = c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
					int download_id = c.getColumnIndex(DownloadManager.COLUMN_ID);
					while (c.moveToNext()) {
						if(urlString.equals(c.getString(uri))){
								String 	filepath = (c.getString(uri_local).substring(7,c.getString(uri_local).length()));
								// getPackageArchiveInfo returns null when the file can't be parsed
								// as a package, and the code takes that to mean an incomplete
								// download.
								PackageInfo info= context.getPackageManager().getPackageArchiveInfo(filepath, 0);//检查安装包是否完整
								if (info == null) {
									//说明安装包不完整，重新下载
									long id =	c.getLong(download_id);
									// The old record is removed first, so later
									// successful-download scans no longer match the broken file.
									// The id of the new download is not returned to the caller.
									downloadManager.remove(id); //删除当前的下载
									if(Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO){
										showToast("开始下载...", Toast.LENGTH_SHORT);
										downloadAppBySys(urlString); //再重新去下载
									}else{
										showToast("开始下载...", Toast.LENGTH_SHORT);
										downloadAppByIE(urlString);//再重新去下载
									}
									return false;
								} else {
									Intent intent = new Intent(Intent.ACTION_VIEW);
									intent.setDataAndType(
											Uri.parse("file://"+filepath), 
											"application/vnd.android.package-archive");
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									context.startActivity(intent);
								}	
							return true;
						}
					}
				c.close();//关闭游标
			}
		}catch(Exception e){
			Logger.e(e);
		}finally{
			if(c!=null){
				c.close();//关闭游标
			}
		}
		
		return false;
	}

}
