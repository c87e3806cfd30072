/*
 * Shows a bottom picker of six image entries as soon as it is constructed. Tapping an entry passes
 * that view's tag to the listener, stores it through SharedPreferencesUtil under
 * "NICE_CURRENT_MEAL", and dismisses the popup. The host window is dimmed to 0.3 while the popup
 * is open and returns to 1 on dismissal. The images switch to their English variants when
 * LanguageUtil reports English.
 */
package com.calladex.nice.view.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.calladex.engine.dataSave.SharedPreferencesUtil;
import com.calladex.nice.R;
import com.calladex.nice.utils.LanguageUtil;

import java.util.ArrayList;
import java.util.List;

public class ChoiceFoodPop extends PopupWindow{
	
	private ChioseFoodListener mListener;
	/**
	 * Must be an Activity, because backgroundAlpha casts it to one.
	 */
	private Context context;
	private String selected;
	private ImageView iv1,iv2,iv3,iv4,iv5,iv6;
	
	private String danwei = "";

	private static int DEFAULT_CYCLE = 36;
	private static int MINCYCLE = 21;
	private static int MAXCYCLE = 60;

	/**
	 * Holds iv1 to iv6 in order so that one loop can give each of them the same click handling.
	 */
	private List<ImageView> list = new ArrayList<ImageView>();
	
	public ChoiceFoodPop(final Context context,View parent,final ChioseFoodListener listener){
		this.context = context;
		this.mListener = listener;
		
		View view = View.inflate(context, R.layout.layout_chiose_food, null);			
		iv1 = (ImageView) view.findViewById(R.id.tv1);
		iv2 = (ImageView) view.findViewById(R.id.tv2);
		iv3 = (ImageView) view.findViewById(R.id.tv3);
		iv4 = (ImageView) view.findViewById(R.id.tv4);
		iv5 = (ImageView) view.findViewById(R.id.tv5);
		iv6 = (ImageView) view.findViewById(R.id.tv6);
		// In any other language, the images from the layout are kept.
		if(LanguageUtil.isEnglish()){
			iv1.setImageResource(R.drawable.nice_chioce_zao_en);
			iv2.setImageResource(R.drawable.nice_chioce_zhong_en);
			iv3.setImageResource(R.drawable.nice_chioce_wan_en);
			iv4.setImageResource(R.drawable.nice_chioce_shangjia_en);
			iv5.setImageResource(R.drawable.nice_chioce_xiajia_en);
			iv6.setImageResource(R.drawable.nice_chioce_wanjia_en);
		}
		
		list.add(iv1);
		list.add(iv2);
		list.add(iv3);
		list.add(iv4);
		list.add(iv5);
		list.add(iv6);
		
		View cancel_tv = view.findViewById(R.id.tv_cancel);
		cancel_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new BitmapDrawable());
		// Being focusable lets the popup take the back key, and the background drawable lets
		// outside touches dismiss it.
		setFocusable(true);
		setOutsideTouchable(true);
		// The window is dimmed before the popup appears. The only place that restores full opacity
		// is the dismiss listener set below.
		backgroundAlpha(0.3f);
		setContentView(view);
		// The constructor shows the popup itself, so parent must already be attached to a window
		// when it runs.
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		
		update();
		
		for (final ImageView tv : list) {
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each image needs a tag in the layout, and the listener must be non-null, or
					// this line throws. The callback runs before the value is saved.
					mListener.onChooseFood(tv.getTag().toString());
					SharedPreferencesUtil.put("object2", "NICE_CURRENT_MEAL", tv.getTag().toString());
					dismiss();
				}
			});
		}
		// This is set after showing, but it still fires for every later dismissal, whether from
		// cancel, an outside touch or a pick.
		this.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});
	}
	
	public void backgroundAlpha(float bgAlpha)
	{
		Activity mactivity = (Activity) context;
	    WindowManager.LayoutParams lp = mactivity.getWindow().getAttributes();
	    lp.alpha = bgAlpha; 
	    mactivity.getWindow().setAttributes(lp);
	}
	
	public void setChioseFoodListener(ChioseFoodListener listener){
		this.mListener = listener;
	}
	
	public interface ChioseFoodListener{
		void onChooseFood(String recordType);
	}
	
}
