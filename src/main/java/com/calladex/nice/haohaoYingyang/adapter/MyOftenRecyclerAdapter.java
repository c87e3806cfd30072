package com.calladex.nice.haohaoYingyang.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.calladex.nice.haohaoYingyang.model.AddFoodSearchEvent;
import com.calladex.nice.haohaoYingyang.model.CollectLongClickEvent;
import com.calladex.nice.haohaoYingyang.model.FoodCheckedListBean;
import com.calladex.nice.haohaoYingyang.model.YingYangMyOftenBean;
import com.calladex.nice.haohaoYingyang.view.jiluAddFood;
import com.calladex.nice.userInfo.model.UserInfoData;
import com.calladex.nice.utils.LanguageUtil;
import com.calladex.nice.view.dialog.DialogCallBack;
import com.calladex.nice.view.dialog.DialogTwoButton;
import com.calladex.nice.view.pop.ChoiceFoodIntakePop;

import de.greenrobot.event.EventBus;

import java.util.List;

public class MyOftenRecyclerAdapter extends RecyclerView.Adapter<MyOftenRecyclerAdapter.CollectViewHolder> {

    private Activity mActivity;
    private String canEat;
    private LayoutInflater inflater;
    private ProgressDialog dialog;
    private YingYangMyOftenBean itemBean;
    private ImageLoader imageLoader;
    private List<YingYangMyOftenBean> myOftenBeanList;
    private FoodCheckedListBean foodBean;
    private String tag;
    private String canEatClick = "";
    private String canEatLevel;
    private final String myFlag;
    private String nowFlag = "";

    /**
     * tag picks the row layout and which bean fields are shown: "2" uses the sort layout, "1"
     * shows getFood_name, and "0" and "3" show getName. myFlag is read once here. Holders created
     * later label their badges from it, so a stage change needs a new adapter.
     */
    public MyOftenRecyclerAdapter(Activity mActivity, List<YingYangMyOftenBean> myOftenBeanList, String tag) {
        this.mActivity = mActivity;
        this.tag = tag;
        this.myOftenBeanList = myOftenBeanList;
        inflater = mActivity.getLayoutInflater();
        if (dialog == null) {
            dialog = new ProgressDialog(mActivity);
        }
        if (imageLoader == null) {
            imageLoader = new ImageLoader(mActivity);
        }

        // Must not be null, because the holder constructor calls myFlag.equals on it.
        myFlag = UserInfoData.getUserStage();

    }

