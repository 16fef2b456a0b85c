/*
 * Startup screen that registers with the push service, then chains background steps (the AAA call,
 * then the init request) and acts on the server's XML reply. The reply is parsed into the shared
 * bundle field, and asyncTaskComplete reads it to show an error, ask for an upgrade, or store
 * settings and move on to MainTabActivity, optionally after a three-second ad image. Accepting an
 * upgrade runs dealLoadApk in the background, which streams the APK to external storage and posts
 * progress through the message field's target handler. onHandleMessage passes those posts to
 * showLoadApk, and the installer is launched only when the file's package name and signature set
 * match this app's.
 */
package com.lanvezo.soccer.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.baidu.mobstat.StatService;
import com.lanvezo.soccer.epg.EpgServer;
import com.lanvezo.soccer.epg.GlobalVar;
import com.lanvezo.soccer.util.Database;
import com.lanvezo.soccer.util.DesUtils;
import com.lanvezo.soccer.util.Logger;
import com.lanvezo.soccer.util.PushUtil;
import com.lanvezo.soccer.util.Properties;
import com.lanvezo.soccer.util.WebTool;
import com.lanvezo.soccer.view.DelayedImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Timer;
import java.util.TimerTask;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.xmlpull.v1.XmlPullParser;

public class MainActivity extends BaseActivity implements WebTool.WebToolListener{

	/**
	 * Holds the parsed init reply. parseStream writes it, and asyncTaskComplete, gotoNext and
	 * dealLoadApk read it, so it must be filled before any of them runs.
	 */
	private Bundle bundle;
	private String TAG = "MainActivity";
	/**
	 * Name of the step most recently started in asyncTaskWorking; parseStream reads it to choose
	 * JSON or XML parsing.
	 */
	private String webState = "";
	private WebTool webTool;
	private DelayedImageView imageView = null;
	private boolean needShow = false;
	private String version = null;

	/**
	 * These codes serve two channels: the "state" entry of the init bundle, and the "state" entry
	 * of download messages sent to m_hMsgHandle.
	 */
	public static final int STATE_INIT_ERR 		   = -1;
	public static final int STATE_NEED_UPDATE 	   = 1;
	public static final int STATE_SUCC 			   = 2;
	public static final int STATE_NETWORK_ERR 	   = 3;
	public static final int STATE_REPORT_PROGRESS  = 4;
	
	public static final String	ACT_LOGIN	= "init_login";
	public static final String  ACT_AAA  	= "init_aaa";
    public static final String	ACT_INIT   = "init_all";
    public static final String ACT_APK  = "init_apk";
    
   
    @Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		imageView = (DelayedImageView)findViewById(R.id.imageView1);
		
		webTool = WebTool.getInstance();
		// Callbacks go to onHandleMessage with the message data, which is where the download
		// progress posted by dealLoadApk ends up.
		m_hMsgHandle = new Handler(new  Handler.Callback(){

			@Override
			public boolean handleMessage(Message msg) {
				return MainActivity.this.onHandleMessage(msg.what, msg.peekData());
			}
		});
		
		SharedPreferences settings = getSharedPreferences(ACT_INIT, MODE_PRIVATE);
        version = settings.getString("version", null);
		
        String ver = GlobalVar._szVersion;
        
        // Stores the current version when none was saved or the saved one sorts lower as a plain
        // string comparison.
        if(version == null || ver.compareTo(version) > 0 )
        {
        	 needShow = true;
        	 settings.edit().putString("version", ver).commit();
        }

        needShow = false;
        
		PushManager.startWork(getApplicationContext(),
				0,
				PushUtil.getMetaValue(MainActivity.this, "api_key"));
		
		Database.getInstance().setBDID(GlobalVar.g_strIMEI);
		
