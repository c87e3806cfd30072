/*
 * Takes a fetal heart-rate value typed by the user and posts it with Volley to the "Fetal"/"save"
 * endpoint. Tapping the confirm image checks that the text parses to a float from 1 to 200 and
 * applies a 2-second send limit keyed on lastTime. requestAddFetalData then shows a progress
 * dialog, posts the trimmed text as "fetal", shows the server's msg and closes the screen. The
 * request queue and dialog are created on first send and released in onDestroy.
 */
package com.calladex.nice.healthData.view;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calladex.engine.net.volley.toolbox.NormalPostRequest;
import com.android.volley.toolbox.Volley;
import com.calladex.nice.R;
import com.calladex.nice.baseclass.AppConfig;
import com.calladex.nice.baseclass.BaseFragmentActivity;
import com.calladex.nice.utils.SociaxUIUtils;
import com.calladex.nice.utils.ToastUtil;
import com.calladex.nice.view.pop.NotifyPopwindow;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MetaAddFetal extends BaseFragmentActivity {
	private TextView title;
	private EditText addfetal;
	private ProgressDialog dialog;
	private RequestQueue requestQueue;

	private ImageView right;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.metaaddfetal);
		initView();
	}

	public void initView() {
		addfetal = (EditText) findViewById(R.id.addfetal);
		right = (ImageView) findViewById(R.id.img_right);
		title = (TextView) findViewById(R.id.title);
		title.setText("Add Data");
		right.setImageResource(R.drawable.ok);
		right.setVisibility(View.VISIBLE);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			// Back reports RESULT_OK to the caller even when nothing was saved.
			setResult(RESULT_OK);
			this.finish();
			break;
		case R.id.img_right:
			// An empty field skips parsing and shows a toast.
			if (addfetal != null && addfetal.getEditableText().toString().length() > 0) {
				try {
					float i = Float.parseFloat(addfetal.getEditableText().toString());
					// Bounds are inclusive: 200 passes, while 200.5 and 0.5 are rejected. NaN
					// fails both comparisons, so it is rejected as well.
					if (!(i <= 200 && i >= 1)) {
						SociaxUIUtils.hideSoftKeyboard(getApplicationContext(),
								addfetal);
						new NotifyPopwindow(MetaAddFetal.this, addfetal,
								"Invalid data",
								null, "OK",
								null, null);
						return;
					}
					// lastTime is set only on the first send. Every later tap sends only if more
					// than 2000 ms have passed since that first send.
					if(lastTime==0){
						requestAddFetalData();
						lastTime=System.currentTimeMillis();
					}else{
						if(System.currentTimeMillis()-lastTime>2000){
							requestAddFetalData();
						}
					}
				} catch (Exception e) {
					// Reached when the text is not a number, and also by any exception thrown
					// while building the request.
					ToastUtil.show(getApplicationContext(), "Invalid data");
				}
			} else {
				ToastUtil.show(getApplicationContext(), "Invalid heart rate");
			}

			break;
		default:
			break;
		}
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(dialog!=null){
			dialog.dismiss();
		}
		if(requestQueue!=null){
			requestQueue.stop();
		}
	}

	/**
	 * 0 means no request has been sent from this screen yet.
	 */
	long lastTime=0;
	
	private void requestAddFetalData() {
		if(requestQueue==null){
			requestQueue = Volley.newRequestQueue(this);
		}
		if(dialog==null){
			dialog = new ProgressDialog(this);
		}
		dialog.setMessage("加载中...");
		dialog.show();
		String url = AppConfig.getHostUrl("Fetal", "save");
		Map<String, String> params = new HashMap<String, String>();
		// The text is read again at send time and trimmed. Float.parseFloat already ignores
		// surrounding whitespace, so the validated value and the sent value match.
		params.put("fetal", addfetal.getEditableText().toString()
				.trim());

		NormalPostRequest jsonObjectRequest = new NormalPostRequest(url,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						// hide keeps the dialog for reuse; onDestroy dismisses it.
						dialog.hide();
						try {
							// Only a status equal to the string "1" takes this branch. Both
							// branches show msg, so any response that has msg shows it. A status
							// of "1" with no msg throws JSONException, which is caught below.
							if (response.has("status")
									&& response.get("status").equals("1")) {
								ToastUtil.show(MetaAddFetal.this, response.get("msg")
										.toString());
							} else if(response.has("msg")){
								ToastUtil.show(MetaAddFetal.this, response.get("msg")
										.toString());
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// The screen closes after any parsed response, whatever its status. On a
						// network error it stays open so the user can retry.
						finish();
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						dialog.hide();
					}
				}, params);

		requestQueue.add(jsonObjectRequest);
	}
}
