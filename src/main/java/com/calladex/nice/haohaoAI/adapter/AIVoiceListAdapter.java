package com.calladex.nice.haohaoAI.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.haohaoAI.model.AIListBean;

import java.util.List;

/**
 * The assistant conversation: the user's sentences on the right, the replies on the left. The
 * caller's list is kept by reference; rows added to it show after notifyDataSetChanged.
 */
public class AIVoiceListAdapter extends BaseAdapter {

    private LayoutInflater   inflater;
    private List<AIListBean> list;

    public AIVoiceListAdapter(Context context, List<AIListBean> list) {
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.ai_voice_list_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AIListBean bean = list.get(position);
        // A reply row gets its text after it is added, so it may still be empty here.
        if (bean.isMe()) {
            holder.rightTv.setVisibility(View.VISIBLE);
            holder.leftTv.setVisibility(View.GONE);
            holder.rightTv.setText(bean.getVoicekey());
        } else {
            holder.leftTv.setVisibility(View.VISIBLE);
            holder.rightTv.setVisibility(View.GONE);
            holder.leftTv.setText(bean.getVoicekey());
        }
        return convertView;
    }

    class ViewHolder {
        TextView leftTv;
        TextView rightTv;

        public ViewHolder(View view) {
            leftTv = (TextView) view.findViewById(R.id.tv_ai_left);
            rightTv = (TextView) view.findViewById(R.id.tv_ai_right);
        }
    }
}
