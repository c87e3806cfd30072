/*
 * Feeds a row of movement cards from one SportDetailModel, each card showing the movement's image,
 * title and repeat text. getView sizes each card to 176 by 95 dp with a wider left margin on the
 * first card, and marks the card at clickPosition by showing its colored background. setData and
 * setClickPosition both replace state and call notifyDataSetChanged, so the list rebinds after
 * either.
 */
package com.calladex.nice.sport.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calladex.engine.image.ImageLoader;
import com.calladex.engine.image.RecyclingImageView;
import com.calladex.nice.R;
import com.calladex.nice.sport.model.SportDetailModel;
import com.calladex.nice.utils.DensityUtil;

public class SportMovementAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    SportDetailModel model;
    Context context;
    ChangePositionListener changePositionListener;
    /**
     * Position of the highlighted card; starts at the first card.
     */
    int clickPosition = 0;

    public SportMovementAdapter(Context context, SportDetailModel data) {

        this.context = context;
        this.model = data;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (imageLoader == null) {
            imageLoader = new ImageLoader(context);
        }
    }

    public void setData(SportDetailModel data) {

        this.model = data;

        notifyDataSetChanged();
    }

    public void setClickPosition(int clickPosition) {
        this.clickPosition = clickPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null model yields zero rows, so the adapter can be built before its data arrives.
        if (model == null) {
            return 0;
        }
        return model.getMovement_detail().size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(final int position, View contentView, ViewGroup parent) {

        ViewHolder holder;

        if (contentView == null) {
            // Inflated without a parent view; the card container's size is set in code below on
            // every bind.
            contentView = inflater.inflate(R.layout.layout_sport_movement_item, null);
            holder = new ViewHolder(contentView);
            contentView.setTag(holder);
        } else {
            holder = (ViewHolder) contentView.getTag();
        }

        // Card size is fixed at 176 by 95 dp, converted to pixels; only the first card gets a 19
        // dp left margin, and every card has a 6 dp right margin as the gap to the next.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dip2px(context, 176), DensityUtil.dip2px(context, 95));
        if (position == 0) {
            params.setMargins(DensityUtil.dip2px(context, 19), 0, DensityUtil.dip2px(context, 6), 0);
            holder.rl_sport_de.setLayoutParams(params);
        } else {
            params.setMargins(0, 0, DensityUtil.dip2px(context, 6), 0);
            holder.rl_sport_de.setLayoutParams(params);
        }
        SportDetailModel.MovementDetailEntity movementModel = model.getMovement_detail().get(position);

        // Loads the movement image into the card's image view, handing the loader a color resource
        // along with the image address.
        imageLoader.downLoad(model.getMovement_detail().get(position).getImage(), holder.iv_imageView, R.color.bright_foreground_disabled_material_dark);
        holder.tv_title.setText(movementModel.getTitle());
        holder.tv_number.setText(movementModel.getRepeat());

        // Visibility is set both ways because a recycled card may still show the highlight of the
        // card it held before.
        if (clickPosition == position) {
            holder.rl_color_bg.setVisibility(View.VISIBLE);
        } else {
            holder.rl_color_bg.setVisibility(View.GONE);
        }

        return contentView;
    }

    public void setChangePositionListener(ChangePositionListener changePositionListener) {
        this.changePositionListener = changePositionListener;
    }

    /**
     * Caches the card's title, repeat text, image, highlight background and sizing container for
     * reuse.
     */
    private static class ViewHolder {

        private TextView tv_title;
        private TextView tv_number;
        private RecyclingImageView iv_imageView;
        private RelativeLayout rl_color_bg;
        private final RelativeLayout rl_sport_de;

        public ViewHolder(View view) {
            this.tv_title = (TextView) view.findViewById(R.id.tv_text);
            this.tv_number = (TextView) view.findViewById(R.id.tv_number);
            this.rl_color_bg = (RelativeLayout) view.findViewById(R.id.rl_color_bg);
            this.rl_sport_de = (RelativeLayout) view.findViewById(R.id.rl_sport_de);
            this.iv_imageView = (RecyclingImageView) view.findViewById(R.id.imageview);
        }
    }

    public interface ChangePositionListener {

        void ChangePosition(int position);
    }
}
