package com.calladex.nice.haohaoYingyang.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.haohaoYingyang.model.NewCanEatDetailBean;

import java.util.List;

public class NewCanEatDetailAdapter extends BaseAdapter {

    private List<NewCanEatDetailBean.Content> list ;
    private LayoutInflater inflater=null;
    private Context context = null ;
    /**
     * The list is kept as given, not copied. It must not be null, because getCount and getView
     * call into it directly.
     */
    public NewCanEatDetailAdapter(Context context, List<NewCanEatDetailBean.Content> list) {
        this.list = list ;
        this.context = context ;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return  list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position) ;
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they are not stable across data changes.
        return position;
    }
    class ViewHolder {
        private TextView can_eat_detail_item_title,can_eat_detail_item_segment;
        private ImageView juxing ;
        public ViewHolder(View convertView) {
            can_eat_detail_item_title = (TextView)convertView.findViewById(R.id.can_eat_detail_item_title) ;
            can_eat_detail_item_segment = (TextView)convertView.findViewById(R.id.can_eat_detail_item_segment) ;
            juxing = (ImageView)convertView.findViewById(R.id.juxing);
        }
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        NewCanEatDetailAdapter.ViewHolder holder = null;
        // Inflates and tags a holder only for a new row. Recycled rows reuse the holder stored in
        // the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.can_eat_detail_list_item, parent, false);
            holder = new NewCanEatDetailAdapter.ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (NewCanEatDetailAdapter.ViewHolder) convertView.getTag();
        }

        String title_str = list.get(position).getTitle() ;
        // Both branches set visibility because rows are recycled. An empty or null title hides the
        // marker image along with the title, while the segment text is always set.
        if (TextUtils.isEmpty(title_str)){
            holder.juxing.setVisibility(View.GONE);
            holder.can_eat_detail_item_title.setVisibility(View.GONE);
        }else {
            holder.juxing.setVisibility(View.VISIBLE);
            holder.can_eat_detail_item_title.setVisibility(View.VISIBLE);
            holder.can_eat_detail_item_title.setText(title_str);
        }
        holder.can_eat_detail_item_segment.setText(list.get(position).getSegment());
        return convertView;
    }

}
