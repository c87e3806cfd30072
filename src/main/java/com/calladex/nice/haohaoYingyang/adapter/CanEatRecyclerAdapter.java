/*
 * Binds a list of beans to rows showing an icon and a name on alternating background shades.
 * Clicks are forwarded to CanEatActivity.startCanEatListActivity with the row position when the
 * hosting activity is a CanEatActivity. A null list is reported as empty.
 */
package com.calladex.nice.haohaoYingyang.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calladex.engine.image.ImageLoader;
import com.calladex.engine.image.RecyclingImageView;
import com.calladex.nice.R;
import com.calladex.nice.haohaoYingyang.model.FoodCheckedListBean;
import com.calladex.nice.haohaoYingyang.model.YingYangMyOftenBean;
import com.calladex.nice.haohaoYingyang.view.CanEatActivity;

import java.util.List;

public class CanEatRecyclerAdapter extends RecyclerView.Adapter<CanEatRecyclerAdapter.CollectViewHolder> {

    private  List<YingYangMyOftenBean> myOftenBeanList;
    /**
     * Shared field reassigned on every bind; it only ever holds the bean for the most recently
     * bound position.
     */
    private  YingYangMyOftenBean itemBean;
    private  FoodCheckedListBean foodBean;
    private  LayoutInflater inflater;
    private Activity mActivity;
    private ImageLoader imageLoader;
    private ProgressDialog dialog ;
    private  Intent it ;


    public CanEatRecyclerAdapter(Activity mActivity, List<YingYangMyOftenBean> myOftenBeanList) {

        this.mActivity =mActivity;
        this.myOftenBeanList=myOftenBeanList;
        this.inflater=this.mActivity.getLayoutInflater();
        // These fields are still null at this point, so every new adapter always builds its own
        // dialog and image loader.
        if (dialog==null) {
            dialog=new ProgressDialog(this.mActivity);
        }
        if (imageLoader==null) {
            imageLoader=new ImageLoader(this.mActivity);
        }


    }


    @Override
    public CollectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means layout_* attributes on the item's root are not
        // applied as parent layout params.
        View view = inflater.inflate(R.layout.haohao_yingyang_mysort, null);
        Log.i("flkasdnfkasdnfka","bujubujibuju");
        return new CollectViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CollectViewHolder holder, final int position) {

        Log.i("fkjasdckajdskas","position>>>>>"+position);

        // A null entry returns before anything is set, so a recycled holder keeps showing the
        // previous row's icon, name and background.
        itemBean = myOftenBeanList.get(position);
        if (itemBean==null) {
            return;
        }
        // Hidden on every bind, so this view never appears in this list.
        holder.spor_item_tv2.setVisibility(View.GONE);
        // Even positions get #f8f8f8 and odd ones #f3f3f3; for example positions 0, 1, 2 are
        // light, darker, light.
        if (position%2==0) {
            holder.yingyang_mysort_item.setBackgroundColor(Color.parseColor("#f8f8f8"));
        }else{
            holder.yingyang_mysort_item.setBackgroundColor(Color.parseColor("#f3f3f3"));
        }
        // The colour is passed to the loader while it fetches the icon for this row.
        imageLoader.downLoad(itemBean.getIcon(), holder.mysort_icon, Color.parseColor("#eff2f4"));
        holder.mysort_name.setText(itemBean.getName());

        // The listener captures the position at bind time, so the click reports that index into
        // the activity's data.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With any other host activity the click does nothing.
                if(mActivity instanceof CanEatActivity){
                    ((CanEatActivity) mActivity).startCanEatListActivity(position);
                }
                    }
        });



    }



    @Override
    public int getItemCount() {
        // A null or empty list yields 0, so onBindViewHolder is never called and never reads a
        // null list.
        if(myOftenBeanList!=null&&myOftenBeanList.size()>0) {
            Log.i("zzzq",""+myOftenBeanList.size());
            return myOftenBeanList.size();
        }else {
            Log.i("zzzq","0");
            return 0;
        }
    }

    class CollectViewHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout yingyang_mysort_item;
        private final RecyclingImageView mysort_icon;
        private final TextView mysort_name;
        private final LinearLayout spor_item_tv2;

        public CollectViewHolder(View itemView) {
            super(itemView);
            yingyang_mysort_item = (RelativeLayout) itemView.findViewById(R.id.yingyang_mysort_item);
            mysort_name = (TextView) itemView.findViewById(R.id.mysort_name);
            mysort_icon = (RecyclingImageView) itemView.findViewById(R.id.mysort_icon);
            spor_item_tv2 = (LinearLayout) itemView.findViewById(R.id.spor_item_tv2);
        }
    }
}
