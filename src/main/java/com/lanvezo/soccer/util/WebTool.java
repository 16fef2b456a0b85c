/*
 * Performs HTTP requests and small network queries through one shared instance and some static
 * helpers. getStreamFromHttp and postStreamFromHttp use HttpURLConnection and hand the raw
 * response stream and status code to the one registered WebToolListener, then close the stream
 * once the callback returns, so setListener must come first or the response is dropped. get and
 * post use Apache HttpClient with a new client per call and return the body as a string, or null
 * on failure. The static helpers decode an image from a URL, check or switch on Wi-Fi, and report
 * the device's IP address.
 */
package com.lanvezo.soccer.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ParseException;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.baidu.android.common.logging.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.cookie.CookieOrigin;
import org.apache.http.cookie.CookieSpec;
import org.apache.http.cookie.CookieSpecFactory;
import org.apache.http.cookie.MalformedCookieException;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class WebTool {
	
	private static final String tag = "WebTool";
	
    /**
     * Builds a browser-compatible cookie spec whose validate does nothing, so cookies that this
     * spec would otherwise reject as malformed are kept; get registers it under the name "easy".
     */
    CookieSpecFactory cookieSpecFactory = new CookieSpecFactory() {
        public CookieSpec newInstance(HttpParams params) {
            return new BrowserCompatSpec() {
            	
            	@Override
            	 public void validate(Cookie cookie, CookieOrigin origin) throws MalformedCookieException {  
            		 
            	 }
            	
            };
        }
    };	
	
	/**
	 * Only one listener is held, so each setListener call replaces the previous one for every
	 * later stream request on the shared instance.
	 */
	private WebToolListener _listener = null;
	
    private static WebTool _instance = null;

    private WebTool() {	      
    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized WebTool getInstance() {
        if (_instance == null)
            _instance = new WebTool();
        return _instance;
    }

    public void setListener(WebToolListener listener) {
        _listener = listener;
    }
    
    /**
     * Reports whether the Wi-Fi radio is switched on, not whether it is connected; a missing
     * service counts as off.
     */
    public static boolean isWifiEnable(Context ctx) {
        WifiManager wifiManager = (WifiManager) ctx
                .getSystemService(Context.WIFI_SERVICE);
        if ((wifiManager == null) || (!wifiManager.isWifiEnabled()))
            return false;
        else
            return true;
    }

    /**
     * Null-safe and swallows errors, so it can be called on a connection that failed partway or
     * was never opened.
     */
    private void disconnectHttp(HttpURLConnection hConn) {
        try {
            if (hConn != null)
                hConn.disconnect();
        } catch (Exception e) {
        }
    }

    /**
     * Makes up to three attempts with no pause between them; each failed attempt disconnects
     * before the next one.
     */
    public void getStreamFromHttp(String szUri) {
        HttpURLConnection hConn = null;
        InputStream rcvStream = null;
        int nResponseCode = 0;

        int nums = 0;
        while (true) {
            nums++;
            boolean connectOK = false;
            try {
                URL svrUrl = new URL(szUri);
                hConn = (HttpURLConnection) svrUrl.openConnection();
                hConn.setUseCaches(false);
                hConn.setConnectTimeout(30000);
                // Only the connect timeout of 30 seconds is set here, so reading the response has
                // no timeout from this code.
                nResponseCode = hConn.getResponseCode();
                if (HttpURLConnection.HTTP_OK != nResponseCode)
                    throw new Exception("network error");
                rcvStream = hConn.getInputStream();
                connectOK = true;
            } catch (Exception e) {
                connectOK = false;
            }
            // After a third failure the loop ends with rcvStream still null and nResponseCode
            // holding the last code obtained, or 0 if no attempt got that far; the listener
            // receives exactly these values.
            if (connectOK || nums == 3) {
                break;
            } else {
                disconnectHttp(hConn);
                Log.e("web", "retry");
            }
        }

        // The listener must read the stream inside parseStream, because it is closed as soon as
        // the call returns.
        if (_listener != null) {
            _listener.parseStream(rcvStream, nResponseCode);
        }
        try {
            // When every attempt failed, rcvStream is null; the resulting exception is caught and
            // ignored.
            rcvStream.close();
        } catch (Exception e) {
        }
        disconnectHttp(hConn);
    }

    /**
     * Makes a single attempt with no retry. Any failure, including a null datas array, is
     * swallowed, and the listener then gets a null stream with code 0 or the non-200 code.
     */
    public void postStreamFromHttp(String szUri, byte[] datas) {
        HttpURLConnection hConn = null;
        InputStream rcvStream = null;
        OutputStream sendStream = null;

        int nResponseCode = 0;
        try {
           URL svrUrl = new URL(szUri);

            hConn = (HttpURLConnection) svrUrl.openConnection();
            hConn.setUseCaches(false);
            hConn.setDoInput(true);
            hConn.setDoOutput(true);

            hConn.setRequestMethod("POST");
            // The length header is the raw byte count, for example 12 for a 12-byte form body.
            hConn.setRequestProperty("Content-length",
                    String.valueOf(datas.length));
            hConn.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");
            hConn.setRequestProperty("Connection", "Keep-Alive");
            hConn.setRequestProperty("Charset", "UTF-8");

            sendStream = hConn.getOutputStream();
            sendStream.write(datas);
            sendStream.flush();
            sendStream.close();

            // Reading the response code is what completes the request after the body has been
            // written.
            nResponseCode = hConn.getResponseCode();
            if (HttpURLConnection.HTTP_OK != nResponseCode)
                throw new Exception("network error");
            rcvStream = hConn.getInputStream();
        } catch (Exception e) {
        }

        if (_listener != null) {
            _listener.parseStream(rcvStream, nResponseCode);
        }
        try {
            rcvStream.close();
        } catch (Exception e) {
        }
        try {
            sendStream.close();
        } catch (Exception e) {
        }
        disconnectHttp(hConn);
    }
    
	/**
	 * Returns the body of a 200 response, otherwise null. Exceptions are printed, not thrown.
	 */
	public String get(String url) {
		String result = null;
		try {
			HttpGet get = new HttpGet(url);
			HttpClient client  = new DefaultHttpClient();
			((AbstractHttpClient) client ).getCookieSpecs().register("easy", cookieSpecFactory);
			client.getParams().setParameter("http.protocol.cookie-policy", "easy"); 			
			
			HttpResponse response = client.execute(get);
			if (response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
				// EntityUtils uses the charset the response declares and falls back to UTF-8 when
				// none is given.
				result = EntityUtils.toString(response.getEntity(),"utf8");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Sends the pairs as a UTF-8 url-encoded form body and returns the response body of a 200
	 * reply. It returns null on errors, on a non-200 reply or when the reply has no entity. This
	 * client keeps the default cookie policy, not the lenient one used by get.
	 */
	public String post(String url, NameValuePair... params)
	{
		Logger.debug(tag, "post");
		String result = null;

		try 
		{

			// Passing no pairs yields an empty form body.
			List<NameValuePair> formparams = new ArrayList<NameValuePair>();
			for (NameValuePair param : params) 
			{
				formparams.add(param);
			}
			UrlEncodedFormEntity entity;
			try {
				entity = new UrlEncodedFormEntity(formparams, "utf8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				Logger.error(tag, "UnsupportedEncodingException");
				return result;
			} 
			HttpPost request = new HttpPost(url);
			request.setEntity(entity);
			
			HttpClient client = new DefaultHttpClient();
			HttpResponse response = null; 
			
		    try {
		    	response = client.execute(request);	    	
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				Logger.error(tag, "ClientProtocolException");
				return result;
			} catch (IOException e) {
				e.printStackTrace();
				Logger.error(tag, "IOException");
				return result;
			}
				    
			 if (response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) 
			 {
				        HttpEntity resEntity = response.getEntity();
				
				
						if (resEntity != null) 
						{
							try 
							{	
								result = EntityUtils.toString(resEntity, "utf8");
							}
							catch (ParseException e) 
							{
								e.printStackTrace();
								Logger.error(tag, "ParseException");
								return result;
					
							} catch (IOException e) {
								e.printStackTrace();
								Logger.error(tag, "IOException");
								return result;
							}
						}
			  }
			  else
			  {
				  // Any code other than 200 is thrown here and turned into a null result by the
				  // outer catch.
				  throw new RuntimeException("");
			  }
		}
		catch (Exception e) {
			e.printStackTrace();
			Logger.error(tag, "Exception");
		}
		return result;
	}

	/**
	 * 功能描述：根据图片的网络地址获取Bitmap，此方法利用HttpURLConnection链接
	 * 参数：图片的URL
	 * 返回：Bitmap
	 */
	public static Bitmap getBitmapFromUrl_connnection(String aUrl){
	    // Returns null if the request fails or if BitmapFactory cannot decode the data. The
	    // finally block closes the input stream in both cases.
	    InputStream is = null;
	    Bitmap bitmap = null;
	    try
	    {
	        URL url = new URL(aUrl);
	        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
	        connection.setDoInput(true);
	        connection.connect();
	        is = connection.getInputStream();
	        bitmap = BitmapFactory.decodeStream(is);
	    }
	    catch(Exception e)
	    {
	        System.gc();
	        Logger.debug("getBitmapFromUrl", "exception:" + e.toString());
	    }
	    finally
	    {
	        try
	        {
	            if(is != null)
	            {
	                is.close();
	            }
	        }
	        catch(Exception e)
	        {
	            Logger.debug("getBitmapFromUrl-close inputstream", "exception:" + e.toString());
	        }
	    }
	    return bitmap;
	}
	
    /*
     * 获取本机IP地址
     */
    public static String getLocalIpAddress() {    
        try {  
            // Returns the first non-loopback address in enumeration order, which may be an IPv6
            // address. It returns null when none exists or when listing the interfaces fails.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();   
                    en.hasMoreElements();) {  
                NetworkInterface intf = en.nextElement();  
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();   
                        enumIpAddr.hasMoreElements();) {  
                    InetAddress inetAddress = enumIpAddr.nextElement();  
                    if (!inetAddress.isLoopbackAddress()) {  
                    	String ip = inetAddress.getHostAddress().toString();
                    	Log.e("ip = ", ip);
                        return ip;  
                    }  
                }  
            }  
        } 
        catch (SocketException ex) {  
            Log.e("WifiPreference IpAddress", ex.toString());  
        }  
        return null;  
    }
    
	/*
	 * 如果Wifi没有打开，自动打开wifi连接，获取本机IP地址
	 */
	public static String getIp(Context context) {  
	    WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);  
	    if (!wifiManager.isWifiEnabled()) {  
	        wifiManager.setWifiEnabled(true);  
	    }  
	    WifiInfo wifiInfo = wifiManager.getConnectionInfo();  
	    int ipAddress = wifiInfo.getIpAddress();  
    	String ip = intToIp(ipAddress);
    	Log.e("ip = ", ip);  
	    return ip;  
	}  
	/**
	 * WifiInfo packs the address with its first part in the lowest byte. For example, 0x0101A8C0
	 * gives 192.168.1.1. Masking each shifted value with 0xFF also undoes sign extension when the
	 * top byte is 128 or more.
	 */
	private static String intToIp(int i) {  
	    return (i & 0xFF ) + "." +  
	          ((i >> 8 ) & 0xFF) + "." +  
	          ((i >> 16 ) & 0xFF) + "." +  
	          ( i >> 24 & 0xFF) ;  
	}  
     
    /**
     * Receives the response stream, which may be null after a failure, together with the status
     * code. The stream is closed as soon as parseStream returns.
     */
    public interface WebToolListener {
        public abstract void parseStream(InputStream content, int statusCode);
    }
}
