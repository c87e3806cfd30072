package com.calladex.nice.activate.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.LayoutRes;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Wraps one row view and caches its child views by id, so findViewById runs once per id per
 * inflated row rather than on every bind.
 */
public class QuickHolder {
    private SparseArray<View> mViews;

    private View mConvertView;

    private int mPosition;


    /**
     * Inflates with attachToRoot false: the parent supplies layout params only, and the ListView
     * attaches the row itself.
     */
    private QuickHolder(Context context, int position, int layoutId, ViewGroup parent) {
        mPosition = position;
        mViews = new SparseArray<View>();

        // create view
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // getInstance reads this tag back on reuse, so the tag must stay set to this holder.
        mConvertView.setTag(this);
    }


    /**
     * get an holder
     *
     * @param context
     * @param position
     * @param layoutId id of view resource
     * @param convertView <strong>convertView</strong> in Adapter
     * @param parent
     * @return
     */
    public static QuickHolder getInstance(Context context, @LayoutRes int layoutId, int position,
                                          View convertView, ViewGroup parent) {
        // A convertView passed here must have been inflated by this class. Any other view's tag
        // fails the cast or gives null.
        if (convertView == null) {
            return new QuickHolder(context, position, layoutId, parent);
        }
        QuickHolder holder = (QuickHolder) convertView.getTag();
        // The same holder serves a different row after recycling, so the position is refreshed on
        // every bind.
        holder.mPosition = position;
        return holder;
    }


    /**
     * @param id id of view
     * @return
     */
    public <T extends View> T getView(int id) {
        View view = mViews.get(id);
        // An id not found in the layout is cached as null, so it is searched again on each call.
        if (view == null) {
            view = mConvertView.findViewById(id);
            mViews.put(id, view);
        }
        // The cast is unchecked. A wrong target type fails with ClassCastException at the caller's
        // assignment.
        return (T) view;
    }


    /**
     * set text into TextView
     *
     * @param id id of view
     * @param text The text to be displayed
     * @return
     */
    public QuickHolder setText(int id, CharSequence text) {
        ((TextView) getView(id)).setText(text);
        // Setters return this so calls can be chained.
        return this;
    }

    /**
     * set text into TextView
     *
     * @param id id of view
     * @param textResId The resource id of string
     * @return
     */
    public QuickHolder setText(int id, int textResId) {
        ((TextView) getView(id)).setText(textResId);
        return this;
    }

    /**
     * set bitmap into ImageView
     *
     * @param id id of view
     * @param bitmap
     * @return
     */
    public QuickHolder setBitmap(int id, Bitmap bitmap) {
        ((ImageView) getView(id)).setImageBitmap(bitmap);
        return this;
    }

    public QuickHolder setImageDrawable(int id, Drawable drawable) {
        ((ImageView) getView(id)).setImageDrawable(drawable);
        return this;
    }

    public QuickHolder setImageResource(int id, int resId) {
        ((ImageView) getView(id)).setImageResource(resId);
        return this;
    }

    /**
     * set on click listener
     *
     * @param id id of view
     * @param listener
     * @return
     */
    public QuickHolder setOnClickListener(int id, View.OnClickListener listener) {
        getView(id).setOnClickListener(listener);
        return this;
    }

    /**
     * set on click listener
     *
     * @param listener
     * @return
     */
    public QuickHolder setOnClickListener(View.OnClickListener listener) {
        // Sets the listener on the whole row, unlike the id-based overload above.
        mConvertView.setOnClickListener(listener);
        return this;
    }

    public View getConvertView() {
        return mConvertView;
    }

    public int getPosition() {
        return mPosition;
    }

}
