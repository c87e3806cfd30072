/*
 * Lets the user reorder the installed health data items by dragging, remove them, and move items
 * between the installed list and a second list of uninstalled items. `initData` fetches the saved
 * configuration and fills both adapters, and the drop and remove listeners change the installed
 * adapter's order in place. Pressing the complete button sends the installed items' tids, in their
 * current order, to the server and closes the screen once the server replies.
 */
package com.calladex.nice.healthData.nice;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.calladex.engine.net.api.NetRequestUtil;
import com.calladex.nice.R;
import com.calladex.nice.baseclass.BaseFragmentActivity;
import com.calladex.nice.healthData.adapter.DragSortAdapter;
import com.calladex.nice.healthData.adapter.UnInstallDataAdapter;
import com.calladex.nice.healthData.model.NiceDragSortConfigMod;
import com.calladex.nice.healthData.model.NiceHealthDataApi;
import com.calladex.nice.utils.ToastUtil;
import com.google.gson.Gson;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NiceDragSortListActivity extends BaseFragmentActivity {
    private DragSortListView listView;
    private DragSortAdapter adapter;
    private UnInstallDataAdapter unInstallDataAdapter;

    private ListView uninstallListView;
    private Button btnEdit;
    private TextView tv_complete;

    List<NiceDragSortConfigMod.InstalledEntity> installedEntities = new ArrayList<>();

    int[] Src = new int[]{
            R.drawable.nice_health_data_edit,
            R.drawable.nice_health_data_edit,
            R.drawable.nice_health_detail_text_drawleft,
            R.drawable.nice_health_details_tishi2
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nice_actvity_drag_sort_list);

        listView = (DragSortListView) findViewById(R.id.dslvList);
        uninstallListView = (ListView) findViewById(R.id.uninstallList);
        tv_complete = (TextView) findViewById(R.id.tv_complete);
        // The activity itself handles clicks, routing them through `onClick` below.
        tv_complete.setOnClickListener(this);


        initData();
        listView.setDropListener(onDrop);
        listView.setRemoveListener(onRemove);

        adapter = new DragSortAdapter(this);
        unInstallDataAdapter = new UnInstallDataAdapter(this);
        uninstallListView.setAdapter(unInstallDataAdapter);
        listView.setAdapter(adapter);
        // Dragging must be enabled for the drop listener to receive reorder events.
        listView.setDragEnabled(true);
    }

    @Override
    public void onClick(View v) {
        // Called first so the base activity still gets the click before the ids are checked here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_complete:
                updateSort();
                break;
            default:
                break;
        }
    }

    /**
     * Shows a progress dialog, reusing the inherited one if it exists, then requests the sort
     * configuration with no parameters. On success, the installed entries fill the draggable list
     * and the uninstalled entries fill the other list.
     */
    private void initData() {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
        }
        loadingDialog.setMessage("加载中...");
        loadingDialog.show();
        NiceHealthDataApi.getInstance().requestHealthDataSort(new NetRequestUtil.ResultListener() {
            @Override
            public void onSuccess(String result) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                Gson gson = new Gson();
                NiceDragSortConfigMod mod = gson.fromJson(result, NiceDragSortConfigMod.class);
                adapter.setList(mod.getInstalled());
                unInstallDataAdapter.setList(mod.getUninstall());
            }

            @Override
            public void onFail(String failString) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                ToastUtil.show(NiceDragSortListActivity.this, "网络请求失败!");
            }
        }, null);
    }

    /**
     * Joins the tids of the adapter's complete list in display order with commas and no trailing
     * comma, e.g. tids 3, 1, 7 give "3,1,7"; an empty list sends an empty string as "id_str".
     */
    private void updateSort() {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
        }
        loadingDialog.setMessage("保存数据中...");
        loadingDialog.show();
        Map<String, String> map = new HashMap<>();
        StringBuffer stringBuffer = new StringBuffer();
        List<NiceDragSortConfigMod.InstalledEntity> list = adapter.getComplteList();
        for (int i = 0; i < list.size(); i++) {
            if (i == list.size() - 1) {
                stringBuffer.append(list.get(i).getTid());
            } else {
                stringBuffer.append(list.get(i).getTid() + ",");
            }
        }
        map.put("id_str", stringBuffer.toString());
        NiceHealthDataApi.getInstance().saveHealthDataSort(new NetRequestUtil.ResultListener() {
            @Override
            public void onSuccess(String result) {
                // The server's "msg" is shown and the screen closes only when the reply parses; if
                // parsing fails, the screen stays open with the dialog dismissed.
                loadingDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    ToastUtil.show(NiceDragSortListActivity.this, jsonObject.getString("msg"));
                    NiceDragSortListActivity.this.finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String failString) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                ToastUtil.show(NiceDragSortListActivity.this, "网络请求失败！");
            }
        }, map);
    }

    /**
     * Synchronises the two lists: each entry the uninstalled adapter marks for adding is appended
     * to the end of the installed list, and each entry the installed adapter marks as removed is
     * inserted into the uninstalled list.
     */
    public void refreshData() {

        if (unInstallDataAdapter.getAddInstallList().size() > 0) {
            for (int i = 0; i < unInstallDataAdapter.getAddInstallList().size(); i++) {

                // Inserting at `getCount()` places the item after the current last row.
                adapter.insert(unInstallDataAdapter.getAddInstallList().get(i), adapter.getCount());
            }
        }

        if (adapter.getRemoveList().size() > 0) {
            for (int i = 0; i < adapter.getRemoveList().size(); i++) {
                unInstallDataAdapter.insertEntity(adapter.getRemoveList().get(i));
            }
        }
    }

    private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            // Moves one row by removing it and re-inserting it at the target; e.g. [A,B,C] with
            // from 0 and to 2 becomes [B,C] then [B,C,A]. A drop in place changes nothing.
            if (from != to) {
                NiceDragSortConfigMod.InstalledEntity item = (NiceDragSortConfigMod.InstalledEntity) adapter.getItem(from);
                adapter.remove(from);
                adapter.insert(item, to);
            }
        }
    };

    private DragSortListView.RemoveListener onRemove =
            new DragSortListView.RemoveListener() {
                @Override
                public void remove(int which) {
                    // Removes only from the installed adapter; whether the row reaches the
                    // uninstalled list depends on what the adapter's remove list later holds when
                    // `refreshData` runs.
                    adapter.remove(which);
                }

            };

}
