/*
 * Shows the server's health preview list without change. Each time the page becomes visible, and
 * on resume while it is visible, requestHealthDataPreview fetches the preview and replaces the
 * adapter's list with the parsed entries. The tabs, local data and stage-based ordering of the
 * other preview screen are not used here; the icon taps only open the profile screen or the
 * drag-sort editor.
 */
package com.calladex.nice.healthData.view;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.calladex.engine.net.api.NetRequestUtil;
import com.calladex.nice.R;
import com.calladex.nice.baseclass.BaseFragment;
import com.calladex.nice.healthData.adapter.HealthPreviewAdapter;
import com.calladex.nice.healthData.model.NiceHealthDataApi;
import com.calladex.nice.healthData.model.NiceHealthDataPreviewMod;
import com.calladex.nice.healthData.nice.NiceDragSortListActivity;
import com.calladex.nice.userInfo.view.MeActivity;
import com.calladex.nice.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NiceHealthDataFragment extends BaseFragment implements View.OnClickListener {

    public static final int TEMPERATURE_CHART = 101;
    public static final int WEIGHT_CHART = 102;
    public static final int FETAL_CHART = 103;
    HealthPreviewAdapter adapter;
    private ListView listView;
    private ImageView rl_me; private ImageView iv_edit;

    /**
     * Backing list shared with the adapter; it is replaced wholesale on each successful response.
     */
    private List<NiceHealthDataPreviewMod> list = new ArrayList<>();
    @Override
    public View initView(LayoutInflater inflater) {
        View rootView = inflater.inflate(R.layout.fragment_nice_health_data2, null);
        adapter = new HealthPreviewAdapter(list, getActivity());
        listView = (ListView) rootView.findViewById(R.id.list_view);

        rl_me = (ImageView) rootView.findViewById(R.id.rl_me); iv_edit = (ImageView) rootView.findViewById(R.id.iv_edit);

        rl_me.setOnClickListener(this);iv_edit.setOnClickListener(this);
        listView.setAdapter(adapter);
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        // Becoming visible always triggers a fresh request.
        if (isVisibleToUser){
            requestHealthDataPreview();
        }
    }
    private boolean isVisibleToUser = false;

    @Override
    public void onResume() {
        super.onResume();

        // Resuming reloads only while the page is visible, and clears the adapter first so the old
        // entries are not shown while the request is pending.
        if (isVisibleToUser) {
            adapter.clearData();
            requestHealthDataPreview();
        }
    }

    private void requestHealthDataPreview() {
        // The request is sent with an empty parameter map.
        HashMap<String, String> parmars = new HashMap<>();

        NiceHealthDataApi.getInstance().requestHealthPreview(new NetRequestUtil.ResultListener() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();

                List<NiceHealthDataPreviewMod> fromJson = gson.fromJson(result,new TypeToken<List<NiceHealthDataPreviewMod>>(){}.getType());

                // The server response replaces the whole list; no local data is merged in.
                list.clear();
                list.addAll(fromJson);
                adapter.notifyDataSetChanged();
                // Dismisses the loading dialog inherited from BaseFragment once the list has been
                // updated.
                loadingDialog.dismiss();
            }

            @Override
            public void onFail(String errDes) {
                // On failure, the server's error description is shown as a toast.
                ToastUtil.show(getActivity(),errDes);
            }
        },parmars);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_me:
                startActivity(new Intent(getActivity(), MeActivity.class));
                break;
            case R.id.iv_edit:
                // Records an analytics event before opening the drag-sort editor.
                MobclickAgent.onEvent(getActivity(),"HealthData_Edit");
                startActivity(new Intent(getActivity(), NiceDragSortListActivity.class));
                break;
            default:
                break;
        }
    }

}
