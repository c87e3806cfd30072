/*
 * Lets the user pick a country dialing code from a list grouped by initial letter and returns it
 * to the caller. initViews loads the bundled countryCode.json before the layout is set. initList
 * tags and sorts the entries and collects the distinct letters, and setListener binds them to a
 * SideBar and a ListView. Touching a letter jumps the list, scrolling highlights the letter of the
 * top row, and tapping a row ends the activity with that entry as its result. mCodeList and
 * mTagList are filled once and shared by the adapter, the side bar and both listeners.
 */
package com.calladex.nice.activate.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.calladex.nice.BaseTopActivity;
import com.calladex.nice.R;
import com.calladex.nice.activate.adapter.ChooseCountryAdapter;
import com.calladex.nice.activate.model.CountryCode;
import com.calladex.nice.utils.CharacterParser;
import com.calladex.nice.utils.GsonUtil;
import com.calladex.nice.utils.LanguageUtil;
import com.calladex.nice.view.SideBar;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 选择国家
 */
public class ChooseCountryActivity extends BaseTopActivity {

    private ListView mListView;
    private SideBar mSideBar;
    private TextView mPickedTv;
    private ChooseCountryAdapter mAdapter;
    /**
     * 已经排好序的国家List
     */
    private List<CountryCode> mCodeList = new ArrayList<>();
    /**
     * 侧边的字母
     */
    private List<String> mTagList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initVariables() {
        String data = GsonUtil.readLocalJsonFromAsset(this, "countryCode.json");
        // With no asset text both lists stay empty, and the fixed entries that initList would add
        // are skipped too.
        if(TextUtils.isEmpty(data)) {
            return;
        }

        // The TypeToken carries the full generic type, so Gson builds CountryCode objects rather
        // than plain maps.
        List<CountryCode> list = (List<CountryCode>) GsonUtil.fromJson(data, new TypeToken<List<CountryCode>>(){}.getType());
        initList(list);

    }

    /**
     * 给List排序
     *
     * @param list
     */
    private void initList(List<CountryCode> list) {
        // Each tag is the first letter of the English name, or in other languages the upper-cased
        // first letter of the spelling CharacterParser returns for the Chinese name. Anything
        // outside A to Z becomes "#". The English letter is not upper-cased, so a name starting in
        // lower case also gets "#".
        for(CountryCode code : list) {
            String tag;
            if(LanguageUtil.isEnglish()) {
                tag = code.getNameEn().substring(0, 1);
            } else {
                String s = CharacterParser.getSpelling(code.getNameCn());
                String substring = s.substring(0, 1);
                tag = substring.toUpperCase();
            }

            if(tag.matches("[A-Z]")) {
                code.setTag(tag);
            } else {
                code.setTag("#");
            }
            mCodeList.add(code);
        }

        // Entries are sorted by TagCpmparator. The letter list is then built in that sorted order
        // without duplicates, e.g. tags A, A, B give A, B.
        Collections.sort(mCodeList, new CountryCode.TagCpmparator());

        for(CountryCode code : mCodeList) {
            String tag = code.getTag();
            if(!mTagList.contains(tag)) {
                mTagList.add(tag);
            }
        }

        // In Chinese these four entries, tagged "$", are added after mTagList is built, so "$"
        // never appears on the side bar. Each is inserted at index 0, so the last one inserted
        // ends up first and the final top order is 86, 852, 853, 886. Only the Chinese name is set
        // on them.
        if(LanguageUtil.isChinese()) {
            CountryCode mainland = new CountryCode();
            mainland.setTag("$");
            mainland.setNameCn("中国台湾");
            mainland.setCode(886);
            mCodeList.add(0, mainland);

            CountryCode nomadic = new CountryCode();
            nomadic.setTag("$");
            nomadic.setNameCn("中国澳门");
            nomadic.setCode(853);
			   mCodeList.add(0, nomadic);

            CountryCode china = new CountryCode();
            china.setTag("$");
            china.setNameCn("中国香港");
            china.setCode(852);
            mCodeList.add(0, china);
			  

            CountryCode taiwan = new CountryCode();
            taiwan.setTag("$");
            taiwan.setNameCn("中国");
            taiwan.setCode(86);
            mCodeList.add(0, taiwan);
        }
    }

    protected void initViews() {
        // Data is loaded before the views are bound, so the side bar and adapter receive filled
        // lists.
        initVariables();
        setContentView(R.layout.activity_choose_country);
        bindView();
        setListener();
        showDivider(true);
        setTitleText(R.string.choose_country);
        setTotalBackground(R.color.white);
    }

    private void bindView() {
        mListView = (ListView) findViewById(R.id.list_view);
        mSideBar = (SideBar) findViewById(R.id.side_bar);
        mPickedTv = (TextView) findViewById(R.id.picked_tv);

    }

    private void setListener() {
        //侧边栏切换
        mSideBar.setList(mTagList);
        mSideBar.setTouchListener(new SideBar.TouchListener() {
            @Override
            public void onTouch(String tag) {
                mPickedTv.setVisibility(View.VISIBLE);
                mPickedTv.setText(tag);
                // The adapter looks up the row for the letter's first char; -1 is treated as no
                // match and the list stays where it is.
                int position = mAdapter.getPositionForSection(tag.charAt(0));
                if(-1 != position) {
                    mListView.setSelection(position);
                }
            }

            @Override
            public void finish() {
                mPickedTv.setVisibility(View.GONE);
            }
        });

        //列表
        mAdapter = new ChooseCountryAdapter(this, mCodeList);
        mAdapter.setItemClickListener(new ChooseCountryAdapter.ItemClickListener() {
            @Override
            public void onClick(CountryCode code) {
                picked(code);
            }
        });
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener(){
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                CountryCode code = mCodeList.get(firstVisibleItem);
                // Rows tagged "$" have no side bar letter, so the contains check leaves the
                // highlight unchanged while they are the first visible row.
                if(mTagList.contains(code.getTag())) {
                    int index = mTagList.indexOf(code.getTag());
                    mSideBar.setPicked(index);
                }
            }
        });
    }

    private void picked(CountryCode code) {
        Intent intent = new Intent();
        // The whole CountryCode travels back as an extra, and its numeric code is also stored as
        // text, e.g. 86 becomes "86".
        intent.putExtra("countryCode", code);
        setResult(RESULT_OK, intent);
        LanguageUtil.setCountryCode(String.valueOf(code.getCode()));
        finish();
    }

    @Override
    public void finish() {
        super.finish();
    }

}
