/*
 * A search bar made of a text field, a clear icon and a cancel button, inflated from a layout,
 * that sends queries to an optional SearchListener. Queries are sent when the keyboard search
 * action fires, and also on each text change if setIsSearchOnTextChanged(true) was called. Cancel
 * hides the keyboard, clears the text and then calls doCancel.
 */
package com.calladex.nice.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.utils.SociaxUIUtils;
import com.calladex.nice.utils.ToastUtil;

@SuppressLint("NewApi")
public class MySearchView extends LinearLayout {
	private EditText etSearch;
	private Button btnCancel;
	private ImageView ivDel;

	private LayoutInflater infalter;

	public MySearchView(Context context) {
		super(context);
		infalter = LayoutInflater.from(context);
		initView();
	}

	public MySearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		infalter = LayoutInflater.from(context);
		initView();
	}

	public MySearchView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		infalter = LayoutInflater.from(context);
		initView();
	}

	public void initView(){
		infalter.inflate(R.layout.search_ilayout,this, true);
		etSearch = (EditText) findViewById(R.id.et_search);
		SociaxUIUtils.hideSoftKeyboard(infalter.getContext(), etSearch);
		btnCancel = (Button) findViewById(R.id.btn_cancel);
		ivDel = (ImageView) findViewById(R.id.iv_del);

		// Clearing the text also fires the text watcher, which hides this icon again.
		ivDel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				etSearch.setText("");
			}
		});

		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Every editor action returns true, so actions other than search are consumed
				// without effect.
				if(actionId==EditorInfo.IME_ACTION_SEARCH){
					String kw = etSearch.getText().toString().trim();
					// A blank or whitespace-only keyword shows a toast and no search is sent.
					if(kw==null||kw.length()==0){
						ToastUtil.showToast("请输入关键字");
						return true;
					}
					SociaxUIUtils.hideSoftKeyboard(infalter.getContext(), etSearch);
					if(searchListener!=null){
						searchListener.doSearch(kw);
					}
					return true;
				}
				return true;
			}
		});
		etSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The clear icon is shown only while the trimmed text is non-empty, so typing only
				// spaces keeps it hidden.
				String kw = etSearch.getText().toString().trim();
				if(kw.length()>0){
					ivDel.setVisibility(View.VISIBLE);
				}else{
					ivDel.setVisibility(View.GONE);
				}
				// In live mode an empty string is also sent, for example when the text is cleared.
				if(searchOnTextChanged && searchListener!=null){
					searchListener.doSearch(kw);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});


		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SociaxUIUtils.hideSoftKeyboard(infalter.getContext(), etSearch);
				// When live search is on, this clear fires doSearch with an empty string before
				// doCancel runs.
				etSearch.setText("");
				if(searchListener!=null){
					searchListener.doCancel();
				}
			}
		});
	}

	/**
	 * False by default, so only the keyboard search action sends queries.
	 */
	private boolean searchOnTextChanged = false;
	public void setIsSearchOnTextChanged(boolean searchOnTextChanged){
		this.searchOnTextChanged = searchOnTextChanged;
	}

	private SearchListener searchListener;
	public void setOnSearchListener(SearchListener searchListener){
		this.searchListener = searchListener;
	}

	public interface SearchListener{
		public void doSearch(String searchText);
		public void doCancel();
	}
}
