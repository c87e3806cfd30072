/*
 * Takes a weight value typed by the user and posts it with Volley to the "Weight"/"save" endpoint.
 * mType comes from the "type" intent extra and defaults to 1045. Only type 1045 gets a title, a
 * label, and validation plus sending on confirm, using an inclusive range of 44 to 772 and a
 * 2-second send limit keyed on lastTime. The request shows a progress dialog, posts the trimmed
 * text as "weight", shows the server's msg and closes the screen. refresh offers a separate path
 * that picks an API call by mType.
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
import com.calladex.nice.baseclass.MetaComperApplication;
import com.calladex.nice.metamodel.MetaObject;
import com.calladex.nice.utils.SociaxUIUtils;
import com.calladex.nice.utils.ToastUtil;
import com.calladex.nice.view.pop.NotifyPopwindow;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class MetaAddWeight extends BaseFragmentActivity {
	private TextView title;
	private EditText addWeight;
	private ProgressDialog dialog;
	private RequestQueue requestQueue;
	private TextView tvType;
	private int mType;
	
	private ImageView right;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.metaaddweight);
		initView();
	}

	public void initView() {
		tvType = (TextView) findViewById(R.id.tv_type);
		addWeight = (EditText) findViewById(R.id.addweight);
		right = (ImageView) findViewById(R.id.img_right);
		title = (TextView) findViewById(R.id.title);
		// 1045 is used when the caller passes no "type".
		mType=this.getIntent().getIntExtra("type", 1045);
		// For any other type, the title and label keep their layout text.
		if(mType == 1045) {
			title.setText("Add Data");
			tvType.setText("Weight");
		}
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
			if (addWeight != null && addWeight.getEditableText().toString().length() > 0) {
				try {
					float i = Float.parseFloat(addWeight.getEditableText().toString());
					// For types other than 1045, confirm does nothing: no request and no message.
					if(mType == 1045) {
						// Inclusive bounds: 43.9 and 772.1 are rejected, while 44 and 772 pass.
						// NaN fails both tests and is rejected.
						if (!(i >= 44 && i <= 772)) {
							SociaxUIUtils.hideSoftKeyboard(getApplicationContext(),
									addWeight);
							new NotifyPopwindow(MetaAddWeight.this, addWeight,
									"Invalid data.",
									null, "OK",
									null, null);
							return;
						}
						// lastTime is recorded only on the first send. Later taps send only when
						// more than 2000 ms have passed since that first send.
						if (lastTime == 0) {
							requestAddWeightData();
							lastTime = System.currentTimeMillis();
						} else {
							if (System.currentTimeMillis() - lastTime > 2000) {
								requestAddWeightData();
							}
						}
					}
				} catch (Exception e) {
					// Reached on unparsable text, and also by any exception thrown while building
					// the request.
					ToastUtil.show(getApplicationContext(), "Invalid weight.");
				}
			} else {
				ToastUtil.show(getApplicationContext(), "Invalid weight.");
			}

			break;
		default:
			break;
		}
	}
	
	
	private void requestAddWeightData() {
		if(requestQueue==null){
			requestQueue = Volley.newRequestQueue(this);
		}
		if(dialog==null){
			dialog = new ProgressDialog(this);
		}
		dialog.setMessage("加载中...");
		dialog.show();
		String url;
		url = AppConfig.getHostUrl("Weight", "save");
		Map<String, String> params = new HashMap<String, String>();
		// Float.parseFloat ignores surrounding whitespace, so the trimmed text sent here matches
		// the value that was validated.
		params.put("weight", addWeight.getEditableText().toString()
				.trim());

		NormalPostRequest jsonObjectRequest = new NormalPostRequest(url,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						// hide keeps the dialog for reuse; onDestroy dismisses it.
						dialog.hide();
						try {
							// Only the string "1" matches the status. Both branches show msg when
							// it is present. A status of "1" without msg throws JSONException,
							// which is caught, and the screen still closes.
							if (response.has("status")
									&& response.get("status").equals("1")) {
								ToastUtil.show(MetaAddWeight.this, response.get("msg")
										.toString());
							} else if(response.has("msg")){
								ToastUtil.show(MetaAddWeight.this, response.get("msg")
										.toString());
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Closes after any parsed response, whatever its status. A network error
						// leaves the screen open.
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

	/**
	 * 0 means nothing has been sent yet.
	 */
	long lastTime=0;
	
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
	 * Maps mType to an API call: 1045 adds a weight, 1046 a baby weight and 1047 a baby height,
	 * each sending the trimmed text. Any other type returns null.
	 */
	public MetaObject refresh() throws ClientProtocolException, JSONException, IOException, Exception {
		if (mType == 1045) {
			return MetaComperApplication.getApiWeights().addWeight(addWeight.getEditableText().toString().trim());
		}else if (mType == 1046) {
			return MetaComperApplication.getApiWeights().addBabyWeight(addWeight.getEditableText().toString().trim());
		}else if (mType == 1047) {
			return MetaComperApplication.getApiWeights().addBabyHeight(addWeight.getEditableText().toString().trim());
		}
		return null;
	}

}
