/*
 * Moves six kinds of health records between the local greenDAO tables and the server. Push methods
 * gather unsynced rows and encode each as dash-separated fields ending in a semicolon. They POST
 * the result, and the push listener marks the rows synced and stores the server ids from the "ids"
 * array. Pull methods first delete local data, then fetch the server's list, which the pull
 * listener parses with Gson and hands to the matching helper for insertion. One lazily created
 * instance owns one Volley queue, and network errors are only logged.
 */
package com.calladex.nice.greendao;

import android.text.TextUtils;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calladex.engine.net.volley.toolbox.NormalPostRequest;
import com.calladex.engine.net.volley.toolbox.NormalPostRequestArray;
import com.android.volley.toolbox.Volley;
import com.calladex.nice.baseclass.AppConfig;
import com.calladex.nice.baseclass.MetaComperApplication;
import com.calladex.nice.device.model.DeviceInputApi;
import com.calladex.nice.device.model.TiwenSaveBean;
import com.calladex.nice.device.model.TiwenidsBean;
import com.calladex.nice.http.AsyncTaskListener;
import com.calladex.nice.http.NormalBean;
import com.calladex.nice.http.VolleyHttpClient;
import com.calladex.nice.http.VolleyHttpListener;
import com.calladex.nice.utils.LogUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataSyncHelper {
	/**
	 * These mod and act strings are combined by AppConfig.getHostUrl into request URLs; the "save"
	 * act is also reused for the fetal and weight pushes.
	 */
	private final static String PUSH_TEMPERATURE_MOD = "WomanTemperature";
	private final static String PUSH_TEMPERATURE_ACT = "save";
	private final static String PUSH_WEIGHT_MOD = "NewWeight";
	private final static String PUSH_FETAL_MOD = "";
	
	private final static String PULL_MOD = "WomanSync";
	private final static String PULL_TEMPERATURE_ACT = "sync_temperature";
	private final static String PULL_MENSES_ACT = "sync_menses";
	private final static String PULL_FETAL_ACT = "sync_fetal";
	private final static String PULL_WEIGHT_ACT = "sync_weight";
	private final static String PULL_TONGFANG_ACT = "sync_sameroom";
	private final static String PULL_BABY_WEIGHT_ACT = "sync_baby_weight";
	private final static String PULL_ACT_FETAL = "save";
	
	/**
	 * Captured by the listener factories to choose which helper to update; 1xx codes are pushes
	 * and 2xx codes are pulls.
	 */
	private final static int TYPE_PUSH_TEMPERATURE = 101;
	private final static int TYPE_PUSH_FETAL = 102;
	private final static int TYPE_PUSH_WEIGHT = 103;
	private final static int TYPE_PUSH_BABY_WEIGHT = 104;
	
	private final static int TYPE_PULL_TEMPERATURE = 201;
	private final static int TYPE_PULL_MENSES = 202;
	private final static int TYPE_PULL_FETAL = 203;
	private final static int TYPE_PULL_WEIGHT = 204;
	private final static int TYPE_PULL_BABY_WEIGHT = 205;
	
	/**
	 * Shared by every request; on failure it only logs, so nothing is marked synced and those rows
	 * are picked up again by the next push.
	 */
	private Response.ErrorListener errorListener = new Response.ErrorListener()
    {
		@Override
        public void onErrorResponse(VolleyError error)
        {
			Log.w("warning", " Data synchronization failure  " + error.getMessage());
        }
    };
    
	/**
	 * One instance is shared by all callers and created by the first getInstance call.
	 */
	private static DataSyncHelper instance;
	
	private RequestQueue requestQueue;
	
	private DataSyncHelper(){}
	
	/**
	 * Built on first use from the application context, then reused so that all sync requests share
	 * one queue.
	 */
	private RequestQueue getRequestQueue(){
		if(requestQueue == null){
			requestQueue = Volley.newRequestQueue(MetaComperApplication.getContext());
		}
		return requestQueue;
	}
	
	public static DataSyncHelper getInstance(){
		if(instance == null){
			instance = new DataSyncHelper();
		}
		return instance;
	}
	
	/**
	 * Each sent row becomes "tiwen-ctime-is_bbt-is_manual-fahrenheit-id;". For example, two rows
	 * with ids 1 and 2 give "a-b-c-d-e-1;a-b-c-d-e-2;", where a to e are that row's values.
	 */
	public void syncTemperaturePush(){
		List<Temperature> temperatures = TiWenHelper.getNotSyncTemperatureData();
		StringBuffer sb = new StringBuffer();
		Map<String,String> postBodyMap = null;
		for (Temperature temperature : temperatures) {
			// Readings of 0 are left out of the body.
			if(temperature.getTiwen() == 0){
				continue;
			}
			sb.append(temperature.getTiwen()+"-");
			sb.append(temperature.getCtime()+"-");
			sb.append(temperature.getIs_bbt()+"-");
			sb.append(temperature.getIs_manual()+"-");
			sb.append(temperature.getFahrenheit()+"-");
			sb.append(temperature.getId()+";");
		}
		// The request is sent even when no rows qualify; "bbt" is then an empty string.
		postBodyMap = new HashMap<String,String>();
		postBodyMap.put("bbt", sb.toString());
			
		String url = AppConfig.getHostUrl(PUSH_TEMPERATURE_MOD, PUSH_TEMPERATURE_ACT);
        // NormalPostRequest delivers a JSONObject to the push listener, which then updates the
        // sync status and stids.
        NormalPostRequest normalPostRequest = new NormalPostRequest(url, getSyncPushListener(TYPE_PUSH_TEMPERATURE), errorListener, postBodyMap);
        getRequestQueue().add(normalPostRequest);
	}
	
	/**
	 * The order matters: unsynced local rows are deleted first, so max_stid comes only from rows
	 * the server already knows about.
	 */
	public void syncTemperaturePull(){
		//先删除之前没有同步的数据
		List<Temperature> temperatures = TiWenHelper.getNotSyncTemperatureData();
		DBHelper.getInstance().getTemperatureDao().deleteInTx(temperatures);
		
		//从服务器拉同步回来的数据
		List<Temperature> list = DBHelper.getInstance().getTemperatureDao().queryBuilder().orderDesc(TemperatureDao.Properties.Stid).list();
		// With local stids 5, 12 and 9, the descending query returns 12 first, so the server is
		// asked for rows after 12; an empty table sends 0.
		long max_stid = 0;
		if(list != null && list.size() > 0){
			max_stid = list.get(0).getStid();
		}
		Map<String,String> postBodyMap = new HashMap<String,String>();
		postBodyMap.put("max_stid", String.valueOf(max_stid));
		
		String url = AppConfig.getHostUrl(PULL_MOD, PULL_TEMPERATURE_ACT);
        NormalPostRequestArray normalPostRequestArray = new NormalPostRequestArray(url, getSyncPullListener(TYPE_PULL_TEMPERATURE), errorListener, postBodyMap);
        getRequestQueue().add(normalPostRequestArray);
	}


	//手机新的数据同步到服务器
	public void updataTemperature(){
		// Unlike syncTemperaturePush, this path goes through DeviceInputApi, sends five fields
		// without Fahrenheit, keeps zero readings, and returns at once on a null or empty list.
		List<Temperature> httpItems = TiWenHelper.getNotSyncTemperatureData();//完整的没同步的数据
		if(httpItems ==null||httpItems.size()<=0){
		return;
		}
		String tiwenItems = "";
		for (Temperature item : httpItems) {
			String str = item.getTiwen()+"-"+item.getCtime()+"-"+item.getIs_bbt()+"-"+item.getIs_manual()+"-"+item.getId()+";";
			tiwenItems = tiwenItems+str;
		}
		DeviceInputApi.saveZyData(tiwenItems, new AsyncTaskListener<TiwenSaveBean>() {

					@Override
					public void onSuccess(TiwenSaveBean HttpBean) {
						// Any non-success status leaves every local row unchanged.
						if (HttpBean.getStatus() != NormalBean.STATUS_SUCCESS) {
							return;
						}
						List<TiwenidsBean> httpidsBeans = HttpBean.getIdsList();
						if(httpidsBeans!=null&&httpidsBeans.size()>0){
							// The synced flag is set before the stids are written back; tids with
							// no matching local row are simply skipped.
							TiWenHelper.setSyncStatus(1);
							for (TiwenidsBean item : httpidsBeans) {
								// Each tid is parsed as an int to find the local row; a
								// non-numeric tid throws NumberFormatException inside this
								// callback.
								Temperature localTempteture = TiWenHelper.getTemperatureByIdStamp(Integer.parseInt(item.getTid()));
								if(localTempteture != null){
									localTempteture.setStid(Long.parseLong(item.getStid()));
									DBHelper.getInstance().getTemperatureDao()
											.update(localTempteture);
								}
							}
						}
					}
		});
	}

	/**
	 * All local menses data is cleared, not only unsynced rows, and no body or max id is sent, so
	 * the full server list is fetched.
	 */
	public void syncMensesPull(){
		MensesHelper.clearMensesData();

		String url = AppConfig.getHostUrl(PULL_MOD, PULL_MENSES_ACT);
		LogUtils.d(url);
        NormalPostRequestArray normalPostRequestArray = new NormalPostRequestArray(url, getSyncPullListener(TYPE_PULL_MENSES), errorListener, null);
        getRequestQueue().add(normalPostRequestArray);
	}
	
	/**
	 * Only unsynced fetal rows are cleared first, and no id bound is sent, so the server returns
	 * its complete fetal list.
	 */
	public void syncFetalPull(){
		FetalHelper.clearNotSyncData();

		String url = AppConfig.getHostUrl(PULL_MOD, PULL_FETAL_ACT);
		LogUtils.d(url);
		NormalPostRequestArray normalPostRequestArray = new NormalPostRequestArray(url, getSyncPullListener(TYPE_PULL_FETAL), errorListener, null);
		getRequestQueue().add(normalPostRequestArray);
		
	}
	
	public void syncWeightPull(){
		WeightHelper.clearNotSyncData();

		String url = AppConfig.getHostUrl(PULL_MOD, PULL_WEIGHT_ACT);
		LogUtils.d(url);
		NormalPostRequestArray normalPostRequestArray = new NormalPostRequestArray(url, getSyncPullListener(TYPE_PULL_WEIGHT), errorListener, null);
		getRequestQueue().add(normalPostRequestArray);
	}
	
	public void syncBabyWeightPull(){
		BabyWeightHelper.clearNotSyncData();

		String url = AppConfig.getHostUrl(PULL_MOD, PULL_BABY_WEIGHT_ACT);
		LogUtils.d(url);
		NormalPostRequestArray normalPostRequestArray = new NormalPostRequestArray(url, getSyncPullListener(TYPE_PULL_BABY_WEIGHT), errorListener, null);
		getRequestQueue().add(normalPostRequestArray);
	}
	
	//同房
	public void updataTongfang(){
		// On success the whole local table is replaced by the server list, with deleteAll followed
		// by insertInTx.
		updataTongfangToSever(new AsyncTaskListener<List<Tongfang>>(){

			@Override
			public void onSuccess(List<Tongfang> result) {
				DBHelper.getInstance().getTongfangDao().deleteAll();
				DBHelper.getInstance().getTongfangDao().insertInTx(result);
			}
		});
	}
	
	/**
	 * Posts a null body; VolleyHttpListener turns the response into List<Tongfang> using the
	 * TypeToken and passes it to the listener.
	 */
	private void updataTongfangToSever(AsyncTaskListener<List<Tongfang>> listener){
		String url = AppConfig.getHostUrl(PULL_MOD, PULL_TONGFANG_ACT);
		Map<String,String> postBodyMap = null;
		VolleyHttpClient.post(url, postBodyMap,
				new VolleyHttpListener<List<Tongfang>>(new TypeToken<List<Tongfang>>(){}.getType(), listener));
	}
	
	/**
	 * Encodes each row as "fetal-ctime-is_manual-id;" under the key "fetals". For example, values
	 * 12, 1000, 1 and 3 give "12-1000-1-3;".
	 */
	public void syncFetalPush(){
		List<Fetal> fetels = FetalHelper.getNotSyncFetalData();
		StringBuffer sb = new StringBuffer();
		Map<String,String> postBodyMap = null;
		for (Fetal fetal : fetels) {
			sb.append(fetal.getFetal()+"-");
			sb.append(fetal.getCtime()+"-");
			sb.append(fetal.getIs_manual()+"-");
			// When datas is non-empty it becomes a fifth field, so the example above turns into
			// "12-1000-1-3-x;" for datas "x".
			if(TextUtils.isEmpty(fetal.getDatas())){
				sb.append(fetal.getId()+";");
			}else{
				sb.append(fetal.getId()+"-");
				sb.append(fetal.getDatas()+";");
			}
		}
		postBodyMap = new HashMap<String,String>();
		postBodyMap.put("fetals", sb.toString());
		Log.v("DataSyncHelper", sb.toString());
		// The module is the literal "WomanFetal" paired with the shared "save" act.
		String url = AppConfig.getHostUrl("WomanFetal", PUSH_TEMPERATURE_ACT);
        NormalPostRequest normalPostRequest = new NormalPostRequest(url, getSyncPushListener(TYPE_PUSH_FETAL), errorListener, postBodyMap);
        getRequestQueue().add(normalPostRequest);
		
	}
	
	/**
	 * Sends "weight-jin-lb-ctime-is_manual-id;" for each row under the key "bmi", to WomanWeight
	 * with the "save" act.
	 */
	public void syncWeightPush(){
		List<Weight> list = WeightHelper.getNotSyncWeightData();
		StringBuffer sb = new StringBuffer();
		Map<String,String> postBodyMap = null;
		for (Weight weight : list) {
			sb.append(weight.getWeight()+"-");
			sb.append(weight.getJin()+"-");
			sb.append(weight.getLb()+"-");
			sb.append(weight.getCtime()+"-");
			sb.append(weight.getIs_manual()+"-");
			sb.append(weight.getId()+";");
		}
		postBodyMap = new HashMap<String,String>();
		postBodyMap.put("bmi", sb.toString());
		Log.v("DataSyncHelper", sb.toString());
		String url = AppConfig.getHostUrl("WomanWeight", PUSH_TEMPERATURE_ACT);
        NormalPostRequest normalPostRequest = new NormalPostRequest(url, getSyncPushListener(TYPE_PUSH_WEIGHT), errorListener, postBodyMap);
        getRequestQueue().add(normalPostRequest);
		
	}
	
	/**
	 * Uses the same six-field format as syncWeightPush, but under the key "synchronization" and
	 * the baby_weight_add act.
	 */
	public void syncBabyWeightPush(){
		List<BabyWeight> list = BabyWeightHelper.getNotSyncBabyWeightData();
		StringBuffer sb = new StringBuffer();
		Map<String,String> postBodyMap = null;
		for (BabyWeight weight : list) {
			sb.append(weight.getWeight()+"-");
			sb.append(weight.getJin()+"-");
			sb.append(weight.getLb()+"-");
			sb.append(weight.getCtime()+"-");
			sb.append(weight.getIs_manual()+"-");
			sb.append(weight.getId()+";");
		}
		postBodyMap = new HashMap<String,String>();
		postBodyMap.put("synchronization", sb.toString());
		Log.v("DataSyncHelper", sb.toString());
		String url = AppConfig.getHostUrl("WomanWeight", "baby_weight_add");
        NormalPostRequest normalPostRequest = new NormalPostRequest(url, getSyncPushListener(TYPE_PUSH_BABY_WEIGHT), errorListener, postBodyMap);
        getRequestQueue().add(normalPostRequest);
		
	}
	
	/****************************************内部类******************************************/
	
	private Response.Listener<JSONObject> getSyncPushListener(final int pushType){
		// The response must contain an "ids" array; if it is missing or not an array, getJSONArray
		// throws and the catch only logs.
		return new Response.Listener<JSONObject>()
       	 {
            @Override
            public void onResponse(JSONObject response) {
            	Log.i("DataSyncHelper111", response.toString());
            	Log.i("pushType", pushType+"");
            	try {
					JSONArray categories = response.getJSONArray("ids");
				
					// An empty ids array counts as failure; the server "msg" is logged and no row
					// is marked, and a missing "msg" lands in the catch.
					if (categories == null||categories.length()==0){
						Log.w("warning", "Temperature Data synchronization failure" +response.getString("msg"));
						return;
					}else{
						JSONArray ids = response.getJSONArray("ids");
						// For a known type, the helper marks rows synced and then stores the
						// returned ids; any other pushType changes nothing.
						if(pushType == TYPE_PUSH_TEMPERATURE){
							TiWenHelper.setSyncStatus(1);
							if(ids != null ){
								TiWenHelper.setSyncStid(ids);
							}
						}else if(pushType == TYPE_PUSH_FETAL){
							FetalHelper.setSyncStatus(1);
							if(ids != null ){
								FetalHelper.setSyncStid(ids);
							}
						}else if (pushType == TYPE_PUSH_WEIGHT) {
							WeightHelper.setSyncStatus(1);
							if(ids != null ){
								WeightHelper.setSyncStid(ids);
							}
						}else if (pushType == TYPE_PUSH_BABY_WEIGHT) {
							BabyWeightHelper.setSyncStatus(1);
							if(ids != null ){
								BabyWeightHelper.setSyncStid(ids);
							}
						}
						
					}
					
					
				} catch (JSONException e) {
					e.printStackTrace();
					Log.w("warning", "Temperature Data synchronization failure" +e.getMessage());
				}
            	
            }
        };
	}
	
	/**
	 * Expects the body to be a JSON array of entities, parsed by Gson into the list type that
	 * pullType selects; a malformed body makes Gson throw an unchecked exception that this
	 * listener does not catch.
	 */
	private Response.Listener<String> getSyncPullListener(final int pullType){
		return new Response.Listener<String>()
       	 {
            @Override
            public void onResponse(String response) {
            	if(pullType == TYPE_PULL_TEMPERATURE){
            		// A new Gson is created for each response; the pulled temperatures are
            		// inserted by TiWenHelper.
            		Gson gson = new Gson();  
            		List<Temperature> temperatures = gson.fromJson(response, new TypeToken<ArrayList<Temperature>>(){}.getType());  
            		TiWenHelper.insertSyncData(temperatures);
            	}else if(pullType == TYPE_PULL_MENSES){
            		Log.i("cdsds", response);
            		 Gson gson = new Gson();  
             		List<Menses> menses = gson.fromJson(response, new TypeToken<ArrayList<Menses>>(){}.getType()); 
             		MensesHelper.insertPullMenses(menses);
            	}else if(pullType == TYPE_PULL_FETAL){
            		Gson gson = new Gson();  
             		List<Fetal> fetals = gson.fromJson(response, new TypeToken<ArrayList<Fetal>>(){}.getType()); 
             		FetalHelper.insertPullFetal(fetals);
             		Log.i("FetalHelper", response);
            	}else if(pullType == TYPE_PULL_WEIGHT){
            		Gson gson = new Gson();  
             		List<Weight> weights = gson.fromJson(response, new TypeToken<ArrayList<Weight>>(){}.getType()); 
             		WeightHelper.insertPullWeight(weights);
            	}else if(pullType == TYPE_PULL_BABY_WEIGHT){
            		Gson gson = new Gson();  
             		List<BabyWeight> weights = gson.fromJson(response, new TypeToken<ArrayList<BabyWeight>>(){}.getType()); 
             		BabyWeightHelper.insertPullWeight(weights);
            	}
            }
        };
	}
	
}
