package com.brireren.sdk.http;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;

import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

public class CookieUtil {
	private static CookieManager getCookieManager(Context context){
		return CookieManager.getInstance();
	}
	public static String getCookie(Context context,String url){
		return CookieManager.getInstance().getCookie(url);
	}
	/**
	 * 将网络返回的cookie值保存
	 */
	public static boolean setCookie(Context context,HttpURLConnection connection){
		// Header names ignore case: Android's map does so, the JDK's (this host) keeps the server's "Set-cookie".
		List<String> cookies=null;
		for(Map.Entry<String,List<String>> header:connection.getHeaderFields().entrySet()){
			if("Set-Cookie".equalsIgnoreCase(header.getKey())) cookies=header.getValue();
		}
		// Returns false when the response has no Set-Cookie header.
		if(cookies!=null&&cookies.size()>0){
			CookieManager cookieManager=getCookieManager(context);
			String url=connection.getURL().toString();
			// Each Set-Cookie header is one cookie with its own attributes, so each is set on its own.
			for(String cookie:cookies){
				cookieManager.setCookie(url, cookie);
			}
			// Success means the manager returns some cookie for the URL afterwards, not that
			// these exact values were stored.
			return !TextUtils.isEmpty(cookieManager.getCookie(url));
		}
		return false;
	}
	@SuppressWarnings("deprecation")
	public static void cleanCookie(Context context){
		getCookieManager(context).removeAllCookie();
	}
	
	public static boolean syncCookie(Context context,String url,String cookie){
		CookieManager cookieManager=getCookieManager(context);
		cookieManager.setCookie(url, cookie);
		
		// True when any cookie is stored for the URL after setting, including ones present before.
		return !TextUtils.isEmpty(cookieManager.getCookie(url));
	}
}
