package com.calladex.nice.healthData.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.device.model.DetailIntentBean;
import com.calladex.nice.healthData.nice.NiceHealthDetailsActivity;
import com.calladex.nice.utils.TimeHelper;

/**
 * One record's detail (weight 102, fetal heart 103, baby weight 105, temperature 101). It is the
 * detail screen of NiceHealthDetailsActivity, opened with a DetailIntentBean: a record the server
 * knows (tid) is loaded from there; a record saved offline (no tid) shows the time and result the
 * bean carries.
 */
public class HealthDataDetailActivity extends NiceHealthDetailsActivity {

    public static Intent getStartIntent(Context context, DetailIntentBean bean) {
        Intent intent = new Intent(context, HealthDataDetailActivity.class);
        // 宝宝体重与体重共用同一个详情接口
        intent.putExtra("health_type", bean.getType() == 105 ? 102 : bean.getType());
        intent.putExtra("tid", bean.getTid());
        intent.putExtra("isFromAdd", bean.isFromAdd());
        intent.putExtra(DetailIntentBean.TAG, bean);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DetailIntentBean bean = (DetailIntentBean) getIntent().getSerializableExtra(DetailIntentBean.TAG);
        // 离线保存的数据没有tid，直接显示本地的时间和结果
        if (bean != null && TextUtils.isEmpty(bean.getTid()) && !TextUtils.isEmpty(bean.getTime())) {
            ((TextView) findViewById(R.id.tv_temperature)).setText(bean.getResult());
            TextView tvDate = (TextView) findViewById(R.id.tv_date);
            TextView tvTime = (TextView) findViewById(R.id.tv_time);
            long time = Long.parseLong(bean.getTime());
            tvDate.setText(TimeHelper.getStandardTimeWithYeay(time));
            tvTime.setText(TimeHelper.getStandardTimeWithHour(time));
            tvDate.setVisibility(View.VISIBLE);
            tvTime.setVisibility(View.VISIBLE);
        }
    }
}
