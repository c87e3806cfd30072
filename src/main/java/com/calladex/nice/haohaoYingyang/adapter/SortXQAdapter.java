/*
 * Lists food items by name, with a badge showing whether each can be eaten, whose label depends on
 * the user's stage. The stage is read once in the constructor and used by each ViewHolder to set
 * both badge texts when the row's view is first inflated. getView then chooses which badge is
 * visible from the item's getCan code.
 */
package com.calladex.nice.haohaoYingyang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.haohaoYingyang.model.YingYangMyOftenBean;
import com.calladex.nice.userInfo.model.UserInfoData;

import java.util.List;

public class SortXQAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    /**
     * Stage code captured at construction; a stage change afterwards only takes effect on a new
     * adapter.
     */
    private final String myFlag;
    private Context context;
    private List<YingYangMyOftenBean> list;

    public SortXQAdapter(Context context, List<YingYangMyOftenBean> list) {
        super();
        this.context = context;
        this.list = list;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        myFlag = UserInfoData.getUserStage();
    }


    @Override
    public int getCount() {
        // The list is kept by reference, so changes to it appear after notifyDataSetChanged.
        return list.size();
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
            convertView = inflater.inflate(R.layout.haohao_yingyang_sort_xq_item,parent,false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        String can = list.get(position).getCan();
        // The code "2" hides the badge area, "0" shows only the can_eat_list_bunengchi badge, and
        // "1" shows only the can_eat_list_shenchi badge. Any other value leaves the visibility a
        // recycled view already had.
        if (can.equals("2")) {
            holder.can_eat_rl.setVisibility(View.GONE);
        }else if (can.equals("0")) {
            holder.can_eat_rl.setVisibility(View.VISIBLE);
            holder.can_eat_list_bunengchi.setVisibility(View.VISIBLE);
            holder.can_eat_list_shenchi.setVisibility(View.GONE);
        }else if (can.equals("1")) {
            holder.can_eat_rl.setVisibility(View.VISIBLE);
            holder.can_eat_list_bunengchi.setVisibility(View.GONE);
            holder.can_eat_list_shenchi.setVisibility(View.VISIBLE);
        }

        holder.sort_item_title.setText(list.get(position).getName());

        return convertView;
    }

    class ViewHolder{

        private final TextView can_eat_list_shenchi;
        private final TextView can_eat_list_bunengchi;
        private final RelativeLayout can_eat_rl;
        private TextView sort_item_title;

        public ViewHolder(View view){
            sort_item_title = (TextView) view.findViewById(R.id.sort_item_title);
            can_eat_list_shenchi = (TextView) view.findViewById(R.id.can_eat_list_shenchi);
            can_eat_list_bunengchi = (TextView) view.findViewById(R.id.can_eat_list_bunengchi);
            can_eat_rl = (RelativeLayout) view.findViewById(R.id.can_eat_rl);
            // Both badges get the same stage label. Stage codes other than "0", "2" and "3" keep
            // the text from the layout. The label is set only when the view is inflated, because
            // recycled views reuse this holder.
            if (myFlag.equals("0")) {
                can_eat_list_shenchi.setText("备孕");
                can_eat_list_bunengchi.setText("备孕");
            }else if (myFlag.equals("2")) {
                can_eat_list_shenchi.setText("孕期");
                can_eat_list_bunengchi.setText("孕期");
            }else if (myFlag.equals("3")) {
                can_eat_list_shenchi.setText("产后");
                can_eat_list_bunengchi.setText("产后");
            }
        }

    }

}
