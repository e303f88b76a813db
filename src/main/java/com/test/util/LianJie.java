/*
 * Three blocking HTTP helpers return a response body decoded as GBK, or the string "i201" when the
 * request does not succeed. getq1 sends a GET through Apache HttpClient with 5 second connect and
 * read timeouts. getq sends a GET through HttpURLConnection with 10 second timeouts. posthq sends
 * a form-encoded POST with 5 second timeouts. Each method catches its exceptions and prints them
 * instead of throwing, so callers see failure only through the returned string.
 */
package com.test.util;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EntityUtils;

public class LianJie {
	public static String getq1(String s){
		HttpClient hc=new DefaultHttpClient();
		hc.getParams().setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 5000);
		hc.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT, 5000);
		HttpGet hg=new HttpGet(s);
		HttpResponse hre;
		// "i201" is returned unchanged for a non-200 status and for every caught exception.
		String ss="i201";
		try {
			hre = hc.execute(hg);//这里可能出现异常
			//判断是否请求成功
			if(hre.getStatusLine().getStatusCode()==200){
				HttpEntity he=hre.getEntity();
		        // The body is decoded as GBK whatever charset the response declares.
		        ss= EntityUtils.toString(he, "gbk");
		        Log.d("aaa", ss);
					
			}
		} catch (ClientProtocolException e) {
			
			e.printStackTrace();
		} catch (ParseException e) {
			
			e.printStackTrace();
		} catch (IOException e) {
			
			e.printStackTrace();
		}
		return ss;
		
	}
	public static String getq(String s){
		URL url;
		String ss="i201";
		BufferedInputStream bi=null;
		try {
			url = new URL(s);
			// No status check is made here. For error statuses getInputStream throws an
			// IOException, which leaves ss as "i201".
			HttpURLConnection http=(HttpURLConnection) url.openConnection();
			http.setConnectTimeout(10000);//设置链接超时
			http.setReadTimeout(10000);//设置读取超时
	    	bi=new BufferedInputStream(http.getInputStream());
	    	// The buffer grows as bytes are appended, and 100 is only its starting size. For a
	    	// 250-byte body, reads return 100, 100 and then 50, and only the bytes actually read
	    	// are appended each time.
	    	ByteArrayBuffer bab=new ByteArrayBuffer(100);
	    	byte[] b=new byte[100];
	    	int bbs=0;
	    	while((bbs=bi.read(b))!=-1){
	    		bab.append(b, 0, bbs);
	    	}
	    	 // Decoding happens once, after the whole body is collected, so a two-byte GBK
	    	 // character split across two reads is not broken.
	    	 ss=new String(bab.toByteArray(),"gbk");
	    	
			
		} catch (MalformedURLException e) {
			
			e.printStackTrace();
		} catch (IOException e) {
			
			e.printStackTrace();
		}finally{
			// Runs on both success and failure. bi stays null when opening the stream failed, so
			// there is nothing to close.
			if(bi!=null){
				try {
					bi.close();
				} catch (IOException e) {
					
					e.printStackTrace();
				} 
			}
		}
		
		return ss; 
	}
public static String posthq(String url,List<NameValuePair> nvpl){
		
		HttpClient htc=new DefaultHttpClient();
		htc.getParams().setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 5000);
		htc.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT, 5000);
		HttpPost hp=new HttpPost(url);
		String ss="i201";
		try {
			// Encodes the pairs as an application/x-www-form-urlencoded body.
			UrlEncodedFormEntity uefe=new UrlEncodedFormEntity(nvpl);//将请求参数变为http实体类
			hp.setEntity(uefe);//将请求实体设定到请求对象当中
			HttpResponse htr=htc.execute(hp);//这里可能抛出异常
			if(htr.getStatusLine().getStatusCode()==200){//判断请求是否成功
				HttpEntity he=htr.getEntity();//拿到返回Http实体
				ss=EntityUtils.toString(he,"gbk");//将返回实体变成字符串
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ss;

	}
	
	
}