    @Override
    public MyOftenRecyclerAdapter.CollectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        if (tag.equals("2")) {
            // Inflating without a parent means the root's layout_ attributes are not applied. The
            // RecyclerView's LayoutManager supplies default params instead.
            view = inflater.inflate(R.layout.haohao_yingyang_mysort, null);
            Log.i("flkasdnfkasdnfka", "bujubujibuju");
        } else {
            view = inflater.inflate(R.layout.haohao_yingyang_myoften, null);
        }
        MyOftenRecyclerAdapter.CollectViewHolder holder = new MyOftenRecyclerAdapter.CollectViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(final MyOftenRecyclerAdapter.CollectViewHolder holder,final int position) {
        Log.i("fkjasdckajdskas", "position>>>>>" + position);
        // itemBean is one field shared by every row and is overwritten on each bind. Code that
        // runs later must re-read the list rather than trust it.
        itemBean = myOftenBeanList.get(position);
        if (itemBean == null) {
            return;
        }
        canEat = itemBean.getCan();
        Log.i("fkjasdckajdskas", "tag>>>>" + tag + ">>>>>canEat>>" + canEat);
        // The badge is hidden first. Only can codes "0" and "1" in a Chinese locale show it.
        if (!tag.equals("2")) {
            holder.can_eat_rl.setVisibility(View.GONE);
            if (LanguageUtil.isChinese()) {
                if (!TextUtils.isEmpty(canEat) && canEat.equals("2")) {
                    holder.can_eat_rl.setVisibility(View.GONE);
                } else if (!TextUtils.isEmpty(canEat) && canEat.equals("0")) {
                    holder.can_eat_rl.setVisibility(View.VISIBLE);
                    holder.can_eat_list_bunengchi.setVisibility(View.VISIBLE);
                    holder.can_eat_list_shenchi.setVisibility(View.GONE);
                } else if (!TextUtils.isEmpty(canEat) && canEat.equals("1")) {
                    holder.can_eat_rl.setVisibility(View.VISIBLE);
                    holder.can_eat_list_bunengchi.setVisibility(View.GONE);
                    holder.can_eat_list_shenchi.setVisibility(View.VISIBLE);
                }
            }
        }

        if (tag.equals("0")) {
            holder.myoften_title.setText(itemBean.getName());
        } else if (tag.equals("1")) {
            holder.myoften_title.setText(itemBean.getFood_name());
            holder.myoften_detail.setText("");
            holder.none_text1.setVisibility(View.VISIBLE);
            holder.none_text2.setVisibility(View.GONE);
        } else if (tag.equals("2")) {
            Log.i("flkasdnfkasdnfka", ">>>>>>2222222");
            //分类
            if( position %2 ==0 ){
                holder.yingyang_mysort_item.setBackgroundColor(Color.parseColor("#f3f3f3"));
            }else{
                holder.yingyang_mysort_item.setBackgroundColor(Color.parseColor("#f8f8f8"));
            }

            imageLoader.downLoad(itemBean.getIcon(), holder.mysort_icon, Color.parseColor("#eff2f4"));
            holder.mysort_name.setText(itemBean.getName());

            if (LanguageUtil.isChinese()) {
                // In Chinese, only the final row swaps sort_item_rl1 for spor_item_tv2. With 5
                // items that is position 4.
                if (position == myOftenBeanList.size() - 1) {
                    holder.spor_item_tv2.setVisibility(View.VISIBLE);
                    holder.sort_item_rl1.setVisibility(View.GONE);
                } else {
                    holder.spor_item_tv2.setVisibility(View.GONE);
                    holder.sort_item_rl1.setVisibility(View.VISIBLE);
                }
            }else{
                holder.spor_item_tv2.setVisibility(View.GONE);
                holder.sort_item_rl1.setVisibility(View.VISIBLE);
            }
        } else if (tag.equals("3")) {
            holder.yingyang_myoften_item.setBackgroundColor(Color.parseColor("#ffffff"));
            holder.none_text1.setVisibility(View.VISIBLE);
            holder.none_text2.setVisibility(View.GONE);
            holder.myoften_title.setText(itemBean.getName());
            holder.myoften_detail.setText("");
        }

        // position is the value captured at bind time. The click and long-click handlers index the
        // list with it, so the list must not shift without a rebind.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (tag.equals("1")) {
                    CollectLongClickEvent collectLongClickEvent = new CollectLongClickEvent();
                    collectLongClickEvent.setPosition(position);
                    collectLongClickEvent.setFid(myOftenBeanList.get(position).getFid());
                    collectLongClickEvent.setlType(myOftenBeanList.get(position).getLtype());
                    EventBus.getDefault().post(collectLongClickEvent);
                }
                // In the favourites list the long press is consumed, so the click listener does
                // not fire on release. Other lists leave it unconsumed.
                return tag.equals("1");
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // A local copy of the tapped row, because another bind may replace the itemBean
                // field. The intake callbacks below read this copy when they fire.
                final YingYangMyOftenBean itemBean = myOftenBeanList.get(position);
                if (tag.equals("2")) {
                    //第二个界面的吃东西
                    if (mActivity instanceof jiluAddFood) {
                        ((jiluAddFood) mActivity).startSortXQActivity(position);
                    }
                } else {
                    //第一个界面的吃东西
                    canEatClick = itemBean.getCan();
                    // Codes other than "0" and "1" leave canEatLevel empty.
                    canEatLevel = "";
                    if (!TextUtils.isEmpty(canEatClick)) {
                        switch (canEatClick) {
                            case "0":
                                canEatLevel = "不能吃";
                                break;
                            case "1":
                                canEatLevel = "慎吃";
                                break;
                        }
                    }
                    // The null check on canEatClick has to come before getCan().equals, or a null
                    // code would throw. The warning dialog appears only for a non-"2" code with a
                    // non-empty prompt in a Chinese locale. Otherwise the intake popup opens
                    // straight away.
                    if (canEatClick != null && !itemBean.getCan().equals("2") && itemBean.getPrompt().length() > 0 && LanguageUtil.isChinese()) {
                        DialogTwoButton twoButton = new DialogTwoButton(mActivity, R.style.dialog2, new DialogCallBack() {
                            @Override
                            public void OkDown() {
                                // Only the confirm button leads on to the intake popup. The other
                                // button just closes the warning.
                                ChoiceFoodIntakePop pop = new ChoiceFoodIntakePop(mActivity, mActivity.getWindow().getDecorView(), new ChoiceFoodIntakePop.ChoiceFoodIntakeListener() {
                                    @Override
                                    public void onChooseFoodIntake(String intake, String inTakeUnit, String unitId) {
                                        foodBean = new FoodCheckedListBean();
                                        if (tag.equals("1")) {
                                            foodBean.setName(itemBean.getFood_name());
                                        } else {
                                            foodBean.setName(itemBean.getName());
                                        }
                                        foodBean.setFid(itemBean.getFid());
                                        foodBean.setUnit_id(unitId);
                                        foodBean.setUnit(inTakeUnit);
                                        foodBean.setCount(intake);
                                        foodBean.setLtype(itemBean.getLtype());
                                        AddFoodSearchEvent addFoodSearchEvent = new AddFoodSearchEvent();
                                        addFoodSearchEvent.setFoodBean(foodBean);
                                        EventBus.getDefault().post(addFoodSearchEvent);
                                    }
                                });
                                if (tag.equals("1")) {
                                    pop.setFood(itemBean, itemBean.getFood_name());
                                } else {
                                    pop.setFood(itemBean, itemBean.getName());
                                    pop.setDefaultValue(itemBean.getDetail());
                                }
                            }
                        });
                        // Joins the stage label and the level, e.g. "孕期" + "慎吃" gives "孕期慎吃".
                        // nowFlag is set only in the holder constructor.
                        twoButton.setTitle(nowFlag + canEatLevel);
                        twoButton.setContent(itemBean.getPrompt(), true);
                        twoButton.setButtonText("继续添加", "我知道了");
                        twoButton.show();
                    } else {
                        ChoiceFoodIntakePop pop = new ChoiceFoodIntakePop(mActivity, mActivity.getWindow().getDecorView(), new ChoiceFoodIntakePop.ChoiceFoodIntakeListener() {
                            @Override
                            public void onChooseFoodIntake(String intake, String inTakeUnit, String unitId) {
                                foodBean = new FoodCheckedListBean();
                                if (tag.equals("1")) {
                                    foodBean.setName(itemBean.getFood_name());
                                } else {
                                    foodBean.setName(itemBean.getName());
                                }
                                foodBean.setFid(itemBean.getFid());
                                foodBean.setUnit_id(unitId);
                                foodBean.setUnit(inTakeUnit);
                                foodBean.setCount(intake);
                                foodBean.setLtype(itemBean.getLtype());
                                AddFoodSearchEvent addFoodSearchEvent = new AddFoodSearchEvent();
                                addFoodSearchEvent.setFoodBean(foodBean);
                                EventBus.getDefault().post(addFoodSearchEvent);
                            }
                        });
                        if (tag.equals("1")) {
                            pop.setFood(itemBean, itemBean.getFood_name());
                        } else {
                            pop.setFood(itemBean, itemBean.getName());
                            pop.setDefaultValue(itemBean.getDetail());
                        }

                    }
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        // A null or empty list reports 0 rows. Both branches of the tag check return the full
        // size.
        if (myOftenBeanList != null && myOftenBeanList.size() > 0) {
            Log.i("zzzq", "" + myOftenBeanList.size());
            return tag.equals("2") ? myOftenBeanList.size() : myOftenBeanList.size();
        }
        Log.i("zzzq", "0");
        return 0;
    }

