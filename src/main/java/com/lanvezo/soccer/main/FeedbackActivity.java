/*
 * Feedback screen: it fetches a conversation from the server as XML, shows it as chat-style rows,
 * and posts new feedback from a text box plus an optional phone and email. Network work goes
 * through BaseActivity's task hooks: asyncTaskWorking issues the WebTool request for the action
 * name, and parseStream fills tempTopList. parseStream is the WebTool listener callback,
 * registered only between onResume and onPause. asyncTaskComplete then copies tempTopList into
 * infoList for InfoAdapter. Submitting goes from the submit button to the contact dialog, then
 * backinfoCheck, then the ACT_FEEDBACK task, which on success reloads the list with ACT_LOAD.
 */
package com.lanvezo.soccer.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.lanvezo.soccer.util.Database;
import com.lanvezo.soccer.util.Properties;
import com.lanvezo.soccer.util.WebTool;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;

public class FeedbackActivity extends BaseActivity implements WebTool.WebToolListener{
	private WebTool webTool;
	/**
	 * Carries the validated submission from dealBackinfo to the background task under the keys
	 * suggest, phone and user_name.
	 */
	private Bundle item;
	private EditText backinfoPhone, backinfoEmail, content, mobileText;
	private TextView leftnum;
	/**
	 * Phone and email typed in the contact dialog, kept when it is cancelled so the next dialog
	 * opens prefilled.
	 */
	private String phone, email;
	private ListView backinfoListview;
	private InfoAdapter listAdapter;
	/**
	 * Filled by parseStream; null after a missing or unparseable response, and emptied once its
	 * items are copied into infoList.
	 */
	private List<Bundle> tempTopList = null;
	private List<Bundle> infoList=null;
	public static final String ACT_FEEDBACK = "feedback";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_view); 
		webTool = WebTool.getInstance();
		
		backinfoListview = (ListView)findViewById(R.id.backinfoListview);
		infoList = new ArrayList<Bundle>();
		listAdapter = new InfoAdapter();
		backinfoListview.setAdapter(listAdapter);
		
		item = new Bundle();
		mobileText= (EditText)findViewById(R.id.content_mobile);
		content= (EditText)findViewById(R.id.content);
		leftnum=(TextView)findViewById(R.id.leftnum);
		content.addTextChangedListener(watcher);
		// The counter only displays the length; the watcher updates it, e.g. 25 characters shows
		// 25/140.
		leftnum.setText("0/140");
		
		Button subbtn = (Button) findViewById(R.id.subbtn); 
		subbtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) { 
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(content.getWindowToken(), 0);
				
				if(content.getText().toString().length() == 0)
				{
					Toast.makeText(FeedbackActivity.this, "请输入要反馈的内容", Toast.LENGTH_SHORT).show();
				}
				else
				{
					showAlertDialog();
				}
			} 
		});
		
		Button backbtn = (Button) findViewById(R.id.backbtn); 
		backbtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});  
		runAsyncTask(ACT_LOAD);
		showProgressDlg();
	}
	
	private void sendBackinfo()
	{
		
	}
	
	private void showAlertDialog()
	{
		View viewAlertDialog = LayoutInflater.from(this).inflate(R.layout.backinfo_pop, null);
		backinfoPhone = (EditText)viewAlertDialog.findViewById(R.id.backinfoPhone);
		backinfoEmail = (EditText)viewAlertDialog.findViewById(R.id.backinfoEmail);
		
		backinfoPhone.setText(phone);
		backinfoEmail.setText(email);
		
		AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this);
		dlgBuilder.setTitle("个人信息:");
		dlgBuilder.setIcon(R.drawable.icon);
		dlgBuilder.setView(viewAlertDialog);
		dlgBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dealBackinfo();
			}
		});
		dlgBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Cancel keeps what was typed so the next dialog opens with it; the positive path
				// reads the fields directly instead.
				phone = backinfoPhone.getText().toString();
				email = backinfoEmail.getText().toString();
			}
		});
		AlertDialog dlg = dlgBuilder.create();
		dlg.show();
	}

	private void dealBackinfo()
	{
		try
		{
			// Nothing is sent when validation fails; backinfoCheck has already shown the toast
			// explaining why.
			if(backinfoCheck())	//验证通过
			{
				item.putString("suggest", content.getText().toString());
				item.putString("phone", backinfoPhone.getText().toString());
				// The email field is stored under user_name, and asyncTaskWorking reads it back as
				// the email parameter.
				item.putString("user_name", backinfoEmail.getText().toString());
				StatService.onEvent(this, "FeedbackSubmit", "phone="+backinfoPhone.getText().toString(), 1);
				runAsyncTask(ACT_FEEDBACK);
				showProgressDlg();
			}
		}
		catch(Exception e)
		{

		}
	}
	
	private boolean backinfoCheck()
	{
		boolean bSucc = false;
		
		// Both fields are optional: an empty field passes and a non-empty one must match its
		// pattern. The phone is checked first, so at most one toast shows.
		if(backinfoPhone.getText().toString().length()==0 || isMobileNO(backinfoPhone.getText().toString()))		//手机号为空或格式正确
		{
			if(backinfoEmail.getText().toString().length()==0 || isEmail(backinfoEmail.getText().toString()))
			{
				bSucc = true;
			}
			else
			{
				Toast.makeText(this, "邮箱格式不正确", Toast.LENGTH_SHORT).show();
			}
		}
		else
		{
			Toast.makeText(this, "号码格式不正确", Toast.LENGTH_SHORT).show();
		}
		
		return bSucc;
	}
	
	private boolean isEmail(String strEmail)
	{  
        String strPattern = "^[0-9a-zA-Z]([-_.~]?[0-9a-zA-Z])*@[0-9a-zA-Z]([-.]?[0-9a-zA-Z])*\\.[a-zA-Z]{2,4}$";  
        Pattern p = Pattern.compile(strPattern);  
        Matcher m = p.matcher(strEmail);  
        return m.matches();
    }
	
	private boolean isMobileNO(String strMobileNO)
	{
		// Eleven digits starting 13, 15 or 18: 13812345678 matches, while 14812345678 and
		// 1381234567 do not.
		String strPattern = "^[1](3|5|8)[0-9]{9}$";
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(strMobileNO);
		return m.matches();
	}
	
	@Override
	public void asyncTaskBegin() { } 
	
	@Override
	public String asyncTaskWorking(String ...params) {
		
		// The action name is returned unchanged so asyncTaskComplete can tell which request
		// finished.
		String state = params[0];
		
		if(ACT_LOAD.equals(state))
		{
			// Nothing from this call is used here; the list is read afterwards from tempTopList,
			// which parseStream sets.
			webTool.getStreamFromHttp("http://feedback-service.example/backinfo.action?platform=android&pid=6001&aid=1&tc="+Database.getInstance().getBDID());		//请求网络连接
		}
		else if(ACT_FEEDBACK.equalsIgnoreCase(state))
		{
			// Builds a form-encoded body in which only the user-typed values pass through
			// URLEncoder; the fixed values are appended as plain text.
			StringBuilder szBuf=new StringBuilder();
			
			szBuf.append("platform=");
			szBuf.append("android");
			szBuf.append("&tc=");
			szBuf.append(Database.getInstance().getBDID());
			szBuf.append("&pid=");
			szBuf.append(Properties.PRODUCT_ID);
			szBuf.append("&aid=");
			szBuf.append("user");
			szBuf.append("&channel=");
			szBuf.append("");
			szBuf.append("&system=");
			// Spaces in the release string become underscores, so a release of "4.0 beta" is sent
			// as 4.0_beta.
			szBuf.append(Build.VERSION.RELEASE.replace(' ', '_'));
			szBuf.append("&ttc=");
			szBuf.append("AndroidPhone");
			szBuf.append("&page=");
			szBuf.append("Background");
			
			szBuf.append("&user=");
			szBuf.append("0");
			szBuf.append("&phone=");
			szBuf.append(URLEncoder.encode(item.getString("phone")));
			szBuf.append("&action=");
			szBuf.append("Feedback");
			szBuf.append("&email=");
			szBuf.append(URLEncoder.encode(item.getString("user_name")));
			szBuf.append("&memo=");
			szBuf.append(URLEncoder.encode(item.getString("suggest")));
			try {
				webTool.postStreamFromHttp("http://feedback-service.example/feedback.action", szBuf.toString().getBytes("UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
		}
		return state;
	}
	
	@Override
	public void asyncTaskComplete(final String result) {
		// The dialog is removed for every result, failures included.
		removeProgressDlg();		
		if( result!= null && result.length() > 0)
		{
			if(ACT_LOAD.equals(result))
			{
				// Null means no stream or a parse error, so both that and an empty list are
				// reported as a network error.
				if(tempTopList == null || tempTopList.size()==0){
					Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
				}
				else
				{
					// onPostExecute already runs on the main thread, so runOnUiThread executes
					// this at once.
					runOnUiThread(new Runnable(){
						@Override 
						public void run() {
							infoList.clear();
							
							if(tempTopList!=null){
								for(int i=0;i<tempTopList.size();i++){
									Bundle item=tempTopList.get(i);	
									//对客服第一次交谈的提示语进行加工
									if(i==0 && item.getString("tip")!=null){
										item.putString("userFlag","system");
										item.putString("detail", item.getString("tip"));
									}									
									infoList.add(tempTopList.get(i));
								}								
							}	
							tempTopList.clear();
							listAdapter.notifyDataSetChanged();				
						} ;
					});
				}
			}
			else if(ACT_FEEDBACK.equals(result))
			{
				Toast.makeText(this,"您的建议我们已经收到!", Toast.LENGTH_SHORT).show();
				content.setText("");
				runAsyncTask(ACT_LOAD);
				showProgressDlg();
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		infoList.clear();
		if(tempTopList!=null)
			tempTopList.clear();
	} 
	
	@Override
	public void onResume(){
		super.onResume();
		// Only the visible screen receives WebTool callbacks; onPause clears the listener again.
		webTool.setListener(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		webTool.setListener(null);
	}
	
	class InfoAdapter extends BaseAdapter { 
		public int getCount() { return infoList.size(); } 
		/**
		 * Returns the position itself, not the Bundle; getView reads infoList directly.
		 */
		public Object getItem(int position) { return position; } 
		public long getItemId(int position) { return position; } 
		
		public View getView(int position, View view, ViewGroup parent) {  
			
			
			Bundle bdItem=infoList.get(position);
			String flag=bdItem.getString("userFlag");
			String detail=bdItem.getString("detail");
			
			ViewHolder vHolder=null;
			// A recycled row is kept only when its holder's flag is == to the item's flag.
			// Otherwise a new row is inflated: the system layout for flag system, and the user
			// layout for any other value, null included.
			if(view==null|| (vHolder=(ViewHolder)view.getTag()).flag!=flag){
				vHolder =new ViewHolder(); 
			
				if("system".equals(flag)){
					vHolder.flag="system";
					view = getLayoutInflater().inflate(R.layout.backinfo_item_sys, null);
				}else{
					vHolder.flag="user";
					view = getLayoutInflater().inflate(R.layout.backinfo_item_user, null);
				}
				vHolder.backinfo_detail = (TextView) view.findViewById(R.id.backinfo_detail);
				vHolder.backinfo_time= (TextView) view.findViewById(R.id.backinfo_time);
				view.setTag(vHolder); 
			} 
			vHolder.backinfo_detail.setText(detail); 
			vHolder.backinfo_time.setText(bdItem.getString("time")); 
			return view; 
		} 
		
		
	}
	
	@Override
	public void parseStream(InputStream rcvStream,int nRspCode) {
		XmlPullParser xmlParse;
		// A null stream yields a null list, which asyncTaskComplete reports as a network error.
		if(rcvStream == null)
		{
			tempTopList = null;
		}
		else
		{
			try 
			{   
				xmlParse = Xml.newPullParser();
				xmlParse.setInput(rcvStream, "utf-8");
				int nEvent = xmlParse.getEventType();
				String szName = "";
				String szValue;
				Bundle bdItem = null;				
				// Each parse starts a new list, replacing whatever the previous load left.
				tempTopList = new ArrayList<Bundle>();
				while(XmlPullParser.END_DOCUMENT != nEvent) 
				{
					switch(nEvent)
					{
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						// szName holds the last start or end tag seen, so each text is filed under
						// the element it sits in.
						szName = xmlParse.getName();
						// A feedback or tip element opens a new item, its child texts fill it, and
						// its end tag appends it. For example, a feedback element with userFlag
						// user, detail hi and time t becomes one Bundle with those three keys.
						if(szName.equals("feedback")||szName.equals("tip")) {
							bdItem =new Bundle();
						}
						break;
					case XmlPullParser.END_TAG:
						szName = xmlParse.getName();
						if(szName.equals("feedback")||szName.equals("tip")) {
							tempTopList.add(bdItem);
						}
						break;
					case XmlPullParser.TEXT:
						szValue = xmlParse.getText();
						// Trims, then removes inner newlines, so a line break inside a value is
						// dropped; whitespace between tags ends up empty and is skipped.
						szValue =szValue.trim().replace("\n","");
						if(szValue.length() != 0) {
							if (szName.equals("tip")) {
								bdItem.putString("tip",szValue);
							}
							else if(szName.equals("userFlag")) {
								bdItem.putString("userFlag",szValue);
							}
							else if(szName.equals("detail")) {
								bdItem.putString("detail",szValue);
							}
							else if(szName.equals("time")){
								bdItem.putString("time",szValue);
							}
						}
						break;						
					}
					nEvent = xmlParse.next();
				}
			} 
			catch (Exception e) 
			{ 
				// Any parse error drops the whole list rather than keeping part of it.
				tempTopList = null;
			}
		}
	
	}
	
	/**
	 * Caches a row's two text views plus the flag of the layout the row was built from.
	 */
	static class ViewHolder {
		TextView backinfo_detail, backinfo_time;
		String flag;
	} 
	
	 private TextWatcher watcher=new TextWatcher(){  

	        public void afterTextChanged(Editable s) {  

	        }  

	        public void beforeTextChanged(CharSequence s, int start, int count,  
	                int after) {  

	        }  

	        public void onTextChanged(CharSequence s, int start, int before,  
	                int count) {  
	        	leftnum.setText(s.length()+"/140");
	        }  
	        
	};

}
