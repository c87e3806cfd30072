/*
 * Feeds a RecyclerView with blacklisted users and lets the user remove one. Each row shows name,
 * reason and avatar. A tap opens a confirm popup through removeList, and confirming posts that
 * item's uid through requestRemoveBlackListItem on the caller's Volley queue. When the reply
 * carries a msg, the row is found again by uid and dropped from itemBeans. itemBeans is the
 * caller's list, held by reference, so the caller's list changes too. One ProgressDialog is reused
 * for all removal requests.
 */
package com.calladex.nice.setting.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calladex.engine.net.volley.toolbox.NormalPostRequest;
import com.calladex.nice.R;
import com.calladex.nice.background.interfaces.OnPopupWindowClickListener;
import com.calladex.nice.baseclass.AppConfig;
import com.calladex.nice.setting.model.BlackListItemBean;
import com.calladex.nice.setting.model.SettingModAndAct;
import com.calladex.nice.utils.ToastUtil;
import com.calladex.nice.view.PopupWindowCommon;
import com.calladex.nice.view.RoundImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BlackListAdapter extends RecyclerView.Adapter<BlackListAdapter.MyViewHolder> {

    private LayoutInflater inflater;
    private List<BlackListItemBean> itemBeans ;
    private Context context;
    private BlackListItemBean itemBean;
    private RequestQueue requestQueue;
    private ProgressDialog dialog;
    /**
     * context is expected to be an Activity: removeList casts the inflater's context to Activity
     * in order to show the popup.
     */
    public BlackListAdapter(Context context, List<BlackListItemBean> itemBeans, RequestQueue requestQueue) {
         this.context = context;
        inflater = LayoutInflater.from(context);
        this.itemBeans = itemBeans;
        this.requestQueue = requestQueue;
    }

    /**
     * Swaps in the new list by reference and redraws every row.
     */
    public void setList(List<BlackListItemBean> itemBeans){
        this.itemBeans =itemBeans;
        notifyDataSetChanged();
    }
    @Override
    public BlackListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BlackListAdapter.MyViewHolder holder = new BlackListAdapter.MyViewHolder(inflater.inflate(
                R.layout.findperson_item, null));

        return holder;
    }

    @Override
    public void onBindViewHolder(final BlackListAdapter.MyViewHolder holder,final int position) {
        // Overwritten on every bind, so it only ever holds the last row bound. The click handler
        // below reads the holder's live position instead of this field.
        itemBean = itemBeans.get(position);
		 holder.name.setText(itemBean.getUname());
        holder.info.setText(itemBean.getReason());
        holder.log.setImageUri(itemBean.getAvatar());


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 取当前位置，列表删除条目后绑定时的位置会失效
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    removeList(holder.itemView, adapterPosition);
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        // A null or empty list reports 0 rows.
        if (itemBeans != null&&itemBeans.size()>0) {
            return itemBeans.size();
        } else {
            return 0;
        }
    }
    /**
     * The item at the position is captured when the popup is built and its uid is used when the
     * first button is pressed.
     */
    public void removeList(View v, final int position){
        // The item is captured when the popup is built, so the uid sent is that of the tapped row
        // even if rows shift before the user confirms.
        final BlackListItemBean item = itemBeans.get(position);

        OnPopupWindowClickListener linstener = new OnPopupWindowClickListener() {
            @Override
            public void firstButtonClick() {
                int uid = item.getUid();
                requestRemoveBlackListItem(uid,position);
            }

            @Override
            public void secondButtonClick() {

            }
        } ;
        // v anchors the popup. The second button does nothing, so the row stays.
        PopupWindowCommon popupWindow = new PopupWindowCommon((Activity) inflater.getContext(),
                v,"是否移除黑名单","确定","取消");
        popupWindow.setOnPopupWindowClickListener(linstener);

    }
    private void requestRemoveBlackListItem(final int uid,final int position){
        // The progress dialog is created once and reused for every later removal.
        if (dialog == null) {
            dialog = new ProgressDialog(context);
        }
        dialog.setMessage("加载中...");
        dialog.show();
        // The URL is built from the module and action constants, here MOD with REMOVEBLACKLIST.
        String methodName = AppConfig.getHostUrl(SettingModAndAct.MOD,
                SettingModAndAct.REMOVEBLACKLIST);
        Map<String, String> params = new HashMap<>();

        params.put("uid",uid+"");
        NormalPostRequest req = new NormalPostRequest(methodName, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                if(dialog!=null){
                    dialog.dismiss();
                }
                // Removal depends only on msg being present; status is not read. Without msg, the
                // dialog closes and the row stays. Exceptions thrown inside are swallowed.
                if(jsonObject.has("msg")){
                    try {
                        ToastUtil.show(context,jsonObject.getString("msg"));
                        // The row is located by uid when the response arrives, not by the tapped
                        // position. Example: the rows are uid 5, 9 and 12, and 12 is tapped at
                        // position 2. If the row with uid 5 goes before the reply, uid 12 sits at
                        // index 1, so indexOfUid returns 1 and removeData(1) removes the right
                        // row.
                        int current = indexOfUid(uid);
                        if (current >= 0) {
                            removeData(current);
                        }

                    } catch (Exception e) {

                    }
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network failure only closes the dialog; the row is kept.
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        }, params);
        requestQueue.add(req);

    }

    private void removeData(int position) {
        // notifyItemRemoved moves the adapter position of every later row down by one, which is
        // why the click handler reads getAdapterPosition.
        itemBeans.remove(position);
           notifyItemRemoved(position);

    }

    /**
     * A linear scan that returns the first match. It returns -1 when the uid is gone, for example
     * after setList replaced the list while the request was pending.
     */
    private int indexOfUid(int uid) {
        for (int i = 0; i < itemBeans.size(); i++) {
            if (itemBeans.get(i).getUid() == uid) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Finds the three row views once per holder, so binding only has to set their content.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView info;
        RoundImageView log;

        public MyViewHolder(View itemView) {
            super(itemView);

            name = (TextView) itemView.findViewById(R.id.person_name);
            info = (TextView) itemView.findViewById(R.id.person_info);
            log = (RoundImageView) itemView.findViewById(R.id.person_logo);


        }
    }
}
