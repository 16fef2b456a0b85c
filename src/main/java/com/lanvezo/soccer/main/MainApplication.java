/*
 * Keeps the app-wide instance and context and counts the entry activities that register with it.
 * The constructor publishes the instance, and onCreate stores the application context that init
 * later reads. The first addComponent opens the logger, then init records network type, app
 * version, phone identifiers, model and channel in Database and initializes GlobalVar.
 * deleteComponent closes the logger and calls systemExit when the list becomes empty; systemExit
 * finishes every tracked activity, cancels the EPG server and kills the process.
 */
package com.lanvezo.soccer.main;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.lanvezo.soccer.epg.EpgServer;
import com.lanvezo.soccer.epg.GlobalVar;
import com.lanvezo.soccer.util.Database;
import com.lanvezo.soccer.util.Logger;
import com.lanvezo.soccer.util.PushUtil;

import java.io.IOException;
import java.util.ArrayList;

public class MainApplication extends Application {
    public static final String TAG = "MainApplication";

    private static MainApplication _instance;
    /**
     * Its size selects the behavior: going from 0 to 1 runs startup, and dropping back to 0 runs
     * shutdown.
     */
    private static ArrayList<Activity> _runningComponents;

    private static Context _context;

    /**
     * Setting _instance here lets getInstance work before onCreate, but _context stays null until
     * onCreate runs.
     */
    public MainApplication() {
        super();
        _instance = this;
        _runningComponents = new ArrayList<Activity>();
    }

    public static MainApplication getInstance() {
        return _instance;
    }

    @Override
    public void onCreate() {
        Logger.info(TAG, "onCreate");
        super.onCreate();
        _context = getApplicationContext();
    }

    public static Context GetAppContext(){
        return _context;
    }

    /**
     * Must run after onCreate because it uses _context; an exception at any step logs the message
     * and skips the remaining writes and GlobalVar initialization.
     */
    public void init() {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) _context.getSystemService(Context.TELEPHONY_SERVICE);
            PackageManager packMng = _context.getPackageManager();
            PackageInfo packInfo = packMng.getPackageInfo(_context.getPackageName(), 0);
            // Stays 0 when there is no active network or it is not reported as "WIFI", so mobile
            // data and offline both record 0.
            int _isWIFI = 0;

            // 检查网络的连接状态
            ConnectivityManager cwjManager = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cwjManager.getActiveNetworkInfo();
            if (info != null && info.isAvailable()){
                String name = info.getTypeName();
                if("WIFI".equals(name))
                    _isWIFI = 1;
            }

            Database db = Database.getInstance();
            db.setDB("isWIFI", _isWIFI);
            db.setDB("szVersion", packInfo.versionName);
            db.setDB("szIMSI", telephonyManager.getSubscriberId());
            db.setDB("szIMEI", telephonyManager.getDeviceId());
            // Spaces and ampersands become underscores, so a model "AB C&D" is stored as "AB_C_D".
            db.setDB("szPhoneType", Build.MODEL.replace(' ', '_').replace('&', '_'));
            db.setDB("szChannel", PushUtil.getMetaValue(_context, "BaiduMobAd_CHANNEL"));
            db.setDB("szSDKVersion", Build.VERSION.SDK_INT);

            GlobalVar.InitGlobalVar(_context);
        }
        catch (Exception e) {
            Logger.error(TAG, e.getMessage());
        }
        // Logged at error level on both the success and failure paths.
        Logger.error(TAG, "init");
    }


    @Override
    public void onLowMemory() {
        if (Logger.isInfoEnabled()) Logger.info(TAG, "Low Memory");
        // Pending log output is flushed before asking for a garbage collection.
        Logger.flush();
        System.gc();
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        if (Logger.isInfoEnabled()) Logger.info(TAG, "Terminated");
        Logger.close();
        EpgServer.GetEpgServer().cancel();
        super.onTerminate();
        systemExit();
    }

    public void addComponent(Activity component) {

        // Only the first registration opens the logger and runs init; if Logger.open throws, init
        // is skipped but the activity is still added.
        if(_runningComponents.size() == 0) {
            try {
                Logger.open();

                if (Logger.isInfoEnabled()) Logger.info(TAG, "First app entry component");
                init();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
        _runningComponents.add(component);
    }

    public void deleteComponent(Context component) {
        // Removal uses equality with the tracked activities; once the list is empty the logger is
        // closed and the process is ended.
        _runningComponents.remove(component);
        if( _runningComponents.size() == 0) {
            if (Logger.isInfoEnabled()) Logger.info(TAG, "Last app entry component, exit");
            Logger.close();
            systemExit();
        }
    }

    /**
     * Finishes the tracked activities before killing the process; list entries are null-checked
     * before finish.
     */
    public void systemExit(){
        for(Activity activity: _runningComponents){
            if(activity !=null)
                activity.finish();
        }
        EpgServer.GetEpgServer().cancel();
        android.os.Process.killProcess(android.os.Process.myPid()); //杀死pid进程
        System.exit(0);
    }
}