		// Startup begins at the AAA step; asyncTaskComplete then chains the init request.
		runAsyncTask(ACT_AAA);
		
	}

	@Override
	public void onResume() 
	{
		super.onResume();
		// While resumed this activity is WebTool's listener, so web replies reach parseStream;
		// onPause detaches it.
		webTool.setListener(this);
	}
	
	@Override
	public void onPause() 
	{
		super.onPause();
		webTool.setListener(null);
	}
	
	@Override
	public void asyncTaskBegin() {
		showProgressDlg();
	}
	
/**
	 * 异步任务处理
	 */
	@Override
	public String asyncTaskWorking(String... params) {
		// The step name is returned unchanged so that asyncTaskComplete can pick the next step.
		String state = params[0];
		webState = state;
		
		if(state.equalsIgnoreCase(ACT_LOGIN)) {
			// 登陆接口
			String getKeyUrl = "http://203.0.113.10/key/getkey.php?channelId=YOUR_CHANNEL_ID&appid=YOUR_APP_ID&nodeType=mv";
			String result = webTool.get(getKeyUrl);
			if(result != null){
				// All whitespace is stripped before DesUtils.des is applied to the reply.
				result = result.replace("\n", "").replace("\r", "").replace("\t", "").replace(" ", "");
				Log.e("result ---------------", result);
				// 解密结果
				result = DesUtils.des(result);
				if(result != null){
					// 解析结果取得key值
					try {
						ObjectMapper mapper = new ObjectMapper();
						JsonNode node = mapper.readTree(result);
						JsonNode n = node.findValue("key");
						if( n != null ){
							String key = n.getTextValue();
							if(key != null){
								// database的key重新赋值
								Database.getInstance().setDB("cmcc_key", key);
							}
						}
					} catch (JsonProcessingException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
	
			return ACT_LOGIN;
		}
		
		if(state.equalsIgnoreCase(ACT_AAA)) {
			// 鉴权接口
			EpgServer.GetEpgServer().connectOttAAAService();
			return ACT_AAA;
		}
		
		if(state.equalsIgnoreCase(ACT_INIT)) {
			SharedPreferences settings = getSharedPreferences(ACT_INIT,  MODE_PRIVATE);
			String isFirst = "Visit";
			// The first run on a device reports action=Install and records a marker; later runs
			// report Visit.
			if(settings.getString("init_all", null) == null){
				isFirst = "Install";
				settings.edit().putString("init_all", "installed").commit();
			}
			
			StringBuilder szBuf = new StringBuilder();
			szBuf.append("http://mobileoss.example");
			szBuf.append("/init!start.action?action=");
			szBuf.append(isFirst);
			szBuf.append("&platform=");
			szBuf.append("android");
			szBuf.append("&aid=");
			szBuf.append("user");
			szBuf.append("&pid=");
			szBuf.append(Properties.PRODUCT_ID);
			szBuf.append("&tc=");
			szBuf.append(Database.getInstance().getBDID());
			szBuf.append("&channel=");
			szBuf.append(GlobalVar._szChannel);
			szBuf.append("&version=");
			szBuf.append(GlobalVar.g_strAppVerName);
			szBuf.append("&system=");
			// Spaces in the OS release string become underscores so they stay valid in the query
			// string.
			szBuf.append(android.os.Build.VERSION.RELEASE.replace(' ', '_'));
			szBuf.append("&ttc=");
			szBuf.append(GlobalVar._szPhoneType);
			szBuf.append("&page=Background");
			
			if(GlobalVar._szIMSI != null)
			{
				szBuf.append("&imsi=");
				szBuf.append(GlobalVar._szIMSI);
			}
			
			// No result is taken here; the reply is handled by parseStream, which fills bundle
			// before this step returns ACT_INIT.
			webTool.getStreamFromHttp(szBuf.toString());
			return ACT_INIT;
		}
		
		if(state.equalsIgnoreCase(ACT_APK))
		{
			// Needs the "uri" entry in bundle and a non-null message field, both of which exist
			// only after the upgrade dialog's OK button has run.
			dealLoadApk(null);
			return ACT_APK;
		}
		
		// An unknown step yields an empty result, which asyncTaskComplete ignores.
		return "";
	}

	/**
	 * 异步任务处理完成
	 */
	@Override
	public void asyncTaskComplete(String result) {
		removeProgressDlg();		
		
		Logger.debug(TAG, result + "");
		
		if(ACT_LOGIN.equals(result)){
			runAsyncTask(MainActivity.ACT_AAA);
		}else if(ACT_AAA.equals(result)){
			runAsyncTask(MainActivity.ACT_INIT);
			
		}else if(ACT_INIT.equals(result)){
		// 启动完成后分析接口，判断服务器版本等信息
			// A reply that was never parsed counts as an empty one, as a failed fetch does.
			if(bundle == null) bundle = new Bundle();
			try
			{
				// A reply with no state entry, for example an empty stream or a parse that stopped
				// early, is treated as success.
				int nState = bundle.getInt("state", STATE_SUCC);
				switch (nState) 
				{
					case STATE_INIT_ERR:
					{
						AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this);
						dlgBuilder.setTitle("示例体育");
						dlgBuilder.setIcon(R.drawable.icon);
						dlgBuilder.setCancelable(false);
						dlgBuilder.setMessage(bundle.getString("err_info"));
						dlgBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which) 
							{
								onBackPressed();
							}
						});
						dlgBuilder.create().show();
					}break;
	
					case STATE_NEED_UPDATE:
					{
						// Only comUpgrade equal to "0" adds a cancel button; any other value or no
						// value leaves OK as the only choice, so the user must upgrade.
						final String comUpgrade = bundle.getString("comUpgrade");
						String desc = bundle.getString("desc");
						AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this);
						dlgBuilder.setTitle("示例体育");
						dlgBuilder.setIcon(R.drawable.icon);
						dlgBuilder.setCancelable(false);
						
						if( desc == null || "".equals(desc) )
						{
							desc = "发现新版本，需要进行升级...";
						}
						
						dlgBuilder.setMessage(desc);
						dlgBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() 
						{
							public void onClick(DialogInterface dialog, int which) 
							{
								StatService.onEvent(MainActivity.this, "UpdateDialog", "ok", 1);
								
								findViewById(R.id.ID_PROGRESS).setVisibility(View.VISIBLE);
								TextView txt = (TextView) findViewById(R.id.ID_TXT_INFO);
								txt.setVisibility(View.VISIBLE);
								txt.setText("正在下载安装包...");
								
								// The message is created before the download starts because
								// dealLoadApk reports through message.getTarget(), which is
								// m_hMsgHandle.
								message = m_hMsgHandle.obtainMessage(MSG_LOAD_APK);
								Bundle bdApk = message.getData();
								bdApk.putString("uri", bundle.getString("uri"));
								runAsyncTask(ACT_APK);
							}
						});
						
						if( comUpgrade != null && !"".equals(comUpgrade) && "0".equals(comUpgrade) )
						{
							dlgBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog, int which) 
								{
									StatService.onEvent(MainActivity.this, "UpdateDialog", "cancel", 1);
									gotoNext();
								}
							});
						}
						dlgBuilder.create().show();
					}break;
	
					case STATE_SUCC:
					{	
						// Each share and refresh flag is stored as an integer with 0 as the
						// default. A value that is not numeric throws NumberFormatException and
						// jumps to the catch, which skips the remaining settings.
						if(bundle.getString("sharesina") != null)
						{
							Database.getInstance().setDB("sharesina", Integer.valueOf(bundle.getString("sharesina")));
						}
						else
						{
							Database.getInstance().setDB("sharesina", 0);
						}
						
						if(bundle.getString("shareweixin") != null)
						{
							Database.getInstance().setDB("shareweixin", Integer.valueOf(bundle.getString("shareweixin")));
						}
						else
						{
							Database.getInstance().setDB("shareweixin", 0);
						}
						
						if(bundle.getString("sharefriend") != null)
						{
							Database.getInstance().setDB("sharefriend", Integer.valueOf(bundle.getString("sharefriend")));
						}
						else
						{
							Database.getInstance().setDB("sharefriend", 0);
						}
						
						if(bundle.getString("refreshtime") != null)
						{
							Database.getInstance().setDB("refreshtime", Integer.valueOf(bundle.getString("refreshtime")));
						}
						else
						{
							Database.getInstance().setDB("refreshtime", 0);
						}
						
						if(bundle.getString("refreshtime2") != null)
						{
							Database.getInstance().setDB("refreshtime2", Integer.valueOf(bundle.getString("refreshtime2")));
						}
						else
						{
							Database.getInstance().setDB("refreshtime2", 0);
						}
						
						if(bundle.getString("infourl") != null)
						{
							String url = bundle.getString("infourl");
							Database.getInstance().setDB("extraurl", url.substring(0, url.indexOf("/info")));
						}
						
						gotoNext();
					}break;
					default: break;
				}
			}catch(Exception ex){
				// A setting that can't be stored is skipped; the app still goes on.
				gotoNext();
			}
		}
	}

	/**
	 * Goes straight to MainTabActivity with the bundle as extras unless imgflag is exactly "1". In
	 * that case the ad image is shown and the switch happens after three seconds.
	 */
	private void gotoNext()
	{
		final String imgflag = bundle.getString("imgflag");
		if( imgflag == null || "".equals(imgflag) || !"1".equals(imgflag) )
		{
			Intent intent = new Intent(this, MainTabActivity.class);
	        intent.putExtras(bundle);
	        startActivity(intent);
	        MainActivity.this.finish();
		}else{
			// 显示启动广告图片
			final String imgurl = bundle.getString("imgurl");
			final String adurl = bundle.getString("adurl");
			imageView.setVisibility(View.VISIBLE);
			imageView.setEnabled(false);
			imageView.setImageURI(imgurl == null ? null : Uri.parse(imgurl));
			imageView.setEnabled(true);
			imageView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View arg0) 
				{
					// Only an ad link containing "http" or "HTTP" opens an outside viewer; a tap
					// on any other link does nothing.
					if( adurl != null && (adurl.contains("http") || adurl.contains("HTTP")) )
					{
						 Uri uri = Uri.parse(adurl);  
						 Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						 startActivityForResult(intent, 1);
					}
					
				}
				
			});
			
			// The TimerTask runs on a timer thread, so it posts to this Handler created on the UI
			// thread, which starts the next activity and finishes this one.
			final Handler upHandler = new Handler(){
	            public void handleMessage(android.os.Message msg) 
	            {
	            	super.handleMessage(msg);
	            	switch(msg.what){
		            	case 1:
		            	{
		            		Intent intent = new Intent(MainActivity.this, MainTabActivity.class);
				            intent.putExtras(bundle);
				            startActivity(intent);
				            MainActivity.this.finish();
		            	}break;
	            	}
	            
	            }
	        };
	        
	        final Timer timer = new Timer();   
	        TimerTask task = new TimerTask(){
	            public void run() {  
		            Message msg = new Message();
		            msg.what = 1;
		            upHandler.sendMessage(msg);
	            // The timer cancels itself after its single run, which ends its thread.
	            timer.cancel();
	            }
	        };
	        timer.schedule(task, 3*1000);
		}
	}
	
    /**
     * Uses a 10-second connect timeout and a 20-second read timeout. Any failure returns null
     * instead of throwing.
     */
    public Drawable loadImageFromUrl(String url)
	{
		Drawable drawable = null;
		try
		{
			URL m = new URL(url);
			URLConnection urlCon = m.openConnection();
			urlCon.setReadTimeout(20 * 1000);
			urlCon.setConnectTimeout(10 * 1000);
			urlCon.connect();
			try (InputStream in = urlCon.getInputStream()) {
				drawable = Drawable.createFromStream(in, "src");
			}
		}catch(Exception ex){
		}
		return drawable;
	}

    /**
     * WEB访问返回的数据流分析
     */
	@Override
	public void parseStream(InputStream rcvStream, int nRspCode) {
    	
		// Starts a fresh bundle for every reply, so keys from an earlier reply never carry over.
		bundle = new Bundle();
		try
		{
			if ( rcvStream != null )
			{
				if( ACT_LOGIN.equals(webState) )
				{
					String result;
					ObjectMapper mapper = new ObjectMapper();
					JsonNode node = mapper.readTree(rcvStream);
					
					// In the login branch the JSON fields are only printed; nothing is put into
					// bundle.
					JsonNode n = node.findValue("sysDate");
					if( n != null )
					{
						result = n.getTextValue();
						System.out.println(result);
					}
					
					n = node.findValue("retCode");
					if( n != null )
					{
						result = n.getTextValue();
						System.out.println(result);
					}
					
					n = node.findValue("retMsg");
					if( n != null )
					{
						result = n.getTextValue();
						System.out.println(result);
					}
					
					n = node.findValue("key");
					if( n != null )
					{
						result = n.getTextValue();
						System.out.println(result);
					}
					
				}else{
					XmlPullParser xmlParse = Xml.newPullParser();
					xmlParse.setInput(rcvStream, "utf-8");
					int nEvent = xmlParse.getEventType();
					String szName = "";
					boolean bUpdate = false;
					// szName keeps the most recent start tag, and each non-blank text event is
					// matched against it. Unknown tags are ignored.
					while(XmlPullParser.END_DOCUMENT != nEvent)
					{
						switch(nEvent)
						{
							case XmlPullParser.START_TAG:{
								szName = xmlParse.getName();
							}break;
							
							case XmlPullParser.TEXT:{
								String szValue = xmlParse.getText().trim().replace("\n", "");
								if( szValue.length() == 0 ) break;
								if( szName.equals("errorCode") )
								{
									// A non-zero errorCode records STATE_INIT_ERR and throws,
									// which ends parsing; the empty catch keeps that state. A
									// non-numeric code also throws, but it leaves no state, which
									// is later read as success.
									if( Integer.parseInt(szValue) != 0 )
									{
										bundle.putInt("state", STATE_INIT_ERR);
										throw new Exception("init fial");
									}
								}
								else if( szName.equals("version") )
								{
									// An update is flagged only when the server version is
									// strictly newer, compared by compareVersion.
									if( compareVersion(szValue, GlobalVar.g_strAppVerName) > 0 )
									{
										bUpdate = true;
									}
								}
								else if( szName.equals("softurl") )
								{
									bundle.putString("uri", szValue);
								}
								else if( szName.equals("desc") )
								{
									bundle.putString("desc", szValue);
								}
								else if( szName.equals("comUpgrade") )
								{
									// comUpgrade is kept only if the version tag came earlier in
									// the document and flagged an update, so tag order matters.
									if(bUpdate){
										bundle.putString("comUpgrade", szValue);
									}
								}
								else if( szName.equals("imgflag") )
								{
									bundle.putString("imgflag", szValue);
								}
								else if( szName.equals("imgurl") )
								{
									bundle.putString("imgurl", szValue);
								}
								else if( szName.equals("adurl") )
								{
									bundle.putString("adurl", szValue);
								}
								else if( szName.equals("tipflag") )
								{
									bundle.putString("tipflag", szValue);
								}
								else if( szName.equals("tip") )
								{
									bundle.putString("tip", szValue);
								}
								else if( szName.equals("player") )
								{
									bundle.putString("player", szValue);
								}
								else if( szName.equals("feedback") )
								{
									bundle.putString("feedback", szValue);
								}
								else if( szName.equals("newbuy") )
								{
									bundle.putString("newbuy", szValue);
								}
								else if( szName.equals("sharesina") )
								{
									bundle.putString("sharesina", szValue);
								}
								else if( szName.equals("shareweixin") )
								{
									bundle.putString("shareweixin", szValue);
								}
								else if( szName.equals("sharefriend") )
								{
									bundle.putString("sharefriend", szValue);
								}
								else if( szName.equals("refreshtime") )
								{
									bundle.putString("refreshtime", szValue);
								}
								else if( szName.equals("refreshtime2") )
								{
									bundle.putString("refreshtime2", szValue);
								}
								else if( szName.equals("infourl") )
								{
									bundle.putString("infourl", szValue);
								}
								
							}break;
							
							default: break;
						}
						nEvent = xmlParse.next();
					}
					
					// NEED_UPDATE takes precedence over success once the whole document has been
					// read.
					if( bUpdate == true )
					{
						bundle.putInt("state", STATE_NEED_UPDATE);
						return;
					}
					
					bundle.putInt("state", STATE_SUCC);
				}
			}
		}catch(Exception ex){
		}
	}

	/** Compares dotted versions part by part, numbers as numbers: 1.10 is newer than 1.9. */
	private static int compareVersion(String v1, String v2)
	{
		// Missing parts count as "0", so "1.2" equals "1.2.0". A part that is not all digits on
		// either side falls back to string order, as with "1a" against "1b".
		String[] p1 = v1.split("\\."), p2 = v2.split("\\.");
		for (int i = 0; i < Math.max(p1.length, p2.length); i++)
		{
			String a = i < p1.length ? p1[i] : "0", b = i < p2.length ? p2[i] : "0";
			int d = a.matches("\\d+") && b.matches("\\d+") ? Long.compare(Long.parseLong(a), Long.parseLong(b)) : a.compareTo(b);
			if( d != 0 ) return d;
		}
		return 0;
	}

	public static final int  MSG_LOAD_APK  = 5;
	/**
	 * Created in onCreate; it delivers download progress and the result to onHandleMessage.
	 */
	protected Handler m_hMsgHandle = null;
    /**
     * Set by the upgrade dialog's OK handler; dealLoadApk uses only its target handler.
     */
    protected Message message = null;
    private HttpURLConnection 	m_hLoadConn = null;
	private void dealLoadApk(Message msg)
	{
		try
		{
			String szUri = bundle.getString("uri");
			String szFilePath = Environment.getExternalStorageDirectory() + szUri.substring(szUri.lastIndexOf("/"));
			
			URL fileUri = new URL(szUri);
	        m_hLoadConn = (HttpURLConnection) fileUri.openConnection();
	        m_hLoadConn.setUseCaches(false);
	        m_hLoadConn.connect();
	        
			final InputStream inStream = m_hLoadConn.getInputStream();
			final int FILE_SIZE = m_hLoadConn.getContentLength();
			// A missing or unknown content length, reported as -1, aborts the download because
			// progress percentages need the total size.
			if( FILE_SIZE <= 0 )
			{
				throw new Exception("文件长度错误");
			}
			
			if( inStream == null )
			{
				throw new Exception("文件流错误");
			}
			
			long  fWrited = 0;
			int   nCount  = 0;
			FileOutputStream fileStream = new FileOutputStream(szFilePath, false);
			byte buf[] = new byte[1024];
			for (;;) 
			{
				int nRead = inStream.read(buf);
				if (nRead <= 0) 
				{
					break;
				}
				fileStream.write(buf, 0, nRead);
				fWrited += nRead;
				nCount += nRead;
				
				// Progress is posted each time at least 1024 bytes have built up, and once more at
				// the exact end. For 2500 bytes read as 1024, 1024 and 452, it posts 40, 81 and
				// then 100.
				if( nCount >= buf.length || FILE_SIZE == (int)fWrited )
				{
					nCount = 0;
					Message prgrssMsg = message.getTarget().obtainMessage(MSG_LOAD_APK);
					Bundle bdPrgrss = prgrssMsg.getData();
					bdPrgrss.putInt("state", STATE_REPORT_PROGRESS );
					bdPrgrss.putInt("progress", (int)(fWrited * 100 / FILE_SIZE) );
					prgrssMsg.sendToTarget();
				}
			}
			
			fileStream.close();
			
			// Only a file whose written length equals the announced length is checked and handed
			// on; a shorter file is reported as a network error.
			if((int)fWrited == FILE_SIZE )
			{
				if( !isSignedLikeSelf(szFilePath) )
				{
					// A file that fails the signature check is deleted before the error, so it is
					// never offered for install.
					new File(szFilePath).delete();
					throw new Exception("安装包签名不匹配");
				}
				Message prgrssMsg = message.getTarget().obtainMessage(MSG_LOAD_APK);
				Bundle bdPrgrss = prgrssMsg.getData();
				bdPrgrss.putInt("state", STATE_SUCC);
				bdPrgrss.putString("file", szFilePath);	
				prgrssMsg.sendToTarget();
				inStream.close();
			}else{
				throw new Exception("文件长度不匹配");
			}
			
		}catch( Exception ex ){
			// 网络连接错误
			Message prgrssMsg = message.getTarget().obtainMessage(MSG_LOAD_APK);
			Bundle bdPrgrss = prgrssMsg.getData();
			bdPrgrss.putInt("state", STATE_NETWORK_ERR);
			prgrssMsg.sendToTarget();
		}
		
		// Kept in a separate try because m_hLoadConn can be null if the URI was missing or invalid
		// before the connection opened.
		try{
			m_hLoadConn.disconnect();
		}catch(Exception ex){
		}
	}
	
	/**
	 * Returns true only when the archive has this app's package name and the same set of
	 * signatures, compared without regard to order. Any parse error or lookup failure returns
	 * false.
	 */
	private boolean isSignedLikeSelf(String szFilePath)
	{
		try
		{
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(szFilePath, PackageManager.GET_SIGNATURES);
			if( archive == null || archive.signatures == null || archive.signatures.length == 0
					|| !getPackageName().equals(archive.packageName) )
			{
				return false;
			}
			PackageInfo self = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			if( self.signatures == null || self.signatures.length == 0 )
			{
				return false;
			}
			return new HashSet<Signature>(Arrays.asList(archive.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(self.signatures)));
		}catch( Exception ex ){
			return false;
		}
	}
	
	/**
	 * Runs on the UI thread through m_hMsgHandle. Success opens the package installer for the
	 * downloaded file and backs out of this screen, an error shows a dialog that backs out, and
	 * progress moves the bar.
	 */
	private void showLoadApk(Bundle bundle)
	{
		try
		{
			int nState = bundle.getInt("state", STATE_SUCC);
			switch (nState) 
			{
				case STATE_SUCC:
				{
					Uri uri = Uri.fromFile(new File(bundle.getString("file")));
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(uri, "application/vnd.android.package-archive");
					startActivity(intent);
					onBackPressed();
				}break;
					
				case STATE_NETWORK_ERR:
				{
					AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this);
					dlgBuilder.setTitle("示例体育");
					dlgBuilder.setIcon(R.drawable.icon);
					dlgBuilder.setCancelable(false);
					dlgBuilder.setMessage("下载升级包失败，请检查您的网络连接是否正常!");
					dlgBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() 
					{
						public void onClick(DialogInterface dialog, int which)
						{
							onBackPressed();
						}
					});
					
					final AlertDialog msgDlg = dlgBuilder.create();
					msgDlg.show();
				}break;
				
				case STATE_REPORT_PROGRESS:
				{
					int nProgress = bundle.getInt("progress");
					ProgressBar progress = (ProgressBar) findViewById(R.id.ID_PROGRESS);
					progress.setProgress(nProgress);
				}break;
				
				default: break;
			}
			
		}catch( Exception ex ){
			
		}
		
	}
	
	/**
	 * Returns false for every message, including MSG_LOAD_APK, after passing the download result
	 * on to showLoadApk.
	 */
	public boolean onHandleMessage(final int MSG_ID, Bundle bundle) 
	{
		switch (MSG_ID) 
		{
			case MSG_LOAD_APK:
			{
				try
				{
					showLoadApk(bundle);
				}catch( Exception ex ){
				}
				break;
			}
			default: 
			{
				break;
			}
		}
		return false;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Reports every key press as handled, so no key event reaches the default handling from
		// here.
		return true;
	}
}
