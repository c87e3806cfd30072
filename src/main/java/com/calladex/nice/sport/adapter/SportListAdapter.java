/*
 * Feeds a list of workout stages, one row per SportListBean, showing title, duration, set count, a
 * nine-step intensity bar and a locked or unlocked state. getView reuses rows through ViewHolder,
 * which looks up every child view once per inflated row. Unlocked rows open
 * SportVideoDetailActivity with the stage held by the adapter and the row's intensity and grade;
 * locked rows are dimmed and, for the second and third rows, explain the unlock rule in a dialog.
 * Taps read the stage field when they happen, so a value set through setStage reaches later
 * clicks.
 */
package com.calladex.nice.sport.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calladex.engine.image.RecyclingImageView;
import com.calladex.nice.R;
import com.calladex.nice.sport.model.SportListBean;
import com.calladex.nice.sport.view.SportVideoDetailActivity;
import com.calladex.nice.utils.StringUtil;
import com.calladex.nice.view.dialog.PromptDialog;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class SportListAdapter extends BaseAdapter {


    private LayoutInflater inflater = null;
    private List<SportListBean> list;
    /**
     * Rebuilt in each getView call to hold the current row's nine intensity images in order; it is
     * only used within that call.
     */
    private List<ImageView> qiangduViewList;
    /**
     * Intensity of the row being bound, read in getView and used only to light the bar.
     */
    private int qingdu;
    private BitmapUtils btmUtil;
    private Context context;
    /**
     * Passed to the detail screen as the stage extra; setStage changes what later taps send.
     */
    private String stage;

    public SportListAdapter(Context context, List<SportListBean> list, String stage) {
        this.context = context;
        this.list = list;
        this.stage = stage;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (btmUtil == null) {
            btmUtil = new BitmapUtils(context);
        }
    }

    public String getStage() {
        return stage;
    }

    public void setStage(String stage) {
        this.stage = stage;
    }

    @Override
    public int getCount() {
        // The adapter keeps the caller's list reference, so its size is read on each call.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Inflates and tags a new row only when there is no view to recycle; a recycled view
        // carries its ViewHolder in its tag.
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.sport_list_item, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The nine images go in bar order so index i matches step i+1 of the intensity.
        qiangduViewList = new ArrayList<ImageView>();
        qiangduViewList.add(viewHolder.sport_qiangdu_img1);
        qiangduViewList.add(viewHolder.sport_qiangdu_img2);
        qiangduViewList.add(viewHolder.sport_qiangdu_img3);
        qiangduViewList.add(viewHolder.sport_qiangdu_img4);
        qiangduViewList.add(viewHolder.sport_qiangdu_img5);
        qiangduViewList.add(viewHolder.sport_qiangdu_img6);
        qiangduViewList.add(viewHolder.sport_qiangdu_img7);
        qiangduViewList.add(viewHolder.sport_qiangdu_img8);
        qiangduViewList.add(viewHolder.sport_qiangdu_img9);

        qingdu = list.get(position).getIntensity();

        // Lights the first qingdu steps and turns off the rest; for intensity 3, images 1 to 3
        // show sport_power_on and 4 to 9 sport_power_off. A value above 9 lights all nine and 0 or
        // less lights none.
        for (int i = 0; i < qiangduViewList.size(); i++) {
            if (i < qingdu) {
                qiangduViewList.get(i).setImageResource(R.drawable.sport_power_on);
            } else {
                qiangduViewList.get(i).setImageResource(R.drawable.sport_power_off);
            }
        }

        viewHolder.sport_item_title.setText(list.get(position).getTitle());
        viewHolder.sport_time.setText(list.get(position).getDuration());
        // The movement value is followed directly by the localized sets label, with no space added
        // between them.
        viewHolder.sport_count.setText(list.get(position).getMovement() + com.calladex.nice.utils.StringUtil.getStringByResId(R.string.sets));

        // The picture is chosen by row position, not by row data: rows 0, 1 and 2 get the primary,
        // middle and senior pictures, and later rows are not touched here.
        switch (position) {
            case 0:
                viewHolder.sport_item_image.setImageResource(R.drawable.sport_primary);
                break;
            case 1:
                viewHolder.sport_item_image.setImageResource(R.drawable.sport_middle);
                break;
            case 2:
                viewHolder.sport_item_image.setImageResource(R.drawable.sport_senior);
                break;
        }

        // Unlock is a string field; only the exact value "1" counts as unlocked, and every other
        // value takes the locked branch.
        if (list.get(position).getUnlock().equals("1")) {
            viewHolder.sport_unlock.setVisibility(View.VISIBLE);
            viewHolder.sport_locked.setVisibility(View.GONE);
            viewHolder.sport_zhezhao.setVisibility(View.GONE);

            // Each view's alpha is set in both branches because a recycled row keeps the alpha of
            // the row it last showed.
            viewHolder.sport_item_image.setAlpha((float) 1);
            viewHolder.sport_item_title.setAlpha(1);
            viewHolder.qiangdu.setAlpha(1);
            viewHolder.qiangdu_include.setAlpha(1);
            viewHolder.shijian.setAlpha(1);
            viewHolder.sport_time.setAlpha(1);
            viewHolder.dongzuo.setAlpha(1);
            viewHolder.sport_count.setAlpha(1);

        } else {
            viewHolder.sport_unlock.setVisibility(View.GONE);
            viewHolder.sport_locked.setVisibility(View.VISIBLE);
            viewHolder.sport_zhezhao.setVisibility(View.VISIBLE);

            // Locked rows fade the picture to 0.8 and the texts and intensity bar to 0.6, while
            // the lock icon and overlay image become visible.
            viewHolder.sport_item_image.setAlpha((float) 0.8);
            viewHolder.sport_item_title.setAlpha((float) 0.6);
            viewHolder.qiangdu.setAlpha((float) 0.6);
            viewHolder.qiangdu_include.setAlpha((float) 0.6);
            viewHolder.shijian.setAlpha((float) 0.6);
            viewHolder.sport_time.setAlpha((float) 0.6);
            viewHolder.dongzuo.setAlpha((float) 0.6);
            viewHolder.sport_count.setAlpha((float) 0.6);
        }

        // A fresh listener is set on every bind, replacing the one from the row this view showed
        // before; position is final so the handler reads the row it was bound to.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The unlock state is read again at tap time from the list, so a change to the
                // list after binding is seen here.
                if (list.get(position).getUnlock().equals("1")) {
                    Intent intent = new Intent(context, SportVideoDetailActivity.class);
                    intent.putExtra("stage", stage);
                    // Intensity and grade are sent as strings by appending an empty string.
                    intent.putExtra("intensity", list.get(position).getIntensity() + "");
                    intent.putExtra("grade", list.get(position).getGrade() + "");
                    context.startActivity(intent);
                } else {

                    // Only the second and third rows explain why they are locked; a tap on any
                    // other locked row does nothing.
                    if (position == 1) {

                        new PromptDialog.Builder(context).setTitle(StringUtil.getStringByResId(R.string.sport_not_unlock_stage)).setMessage(StringUtil.getStringByResId(R.string.sport_unlock_mid_stage_tips)).setPositiveButton(StringUtil.getStringByResId(R.string.i_know),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).create().show();
                    } else if (position == 2) {
                        new PromptDialog.Builder(context).setTitle(
                                StringUtil.getStringByResId(R.string.sport_not_unlock_stage)).setMessage(StringUtil.getStringByResId(R.string.sport_unlock_hig_stage_tips)).setPositiveButton(StringUtil.getStringByResId(R.string.i_know),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).create().show();
                    }
                }
            }
        });

        return convertView;
    }

    /**
     * Holds the child views of one inflated row, looked up once in the constructor so rebinding
     * avoids repeated searches.
     */
    class ViewHolder {

        private TextView sport_item_title;
        private RecyclingImageView sport_item_image;
        private final ImageView sport_locked;
        private final ImageView sport_zhezhao;
        private final TextView sport_time;
        private final TextView sport_count;
        private final TextView sport_unlock;
        private final TextView qiangdu;
        private final TextView dongzuo;
        private final TextView shijian;
        private final View qiangdu_include;

        private final ImageView sport_qiangdu_img1;
        private final ImageView sport_qiangdu_img2;
        private final ImageView sport_qiangdu_img3;
        private final ImageView sport_qiangdu_img4;
        private final ImageView sport_qiangdu_img5;
        private final ImageView sport_qiangdu_img6;
        private final ImageView sport_qiangdu_img7;
        private final ImageView sport_qiangdu_img8;
        private final ImageView sport_qiangdu_img9;

        public ViewHolder(View view) {

            this.sport_item_title = (TextView) view.findViewById(R.id.sport_item_title);
            this.sport_item_image = (RecyclingImageView) view.findViewById(R.id.sport_item_image);
            this.sport_locked = (ImageView) view.findViewById(R.id.sport_locked);
            this.sport_zhezhao = (ImageView) view.findViewById(R.id.sport_zhezhao);
            this.sport_time = (TextView) view.findViewById(R.id.sport_time);
            this.sport_count = (TextView) view.findViewById(R.id.sport_count);
            this.sport_unlock = (TextView) view.findViewById(R.id.sport_unlock);

            this.qiangdu = (TextView) view.findViewById(R.id.qiangdu);
            this.dongzuo = (TextView) view.findViewById(R.id.dongzuo);
            this.shijian = (TextView) view.findViewById(R.id.shijian);

            this.qiangdu_include = view.findViewById(R.id.qiangdu_include);
            this.sport_qiangdu_img1 = (ImageView) view.findViewById(R.id.sport_qiangdu_img1);
            this.sport_qiangdu_img2 = (ImageView) view.findViewById(R.id.sport_qiangdu_img2);
            this.sport_qiangdu_img3 = (ImageView) view.findViewById(R.id.sport_qiangdu_img3);
            this.sport_qiangdu_img4 = (ImageView) view.findViewById(R.id.sport_qiangdu_img4);
            this.sport_qiangdu_img5 = (ImageView) view.findViewById(R.id.sport_qiangdu_img5);
            this.sport_qiangdu_img6 = (ImageView) view.findViewById(R.id.sport_qiangdu_img6);
            this.sport_qiangdu_img7 = (ImageView) view.findViewById(R.id.sport_qiangdu_img7);
            this.sport_qiangdu_img8 = (ImageView) view.findViewById(R.id.sport_qiangdu_img8);
            this.sport_qiangdu_img9 = (ImageView) view.findViewById(R.id.sport_qiangdu_img9);
        }
    }
}
