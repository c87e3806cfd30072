/*
 * Shows the user's ovulation test papers in a list and lets them add a new one. onCreate binds the
 * shared list to a PaperAdapter and starts a fetch, and the response callback parses the JSON and
 * appends rows to that same list. The add button opens PaperCameraActivity2 for a result, and a
 * successful return clears the list and fetches again.
 */
package com.calladex.nice.newhealthdata;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calladex.engine.net.api.NetRequestUtil;
import com.calladex.nice.R;
import com.calladex.nice.baseclass.BaseFragmentActivity;
import com.calladex.nice.newhealthdata.adapter.PaperAdapter;
import com.calladex.nice.newhealthdata.model.NewHealthDataApi;
import com.calladex.nice.newhealthdata.model.OvulationPaperMod;
import com.calladex.nice.newhealthdata.view.PaperCameraActivity2;
import com.calladex.nice.utils.JsonUtils;
import com.calladex.nice.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OvulationPaperActivity extends BaseFragmentActivity  {
    ListView listView;
	/**
	 * Backing list owned by this activity and shared by reference with paperAdapter, so rows
	 * change only by mutating it and then calling notifyDataSetChanged.
	 */
	List<OvulationPaperMod> list=new ArrayList<OvulationPaperMod>();
	PaperAdapter paperAdapter =new PaperAdapter(this,list);
    TextView addtw_save;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_vulation_paper);
    	listView=(ListView) findViewById(R.id.list_view);
    	addtw_save=(TextView)findViewById(R.id.addtw_save);
    	
    	addtw_save.setVisibility(View.VISIBLE);
    	addtw_save.setText("添加");
    	
    	listView.setAdapter(paperAdapter);
    	
    	requsetOvulationPaper();
    }

	private void requsetOvulationPaper() {
		NewHealthDataApi.getInstance().requestOvulationPaper(new NetRequestUtil.ResultListener() {
			@Override
			public void onSuccess(String result) {
                try {
					// Only an object response with a positive totalRows is read; an array, an
					// empty result or totalRows of 0 leaves the list unchanged. With totalRows
					// "3", the data array is mapped by Gson into OvulationPaperMod items and
					// appended.
					if (JsonUtils.getJSONType(result)==JsonUtils.JSON_TYPE.JSON_TYPE_OBJECT) {
						JSONObject jsonObject=new JSONObject(result);
	                    if (jsonObject.has("totalRows")&&Integer.parseInt(jsonObject.getString("totalRows"))>0) {
							Gson gson=new Gson();
							List<OvulationPaperMod> paperlist=gson.fromJson(jsonObject.getJSONArray("data").toString(), new TypeToken<List<OvulationPaperMod>>(){}.getType());
							list.addAll(paperlist);
							paperAdapter.notifyDataSetChanged();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFail(String error) {
				ToastUtil.showToast(error);
			}
		}, null);
	}
    
    @Override
    public void onClick(View view) {
    	super.onClick(view);
    	switch (view.getId()) {
		case R.id.addtw_save:
			Intent intent=new Intent(this,PaperCameraActivity2.class);
			// Request code 1 is what onActivityResult checks to recognise a return from the camera
			// screen.
			startActivityForResult(intent, 1);
			break;

		default:
			break;
		}
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	if (requestCode==1&&resultCode==RESULT_OK) {
    		// The success handler appends, so the old rows are cleared and the adapter told before
    		// refetching; otherwise every paper would appear twice.
    		list.clear();
    		paperAdapter.notifyDataSetChanged();
    		requsetOvulationPaper();
		}
    }
}
