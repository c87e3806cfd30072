/*
 * Shows a bottom sheet listing the foods picked so far, where each row can be re-measured, opened
 * for nutrition details or removed. Its complete button either saves the foods as a meal record or
 * opens a query result screen. The list passed in is shared, not copied: the adapter edits and
 * removes entries in that same object and calls FoodChangeListener.onFoodChange so the caller can
 * react. fromStr picks the mode: "jiluAddFood" saves records and every other value queries, and
 * "jiluAddFood" and "YingYangChaXun" also decide whether the empty state shows a no-food text or
 * an add button. The constructor dims the host activity to 0.3 alpha and shows the sheet; the
 * dismiss listener restores alpha 1.
 */
package com.calladex.nice.view.pop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calladex.engine.dataSave.SharedPreferencesUtil;
import com.calladex.engine.net.api.NetRequestUtil;
import com.calladex.nice.R;
import com.calladex.nice.haohaoYingyang.model.FoodCheckedListBean;
import com.calladex.nice.haohaoYingyang.model.FoodRecordCommonApi;
import com.calladex.nice.haohaoYingyang.view.ChaXunResultActivity;
import com.calladex.nice.haohaoYingyang.view.NutritionDetailsActivity;
import com.calladex.nice.utils.ButtonUtils;
import com.calladex.nice.utils.DensityUtil;
import com.calladex.nice.utils.ToastUtil;
import com.calladex.nice.view.dialog.DialogCallBack;
import com.calladex.nice.view.dialog.DialogTwoButton;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectedFoodPop extends PopupWindow implements OnClickListener {

    private Context context;
    /**
     * Same object the caller passed and the adapter holds, so removals and count edits made in the
     * rows are seen by the caller and by the complete button.
     */
    private List<FoodCheckedListBean> list;
    private ListView listview;
    private PopAdapter popAdapter;
    private TextView tv_complete;
    private TextView tv_left_pop_title;
    private TextView add_food_count;
    private TextView tv_pop_title;
    /**
     * Must be non-null: the constructor calls equals on it directly and would throw
     * NullPointerException.
     */
    private String fromStr;
    private View parent;
    private TextView tv_add;
    private LinearLayout yingyang_ll2;

    /**
     * Called after every row edit or removal without a null check, so a null listener makes those
     * actions throw.
     */
    FoodChangeListener mListener;
    private TextView tv_no_food;

    public SelectedFoodPop(final Context context, final View parent, final List<FoodCheckedListBean> list, String fromStr, FoodChangeListener listener) {
        this.context = context;
        this.mListener = listener;
        this.list = list;
        this.fromStr = fromStr;
        Log.i("asdasfdf",fromStr);
        this.parent = parent;
        View view = View.inflate(context, R.layout.layout_selected_food, null);
        listview = (ListView) view.findViewById(R.id.list_view);
        tv_no_food = (TextView) view.findViewById(R.id.tv_no_food);
        yingyang_ll2 = (LinearLayout) view.findViewById(R.id.yingyang_ll2);
        tv_complete = (TextView) view.findViewById(R.id.tv_complete);
        tv_left_pop_title = (TextView) view.findViewById(R.id.tv_left_pop_title);
        tv_pop_title = (TextView) view.findViewById(R.id.tv_pop_title);
        tv_add = (TextView) view.findViewById(R.id.tv_add);

        tv_complete.setOnClickListener(this);
        add_food_count = (TextView) view.findViewById(R.id.add_food_count);

        // Only "jiluAddFood" labels the button as finished; every other mode labels it as query.
        if (this.fromStr.equals("jiluAddFood")) {
            tv_complete.setText(R.string.app_finished);
        } else {
            tv_complete.setText(R.string.query);
        }
        // With nothing selected, the list is hidden and the complete button is greyed to 0.4 alpha
        // and made unclickable. No adapter is created in this case, so popAdapter stays null.
        if (list == null || list.size() == 0) {
            listview.setVisibility(View.GONE);
            tv_complete.setAlpha(0.4f);
            tv_complete.setClickable(false);
            Log.i("asdasfdf",fromStr+"  -------"+fromStr.equals("ChaXunResult"));
            // In these two modes the empty sheet shows a no-food text; in any other mode it shows
            // the add button instead.
            if("jiluAddFood".equals(this.fromStr) || "YingYangChaXun".equals(this.fromStr)){
                tv_no_food.setVisibility(View.VISIBLE);
                tv_add.setVisibility(View.GONE);
            }else{
                tv_no_food.setVisibility(View.GONE);
                tv_add.setVisibility(View.VISIBLE);
            }
        } else {
            popAdapter = new PopAdapter(this.context, list);
            listview.setAdapter(popAdapter);
        }

        ViewTreeObserver vto = listview.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // cap the list height at mMaxHeight rows
                if (listview.getChildCount() > mMaxHeight) {
                    // getChildCount counts the row views currently laid out, so with mMaxHeight
                    // 3.5 the cap applies from 4 rows. If dip2px turns 56.5dp into 113px, the
                    // height becomes (int)(3.5 * 113) = 395px and the capped list ends mid-row.
                    // This listener runs on every layout pass.
                    int px = DensityUtil.dip2px(SelectedFoodPop.this.context, 56.5f);
                    android.view.ViewGroup.LayoutParams mLayoutParams = listview
                            .getLayoutParams();
                    mLayoutParams.height = (int) (mMaxHeight * px);
                }
            }
        });

        add_food_count.setText(String.valueOf((list == null ? 0 : list.size())));

        View bt1 = view.findViewById(R.id.tv_shouqi);
        bt1.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });


        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        setContentView(view);
        // Focusable makes the sheet take key and touch focus, so the back key dismisses it and the
        // onDismiss restore runs.
        setFocusable(true);
        // Dimming happens before showAtLocation, and the dismiss listener below is the only place
        // in this class that undoes it.
        backgroundAlpha(0.3f);
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        update();
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }

    /**
     * Besides attaching the add listener, this switches the header to the left title with a count,
     * e.g. 3 foods give the food_added string followed by "(3)". In jiluAddFood mode the add
     * button is hidden in favour of the no-food text, whatever the list size.
     */
    public void setOnAddFoodListener(View.OnClickListener listener) {
        if ("jiluAddFood".equals(fromStr)) {
            tv_no_food.setVisibility(View.VISIBLE);
            tv_add.setVisibility(View.GONE);
        } else {
            tv_no_food.setVisibility(View.GONE);
            tv_add.setVisibility(View.VISIBLE);
        }
        tv_pop_title.setVisibility(View.GONE);
        tv_left_pop_title.setVisibility(View.VISIBLE);
        tv_left_pop_title.setText(context.getString(R.string.food_added) + "(" + (list == null ? 0 : list.size()) + ")");

        tv_add.setOnClickListener(listener);
    }

    /**
     * Returns null when the sheet was created with an empty or null list.
     */
    public BaseAdapter getListviewAdapter() {
        return popAdapter;
    }

    private float mMaxHeight = 3.5f;

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // The context must be an Activity or this cast throws ClassCastException; the alpha
        // applies to that activity's whole window.
        Activity activity = (Activity) context;
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * Valid only when an adapter exists, that is when the list was non-empty at construction;
     * otherwise popAdapter is null and this throws.
     */
    public void refreshData() {
        popAdapter.notifyDataSetChanged();
    }

    boolean isClicked = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_shouqi:  //收起
                dismiss();
                break;
            case R.id.tv_complete:  //完成
                // Guards the empty case again because deletions can empty the list after the
                // button was enabled.
                if (list == null || list.size() == 0) {
                    break;
                }
                // When ButtonUtils reports a rapid repeat tap, the tap is ignored before any
                // request is sent.
                if(ButtonUtils.isFastDoubleClick()){
                    return;
                }
                if (fromStr.equals("jiluAddFood")) {//表示营养记录添加食物
                    // The meal name is read through SharedPreferencesUtil from group "object2"
                    // under key NICE_CURRENT_MEAL, with the shown literal as the fallback when
                    // nothing is stored.
                    String mealStr = SharedPreferencesUtil.get("object2", "NICE_CURRENT_MEAL", "中餐", String.class);
                    Log.i("mealllll",mealStr);
                    FoodRecordCommonApi.getInstance().addFoodRecord(mealStr,list, false, new NetRequestUtil
                            .ResultListener() {
                        @Override
                        public void onSuccess(String response) {
                            isClicked = false;
                            Log.i("jiluAddFood", response);
                            try {
                                JSONObject json = new JSONObject(response);
                                // Status "1" counts as success. Any other status shows the
                                // server's msg field as a toast and leaves the sheet open, and
                                // JSON errors are only printed.
                                if(json.getString("status").equals("1")){
                                    // Marks today as having a nutrition record, under a key made
                                    // of the yyyy-MM-dd date followed by "nutrition", then closes
                                    // the host activity with RESULT_OK.
                                    SharedPreferencesUtil.put("object2",new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()))+"nutrition",true);
                                    ((Activity) context).setResult(Activity.RESULT_OK);
                                    ((Activity) context).finish();
                                }else{
                                    ToastUtil.show(context,json.getString("msg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFail(String errorcode) {
                            isClicked = false;
                            ToastUtil.show(context, context.getString(R.string.nutrient_network_disconnected));
                        }
                    });

                } else {
                    // Inside ChaXunResultActivity, that activity is asked to refresh. Elsewhere
                    // the list is sent as the "foodlist" extra, which requires the runtime list to
                    // be Serializable, and the result returns under request code 5.
                    if (context instanceof ChaXunResultActivity) {
                        ((ChaXunResultActivity) context).refreshData();
                        dismiss();
                    } else {
                        Intent intent = new Intent(context, ChaXunResultActivity.class);
                        intent.putExtra("foodlist", (Serializable) list);
                        ((Activity) context).startActivityForResult(intent, 5);
                        dismiss();
                    }
                }

                break;
            default:
                break;
        }

    }

    /**
     * Inner, not static, so rows can dismiss the sheet and reach popAdapter, mListener and the
     * header views of the outer popup.
     */
    class PopAdapter extends BaseAdapter {
        List<FoodCheckedListBean> list;
        Context context;

        public PopAdapter(Context context, List<FoodCheckedListBean> list) {
            this.list = list;
            this.context = context;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            // A recycled convertView keeps its holder in the tag, but all three listeners are set
            // again on each call so they capture the current position.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_select_view, null);
                holder = new ViewHolder();
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
                holder.iv_info = (ImageView) convertView.findViewById(R.id.iv_info);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_name.setText(list.get(position).getName());
            // Count and unit are joined with no separator, e.g. count "100" and unit "g" show as
            // "100g".
            holder.tv_number.setText(list.get(position).getCount() + list.get(position).getUnit());
            holder.iv_info.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, NutritionDetailsActivity.class);
                    intent.putExtra("fid", list.get(position).getFid());
                    intent.putExtra("food_name", list.get(position).getName());
                    context.startActivity(intent);
                }
            });

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    // The sheet closes first. The intake picker then writes number, unit and
                    // unit_id back into the same list entry, refreshes the rows and notifies
                    // mListener. The picker is anchored to getView's parent view.
                    ChoiceFoodIntakePop choiceIntakePop = new ChoiceFoodIntakePop(context, parent, new ChoiceFoodIntakePop
                            .ChoiceFoodIntakeListener() {
                        @Override
                        public void onChooseFoodIntake(String number, String unit, String unit_id) {
                            list.get(position).setCount(number);
                            list.get(position).setUnit(unit);
                            list.get(position).setUnit_id(unit_id);
                            popAdapter.notifyDataSetChanged();
                            mListener.onFoodChange();
                        }
                    });
                    choiceIntakePop.setFood(list.get(position).getFid(), list.get(position).getLtype(), list.get(position)
                            .getName());
                }
            });
            //删除操作
            convertView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    DialogTwoButton dialog = new DialogTwoButton(context, R.style.dialog2, new DialogCallBack() {
                        @Override
                        public void OkDown() {
                            // Removes by the position captured when the row was bound, then
                            // updates the count badge and left title, e.g. going from 1 to 0 foods
                            // sets both to 0.
                            list.remove(position);
                            refreshData();
                            mListener.onFoodChange();
                            add_food_count.setText(String.valueOf(0 + list.size()));
                            tv_left_pop_title.setText(context.getString(R.string.food_added) + "(" + (list == null ? 0 : list.size()) + ")");
                            Log.i("asdasfdf",fromStr);
                            // Once the last food is removed, YingYangChaXun and jiluAddFood show
                            // the no-food text and every other mode shows the add button.
                            if("YingYangChaXun".equals(fromStr)){
                                if(list.size() == 0){
                                    tv_no_food.setVisibility(View.VISIBLE);
                                    tv_add.setVisibility(View.GONE);
                                }
                            }else{
                                if (list.size() == 0) {
                                    tv_add.setVisibility(View.VISIBLE);
                                    tv_no_food.setVisibility(View.GONE);
                                    if(fromStr.equals("jiluAddFood")){
                                        tv_add.setVisibility(View.GONE);
                                        tv_no_food.setVisibility(View.VISIBLE);
                                    }
                                }
                            }

                        }
                    });
                    dialog.setTitle(context.getString(R.string.confirmation));
                    dialog.setContent(context.getString(R.string.whether_delete_data), true);
                    dialog.show();
                    // This runs right after show returns, before the user answers the dialog, so
                    // it sees the list as it was before any removal.
                    if (list == null || list.size() == 0) {
                        listview.setVisibility(View.GONE);
                        tv_no_food.setVisibility(View.VISIBLE);
                        tv_add.setVisibility(View.GONE);
                        Log.i("asdasfdf","tv_no_food.setVisibility(View.VISIBLE)");
                    }
                    return true;
                }
            });

            return convertView;
        }

        class ViewHolder {
            TextView tv_name;
            TextView tv_number;
            ImageView iv_info;
        }
    }

    /**
     * Fired after a row's amount changes or a row is deleted.
     */
    public interface FoodChangeListener {
        void onFoodChange();
    }
}