    class CollectViewHolder extends RecyclerView.ViewHolder {

        private TextView myoften_title, myoften_detail;
        private LinearLayout yingyang_myoften_item;
        private TextView none_text1, none_text2;
        private final RelativeLayout can_eat_rl;
        private final RelativeLayout sort_item_rl1;
        private final LinearLayout spor_item_tv2;
        private final RecyclingImageView mysort_icon;
        private final TextView mysort_name;
        private final RelativeLayout yingyang_mysort_item;
        private final TextView can_eat_list_bunengchi;
        private final TextView can_eat_list_shenchi;
        private final TextView can_eat_list_nengchi;

        public CollectViewHolder(View itemView) {
            super(itemView);
            // Each layout holds only some of these ids, and the missing ones come back null.
            // Binding code must touch only views from the layout that tag selected.
            yingyang_myoften_item = (LinearLayout) itemView.findViewById(R.id.yingyang_myoften_item);
            yingyang_mysort_item = (RelativeLayout) itemView.findViewById(R.id.yingyang_mysort_item);
            myoften_title = (TextView) itemView.findViewById(R.id.myoften_title);
            myoften_detail = (TextView) itemView.findViewById(R.id.myoften_detail);
            mysort_name = (TextView) itemView.findViewById(R.id.mysort_name);
            mysort_icon = (RecyclingImageView) itemView.findViewById(R.id.mysort_icon);
            can_eat_rl = (RelativeLayout) itemView.findViewById(R.id.can_eat_rl);
            can_eat_list_nengchi = (TextView) itemView.findViewById(R.id.can_eat_list_nengchi);
            can_eat_list_shenchi = (TextView) itemView.findViewById(R.id.can_eat_list_shenchi);
            can_eat_list_bunengchi = (TextView) itemView.findViewById(R.id.can_eat_list_bunengchi);
            none_text1 = (TextView) itemView.findViewById(R.id.none_text1);
            none_text2 = (TextView) itemView.findViewById(R.id.none_text2);
            spor_item_tv2 = (LinearLayout) itemView.findViewById(R.id.spor_item_tv2);
            sort_item_rl1 = (RelativeLayout) itemView.findViewById(R.id.sort_item_rl1);
            // The three badge labels exist only in layouts that hold all of them. nowFlag is
            // assigned only here, and only for stages "0", "2" and "3".
            if (can_eat_list_nengchi != null && can_eat_list_shenchi != null && can_eat_list_bunengchi != null) {
                if (myFlag.equals("0")) {
                    nowFlag = "备孕";
                    can_eat_list_nengchi.setText("备孕");
                    can_eat_list_shenchi.setText("备孕");
                    can_eat_list_bunengchi.setText("备孕");
                } else if (myFlag.equals("2")) {
                    nowFlag = "孕期";
                    can_eat_list_nengchi.setText("孕期");
                    can_eat_list_shenchi.setText("孕期");
                    can_eat_list_bunengchi.setText("孕期");
                } else if (myFlag.equals("3")) {
                    nowFlag = "产后";
                    can_eat_list_nengchi.setText("产后");
                    can_eat_list_shenchi.setText("产后");
                    can_eat_list_bunengchi.setText("产后");
                }

            }

        }

    }

}
