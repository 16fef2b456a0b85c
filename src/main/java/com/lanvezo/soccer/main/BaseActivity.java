/*
 * Base screen class that the activities here extend: each instance registers with MainApplication
 * for its lifetime, can show one of two managed progress dialogs, and runs one-shot background
 * work through hook methods. Subclasses pair showProgressDlg or showUpgradeProcessDlg with the
 * matching remove method. They override asyncTaskBegin, asyncTaskWorking and asyncTaskComplete,
 * and pass an action name such as ACT_LOAD as the first argument to runAsyncTask. The dialog
 * message travels through the shared progressTitle field, and both dialog kinds share the
 * _waitingDialog field.
 */
package com.lanvezo.soccer.main;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import com.baidu.mobstat.StatActivity;
import com.lanvezo.soccer.util.Logger;

public class BaseActivity extends StatActivity{
	private String TAG = "BaseActivity";
	private String progressTitle = "";
	/**
	 * Holds whichever of the two dialogs was created last, so setUpgradeProgress writes to that
	 * one.
	 */
	private ProgressDialog _waitingDialog;
	private final static int DIALOG_PROGRESS = 1221;
	private final static int DIALOG_UPGRADE_PROCESS = 2332;
	public final static String ACT_LOAD = "load";
	public final static String ACT_LOADMORE = "loadmore";
	public final static String ACT_RELOAD = "reload";
	
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
		// Window features must be requested before any content view is set; subclasses call
		// super.onCreate before setContentView, so this runs in time.
		requestWindowFeature(Window.FEATURE_NO_TITLE); //init style
        getWindow().setFormat(PixelFormat.RGBA_8888); //32-bit window format
        
		MainApplication.getInstance().addComponent(this);
        
		super.onCreate(savedInstanceState);
    }
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		MainApplication.getInstance().deleteComponent(this);
	}
	
    @Override
	protected Dialog onCreateDialog (int id) {
		// showDialog calls this only the first time an id is shown after removal, and the dialog
		// is cached until removeDialog. The message read from progressTitle therefore stays fixed
		// until then. An unknown id returns null.
		Dialog dlgRet = null;
		switch (id) {
			case DIALOG_PROGRESS: {
				_waitingDialog = new ProgressDialog(this);
				if (progressTitle == null || progressTitle.length()==0)
					_waitingDialog.setMessage("载入中...");
				else
					_waitingDialog.setMessage(progressTitle);
				_waitingDialog.setIndeterminate(true);
				_waitingDialog.setCancelable(true);
				_waitingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
					}
				});
				dlgRet = _waitingDialog;
				
			} break;
			case DIALOG_UPGRADE_PROCESS: {
				_waitingDialog = new ProgressDialog(this);
				if (progressTitle == null || progressTitle.length()==0)
					_waitingDialog.setMessage("下载中");
				else
					_waitingDialog.setMessage(progressTitle);
				_waitingDialog.setIndeterminate(true);
				_waitingDialog.setCancelable(false);
				_waitingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
					}
				});
				dlgRet = _waitingDialog;
				
			} break;
		}
		return dlgRet;
    }
    
    public void showProgressDlg (String strTitle) {
    	Logger.debug(TAG, "showProgressDlg " + strTitle);
    	progressTitle = strTitle;
    	showDialog(DIALOG_PROGRESS);
    }
    public void showProgressDlg ( ) {
    	Logger.debug(TAG, "showProgressDlg");
    	progressTitle = "";
    	showDialog(DIALOG_PROGRESS);
    }
    public void removeProgressDlg () {
    	Logger.debug(TAG, "removeProgressDlg");
    	progressTitle = "";
    	// removeDialog drops the cached dialog, so the next show builds a new one with the
    	// then-current title.
    	removeDialog(DIALOG_PROGRESS);
    }
    public void showUpgradeProcessDlg ( ) {
    	Logger.debug(TAG, "showUpgradeDlg");
    	progressTitle = "";
    	showDialog(DIALOG_UPGRADE_PROCESS);
    }
    public void removeUpgradeProcessDlg () {
    	Logger.debug(TAG, "removeUpgradeDlg");
    	progressTitle = "";
    	removeDialog(DIALOG_UPGRADE_PROCESS);
    }
    public void setUpgradeProgress(String strState) {
    	if (_waitingDialog != null) {
    		_waitingDialog.setMessage(strState);
    	}
    }
    
    
	/**
	 * Each call builds a fresh task, since an AsyncTask can execute only once.
	 */
	public void runAsyncTask(String... args) { 
        BaseAsyncTask asyncTask = new BaseAsyncTask();
        asyncTask.execute(args);
    }
	public class BaseAsyncTask extends AsyncTask<String, Integer, String> { 
	    public BaseAsyncTask(){
	    	// Runs on the thread creating the task, before execute, not in onPreExecute.
	    	asyncTaskBegin(); 
	    }
	    protected String doInBackground(String... params){
	    	return asyncTaskWorking(params);
	    }
	    /**
	     * onPostExecute runs on the main thread, so asyncTaskComplete may touch views; result is
	     * whatever asyncTaskWorking returned.
	     */
	    protected void onPostExecute(String result){
	    	asyncTaskComplete(result); 
	    }
	}
	
	public void asyncTaskBegin() {}
	public String asyncTaskWorking(String... params) {return null; }
	public void asyncTaskComplete(String result) {}
	
	/**
	 * Back finishes the screen and reports the key handled; any other key returns false without
	 * passing the event to the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{ 
		boolean ret = false;

		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
			finish();
			ret = true;
		} 
		
		return ret;
	}
}
