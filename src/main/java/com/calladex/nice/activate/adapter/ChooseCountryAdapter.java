/*
 * Binds each CountryCode row of a country-code picker. It shows the Chinese or the English name,
 * depending on LanguageUtil.isChinese(), with the code as "(+code)". It shows a letter header on
 * the first row of each tag group and hands row clicks to one ItemClickListener. Sections are
 * derived from the first character of each tag, so the list must be ordered with equal tags next
 * to each other.
 */
package com.calladex.nice.activate.adapter;

import android.content.Context;
import android.view.View;

import com.calladex.nice.R;
import com.calladex.nice.activate.model.CountryCode;
import com.calladex.nice.utils.LanguageUtil;

import java.util.List;

public class ChooseCountryAdapter extends QuickAdapter<CountryCode> {
    /**
     * A single listener; while it is null, row clicks do nothing.
     */
    private ItemClickListener mListener;

    public ChooseCountryAdapter(Context context, List<CountryCode> list) {
        super(context, list, R.layout.adapter_choose_country);
    }

    @Override
    public void convert(QuickHolder holder, final CountryCode data) {
        holder.setText(R.id.country_name, LanguageUtil.isChinese() ? data.getNameCn() : data.getNameEn());
        holder.setText(R.id.country_code, "(+" + data.getCode() + ")");

        // This comes from the holder, which getInstance updates on reuse, so it matches the row
        // being bound.
        final int position = holder.getPosition();
        holder.getView(R.id.divider).setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        holder.getView(R.id.normal_divider).setVisibility(position == 0 ? View.GONE : View.VISIBLE);

        // A header shows only on the first row of its section. For tags A, A, B, rows 0 and 2 get
        // headers and row 1 does not. Rows tagged "$" never get one.
        if (position == this.getPositionForSection(this.getSectionForPosition(position)) && !"$".equals(data.getTag())) {
            holder.getView(R.id.letter_ll).setVisibility(View.VISIBLE);
            holder.setText(R.id.letter_tv,getLetterByPosition(position));
        } else {
            holder.getView(R.id.letter_ll).setVisibility(View.GONE);
        }


        // The listener is set again on every bind because recycled views would otherwise keep the
        // previous row's data.
        holder.getView(R.id.country_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClick(data);
                }
            }
        });
    }

    public void setItemClickListener(ItemClickListener listener) {
        mListener = listener;
    }

    /**
     * The section is the char code of the tag's first character; for example, "B" gives 66.
     */
    public int getSectionForPosition(int position) {
        return this.getLetterByPosition(position).charAt(0);
    }

    /**
     * This is a linear scan from the top, so it returns the first matching row, or -1 when no row
     * matches.
     */
    public int getPositionForSection(int section) {
        for(int i = 0; i < this.getCount(); ++i) {
            if(this.getSectionForPosition(i) == section) {
                return i;
            }
        }

        return -1;
    }


    private String getLetterByPosition(int position) {
        return mList.get(position).getTag();
    }

    public interface ItemClickListener {
        void onClick(CountryCode code);
    }
}
