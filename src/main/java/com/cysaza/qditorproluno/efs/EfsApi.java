/*
 * Fetches effect categories and paged item lists from the materials server as JSON and turns them
 * into EfsCategory and DownloadTask objects. Every request goes through fetchText, which returns
 * the body, or an empty string for a 404. The list methods build a URL from a content code, page,
 * language and sort flag, parse a JSON array and keep each element that parseItem accepts. An
 * empty response yields an empty list, while malformed JSON reaches the caller as JSONException.
 */
package com.cysaza.qditorproluno.efs;

import com.cysaza.qditorproluno.audio.Logger;
import com.cysaza.qditorproluno.ui.activities.EffectsActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EfsApi {
	
	/**
	 * Maps one server object to a DownloadTask, returning null if any required field is missing or
	 * of the wrong type. The size from fileSize, or 102400 when it is absent or not numeric, is
	 * stored in state, and the shu value is stored in progress.
	 */
	private static DownloadTask parseItem(JSONObject serverItem , int type){
		DownloadTask downloadTask = null;
		try {
			downloadTask = new DownloadTask();
			downloadTask.type = type;
			downloadTask.id = serverItem.getInt("goods_id");
			downloadTask.name = serverItem.getString("goods_name");
			downloadTask.path = serverItem.getString("goods_thumb");
			downloadTask.url = serverItem.getString("goods_down_url");
			downloadTask.progress = serverItem.getInt("shu");
			int fileSize =(int) (100 * 1024);
			try{
				fileSize = Integer.parseInt(serverItem.getString("fileSize"));
			}
			catch (Exception e){
			}
			downloadTask.state = fileSize;
		} catch (Exception e) {
			downloadTask = null;
		}
		return downloadTask;
	}
	
	public static String fetchText(String urlString) throws IOException {
		// Masks the auth value before logging, e.g. ...&auth=abc&x=1 is logged as
		// ...&auth=***&x=1.
		Logger.logWarning("EfsInfoFetch"," getRequest url=" + urlString.replaceAll("auth=[^&]*", "auth=***"));
		HttpGet httpGet = new HttpGet(urlString);
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			HttpResponse response = httpClient.execute(httpGet);

			int code = response.getStatusLine().getStatusCode();
			Logger.logError("EfsInfoFetch", "EfsAPI getRequest, retCode=" + code);
		
			String text = "";
			// A 404 yields an empty string, which callers treat as no data; other status codes
			// still return their body.
			if(code != 404){
				text = EntityUtils.toString(response.getEntity());
			}
			return text;
		} finally {
			// Shuts down the connection manager on every path, since each call creates its own
			// client.
			httpClient.getConnectionManager().shutdown();
		}
	}

	/**
	 * Uses fodder code 19 for any type other than 2, 3 or 4, which have their own codes. Returns
	 * one EfsCategory per array element, with name and url left blank when absent.
	 */
	public static ArrayList getEffectCategories(int type, boolean needCN) throws JSONException, IOException{
		int filter = 19;
		switch(type){
		case 2:
			filter = 18;
			break;
		case 3:
			filter = 27;
			break;
		case 4:
			filter = 94;
			break;
		}
		ArrayList categories = new ArrayList();
		// needCN adds ren=1 to the query; otherwise newst=1 is added.
		String text = fetchText(String.format("http://www.materials.example/banbancate1.php?act=info&fodder=%d&%s&auth=YOUR_AUTH_KEY", Integer.valueOf(filter), needCN? "&ren=1":"&newst=1"));
		if(!text.equals("") && text!=null){
			Logger.logWarning("EfsInfoFetch"," getEffectCategory response=" + text);
			JSONArray datas = new JSONArray(text);
			for(int i=0; i<datas.length(); i++){
				JSONObject object = datas.getJSONObject(i);

				EfsCategory category = new EfsCategory();
				category.name = object.optString("name");
				category.url = object.optString("url");

				categories.add(category);
			}
		}
		return categories;
	}
	
	/**
	 * Loads one page of type-1 items; orderBy 1 adds ren=1, 2 adds newst=1, and any other value
	 * adds no sort flag.
	 */
	public static List getAnimListByPage(int orderBy, int page) throws JSONException, IOException{
		String urlString = "http://www.materials.example/banbanfodder1.php?act=info&fodder=19&page=" + page + "&language=" + EffectsActivity.languageIndex;
		String urlString2 = urlString;
		switch (orderBy) {
		case 0:
			break;
		case 1:
			urlString2 += "&ren=1";
			break;
		case 2:
			urlString2 += "&newst=1";
			break;
		}
		String text = fetchText(urlString2);
		if(!text.equals("") && text!=null){
			Logger.logWarning("EfsInfoFetch"," getAnimListByPage response=" + text);
			ArrayList<DownloadTask> animList = new ArrayList<DownloadTask>();
			JSONArray datas = new JSONArray(text);
			DownloadTask downloadTask = null;
			for(int i=0; i<datas.length(); i++){
				JSONObject object = datas.getJSONObject(i);
				downloadTask = parseItem(object, 1);
				if(downloadTask != null){
					animList.add(downloadTask);
				}
			}
			return animList;
		}
		return  Collections.emptyList();
	}
	
	/**
	 * Doubling % keeps any literal percent signs intact through String.format. For example,
	 * ...?page=1&ren=1 with orderBy 2 and page 3 requests ...?page=3&newst=1, and items are tagged
	 * with the given type.
	 */
	public static List getListByUrl(int type, int orderBy,  int page, String url) throws JSONException, IOException{
		// Turn the first-page URL into a template for the requested page and order.
		String replace = url.replace("%", "%%").replace("page=1", "page=%d");
		String urlString = null;
		if(orderBy == 2){
			urlString = replace.replace("ren=1", "newst=1");
		} else {
			urlString = replace.replace("newst=1", "ren=1");
		}
		String text = fetchText(String.format(urlString, page));
		if(!text.equals("") && text!=null){
			ArrayList<DownloadTask> animList = new ArrayList<DownloadTask>();
			JSONArray datas = new JSONArray(text);
			DownloadTask downloadTask = null;
			for(int i=0; i<datas.length(); i++){
				JSONObject object = datas.getJSONObject(i);
				
				downloadTask = parseItem(object, type);
				if(downloadTask != null){
					animList.add(downloadTask);
				}
			}
			return animList;
		}
		return  Collections.emptyList();
		
	}
	
	/**
	 * Same pattern as getAnimListByPage, with content code 18 and items tagged type 2.
	 */
	public static List getBorderListByPage(int orderBy, int page) 
			throws JSONException, IOException{
		String urlString = "http://www.materials.example/banbanfodder1.php?act=info&fodder=18&page=" + page + "&language=" + EffectsActivity.languageIndex;
		switch (orderBy) {
		case 0:
			break;
		case 1:
			urlString += "&ren=1";
			break;
		case 2:
			urlString += "&newst=1";
			break;
		}
		String text = fetchText(urlString);
		if(!text.equals("") && text!=null){
			ArrayList<DownloadTask> animList = new ArrayList<DownloadTask>();
			Logger.logWarning("EfsInfoFetch"," getBorderListByPage response=" + text);
			JSONArray datas = new JSONArray(text);
			DownloadTask downloadTask = null;
			for(int i=0; i<datas.length(); i++){
				JSONObject object = datas.getJSONObject(i);
				downloadTask = parseItem(object, 2);
				if(downloadTask != null){
					animList.add(downloadTask);
				}
			}
			return animList;
		}
		return  Collections.emptyList();
	}
	
	/**
	 * Same pattern, with content code 27 and items tagged type 3.
	 */
	public static List getStickerListByPage(int orderBy, int page) 
			throws JSONException, IOException{
		String urlString = "http://www.materials.example/banbanfodder1.php?act=info&fodder=27&page=" + page + "&language=" + EffectsActivity.languageIndex;
		switch (orderBy) {
		case 0:
			break;
		case 1:
			urlString += "&ren=1";
			break;
		case 2:
			urlString += "&newst=1";
			break;
		}
		String text = fetchText(urlString);
		if(!text.equals("") && text!=null){
			Logger.logWarning("EfsInfoFetch"," getStickerListByPage response=" + text);
			ArrayList<DownloadTask> animList = new ArrayList<DownloadTask>();
			JSONArray datas = new JSONArray(text);
			DownloadTask downloadTask = null;
			for(int i=0; i<datas.length(); i++){
				JSONObject object = datas.getJSONObject(i);
				downloadTask = parseItem(object, 3);
				if(downloadTask != null){
					animList.add(downloadTask);
				}
			}
			return animList;
		}
		return  Collections.emptyList();
	}
	
	/**
	 * Same pattern, with content code 94 and items tagged type 4.
	 */
	public static List getWordListByPage(int orderBy, int page) 
			throws JSONException, IOException{
		String urlString = "http://www.materials.example/banbanfodder1.php?act=info&fodder=94&page=" + page + "&language=" + EffectsActivity.languageIndex;
		switch (orderBy) {
		case 0:
			break;
		case 1:
			urlString += "&ren=1";
			break;
		case 2:
			urlString += "&newst=1";
			break;
		}
		String text = fetchText(urlString);
		if(!text.equals("") && text!=null){
			Logger.logWarning("EfsInfoFetch"," getWordListByPage response=" + text);
			ArrayList<DownloadTask> animList = new ArrayList<DownloadTask>();
			JSONArray datas = new JSONArray(text);
			DownloadTask downloadTask = null;
			for(int i=0; i<datas.length(); i++){
				JSONObject object = datas.getJSONObject(i);
				downloadTask = parseItem(object, 4);
				if(downloadTask != null){
					animList.add(downloadTask);
				}
			}
			return animList;
		}
		return  Collections.emptyList();
	}
}
