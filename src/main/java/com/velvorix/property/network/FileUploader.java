/*
 * Routes GET and POST requests, with their parameters and text response handlers, through one
 * asynchronous HTTP client shared by all callers.
 */
package com.velvorix.property.network;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

/**
 * 描   述：文件上传工具
 */
public class FileUploader{
	
	private static AsyncHttpClient client = new AsyncHttpClient();
	
	static{
		// Runs once at class load, so the 60000 ms timeout applies to every request sent through
		// post and get.
		client.setTimeout(60000);
		
	}
	
	//获取实例化RequestParams
	public RequestParams getRequestParams(){
		return new RequestParams(); 

	}
	
	public static void post(String url, RequestParams params, TextHttpResponseHandler responseHandler){
		client.post(url, params, responseHandler);
	}
	
	public static void get( String url, RequestParams params, TextHttpResponseHandler responseHandler){
		client.get(url, params, responseHandler);
	}
	
	
}
