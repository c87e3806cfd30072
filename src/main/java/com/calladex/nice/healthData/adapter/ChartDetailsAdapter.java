/*
 * Lists the individual readings of one day on a detail screen and keeps one row highlighted as the
 * selection. Each row shows a value, its time and an optional note line, and the unit label is
 * chosen when the row is inflated from the type of the hosting activity. Clicking a row stores its
 * position, forwards it to the host activity's updateView and redraws so that the highlight moves.
 * The context passed in is cast to Activity and to specific activity classes, so it must be one of
 * those screens.
 */
package com.calladex.nice.healthData.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.healthData.model.DayTemperatureMod;
import com.calladex.nice.healthData.view.FetalDetailsActivity;
import com.calladex.nice.healthData.view.HeightBabyDetailActivity;
import com.calladex.nice.healthData.view.TemperatureDetailsActivity;
import com.calladex.nice.healthData.view.TwDetailActivity;
import com.calladex.nice.healthData.view.WeightDetailsActivity;
import com.calladex.nice.utils.TimeHelper;

import java.util.List;

public class ChartDetailsAdapter extends BaseAdapter {
    LayoutInflater inflater;
    List<DayTemperatureMod> list;
    private int color_standard;
    private int color_nonormal;
    Context context;
    /**
     * Highlighted row; it starts at 0, so the first row is selected until a click changes it.
     */
    private int selectposition;

    public ChartDetailsAdapter(Context context, List<DayTemperatureMod> list) {
        this.list = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
        // Colours for normal and unusual readings, resolved once at construction.
        color_standard = inflater.getContext().getResources().getColor(R.color.twxycircle);
        color_nonormal = inflater.getContext().getResources().getColor(R.color.twxyfear);
    }

    @Override
    public int getCount() {
        return list.size();

    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyViewHolder holder = null;
        Log.i("getView", position + "---");
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.daystwdetail, null);
            holder = new MyViewHolder();
            holder.tw = (TextView) convertView.findViewById(R.id.detail_tw);
            holder.twinfo = (TextView) convertView.findViewById(R.id.detail_jctw);
            holder.twtime = (TextView) convertView.findViewById(R.id.detail_times);
            holder.tw_title = (TextView) convertView.findViewById(R.id.tipt_title);
            holder.left_bg = convertView.findViewById(R.id.left_bg);
            holder.tw_fh = (TextView) convertView.findViewById(R.id.tipt_title);
            holder.tw_bg = (RelativeLayout) convertView.findViewById(R.id.tw_detail_bg);
            // The unit label is set only when a row is inflated; hosts other than the three listed
            // keep the layout's own text.
            if(((Activity)inflater.getContext()) instanceof  WeightDetailsActivity){
                holder.tw_title.setText("lb");
            }else if(((Activity)inflater.getContext()) instanceof  FetalDetailsActivity){
                holder.tw_title.setText("BPM");
            }else if(((Activity)inflater.getContext()) instanceof  HeightBabyDetailActivity){
                holder.tw_title.setText("cm");
            }
            convertView.setTag(holder);
        } else {
            holder = (MyViewHolder) convertView.getTag();
        }
        // Selection state is cleared first because the row may be recycled from a previously
        // selected position.
        holder.tw_bg.setSelected(false);
        holder.left_bg.setVisibility(View.INVISIBLE);
        if (selectposition == position) {
            holder.left_bg.setVisibility(View.VISIBLE);
            holder.tw_bg.setSelected(true);
        }
        DayTemperatureMod dayTemperatureMod = list.get(position);
        // A reading counts as unusual only when its note is non-null, non-empty and not the
        // literal text "null"; such rows use the warning colour and show the note.
        if(dayTemperatureMod.getUnusual()!=null&&dayTemperatureMod.getUnusual().length()>0&&!dayTemperatureMod.getUnusual().equals("null")){
            holder.tw.setTextColor(color_nonormal);
            holder.twinfo.setTextColor(color_nonormal);
            holder.tw_fh.setTextColor(color_nonormal);
            holder.twinfo.setText(dayTemperatureMod.getUnusual());
            holder.twinfo.setVisibility(View.VISIBLE);
        }else{
            holder.tw.setTextColor(color_standard);
            holder.twinfo.setTextColor(color_standard);
            holder.tw_fh.setTextColor(color_standard);
            holder.twinfo.setVisibility(View.GONE);
        }
        if(inflater.getContext() instanceof WeightDetailsActivity){
            holder.tw.setText(dayTemperatureMod.getTiwen()+"");
        }else{
            holder.tw.setText(dayTemperatureMod.getTiwen()+"");
        }

        // The stored timestamp is a string and must parse as a long.
        holder.twtime.setText(TimeHelper.getStandardTimeWithHour(Long.parseLong(dayTemperatureMod.getCtime_stamp())));
        // A basal reading replaces the note text and forces it visible, even when an unusual note
        // was set above, while the colours chosen above remain.
        if(dayTemperatureMod.getIs_bbt()==1){
            holder.twinfo.setVisibility(View.VISIBLE);
            holder.twinfo.setText("Basal body temperature");
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A host that is none of the four named activities is cast to TwDetailActivity, so
                // it must be one or the cast throws.
                selectposition = position;
                if(((Activity)inflater.getContext()) instanceof  WeightDetailsActivity){
                    ((WeightDetailsActivity) context).updateView(position);
                }else if(((Activity)inflater.getContext()) instanceof  TemperatureDetailsActivity){
                    ((TemperatureDetailsActivity) context).updateView(position);
                }else if(((Activity)inflater.getContext()) instanceof  FetalDetailsActivity){
                    ((FetalDetailsActivity) context).updateView(position);
                }else if(((Activity)inflater.getContext()) instanceof  HeightBabyDetailActivity){
                    ((HeightBabyDetailActivity) context).updateView(position);
                }else{
                    ((TwDetailActivity) context).updateView(position);
                }


                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    /**
     * Row view cache; tw_fh and tw_title are looked up from the same view id, so the unit text and
     * its colour land on one label.
     */
    public static class MyViewHolder {
        TextView tw;
        TextView twinfo;
        TextView twtime;
        TextView tw_fh;
        TextView tw_title;
        View left_bg;
        RelativeLayout tw_bg;
    }
}
