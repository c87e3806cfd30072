/*
 * Collects an expected due date for registration and passes it, together with the phone, password
 * and code received in the launching Intent, on to CreateAccount. The date comes either from a
 * DatePickerDialog, limited to today through 40 weeks ahead, or from CalcuDataActivity, whose
 * result arrives in onActivityResult. Both routes store the parsed value in selectedDate and show
 * it in tvExceptData. The commit button reads only selectedDate, so whichever route ran last
 * decides the submitted date.
 */
package com.calladex.nice.activate.view.firstlogin;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.baseclass.BaseFragmentActivity;
import com.calladex.nice.utils.DateUtils;
import com.calladex.nice.utils.ToastUtil;
import com.calladex.nice.view.datePicker.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DuringPregnancy extends BaseFragmentActivity {

	/**
	 * Sent to CreateAccount as "state_flag" to mark this pregnancy stage.
	 */
	private static final String STATE_FLAG = "2";

    private ImageView ivBack;

    private Button btn_commit;

    private TextView tvExceptData;

    private TextView tvCal;

    private String phone;

    private String password;

    private String code;

    /**
     * Set only from the CalcuDataActivity result; isUsefull compares it against calendar.
     */
    private Calendar modDay = Calendar.getInstance();

    /**
     * Reused by selectLastPeriod, which leaves it at today plus 40 weeks, the value isUsefull
     * later reads.
     */
    private Calendar calendar = Calendar.getInstance();

    private String date;

    private Date selectedDate;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_during_second);
        initView();
        initData();
    }

    //初始化视图
    public void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvExceptData = (TextView) findViewById(R.id.tv_expect_data);
        tvCal = (TextView) findViewById(R.id.tv_cal);
        btn_commit = (Button) findViewById(R.id.btn_commit);

    }

    //初始化数据
    public void initData() {

        Intent intent = getIntent();
        phone = intent.getStringExtra("phone");
        password = intent.getStringExtra("password");
        code = intent.getStringExtra("code");
        ivBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvExceptData.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	selectLastPeriod(v);
            }
        });
        tvCal.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DuringPregnancy.this , CalcuDataActivity.class);
                // Request code 1028 is shared with the CreateAccount launch; onActivityResult
                // tells them apart only by the presence of a "date" extra.
                startActivityForResult(intent , 1028);
            }
        });
        btn_commit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty string stands for "no date chosen" and is rejected by the length check
                // below.
                date = selectedDate != null ? DateUtils.format(selectedDate ,"yyyy-MM-dd") : "";
                Integer days = DateUtils.differentDays(DateUtils.getCurrentDate("yyyy-MM-dd") , date);
                if(date.length() ==0){
                    ToastUtil.showToast(getString(R.string.please_input_due_date));
                    return;
                }
                
                // Only a difference of 1 to 281 days passes; 40 weeks is 280 days, so 281 allows
                // one extra day, while a date equal to today (0) is refused.
                if(days == null || days < 1 || days > 281){
                	//预产期与现状不符，不能注册
                	ToastUtil.showToast(R.string.due_date_invalid_warning);
                	return;
                }
                
                if( date.length() >0){		//预产期选择正确后，跳转到下一步
                    Intent intent = new Intent(DuringPregnancy.this ,CreateAccount.class);
                    intent.putExtra("state_flag" , STATE_FLAG);
                    intent.putExtra("expect_date" ,date);
                    intent.putExtra("login" ,phone);
                    intent.putExtra("password" ,password);
                    intent.putExtra("code" , code);
                    startActivityForResult(intent , 1028);
                }
            }
        });
    }
    
    /** 选择预产期，可选范围为今天起40周内，默认值为9个月后*/
    private void selectLastPeriod(View v) {
		
		// The dialog opens at today plus 9 months; the same Calendar is then moved to today for
		// the minimum and 40 weeks further for the maximum.
		calendar = Calendar.getInstance();
        Date date = new Date(System.currentTimeMillis());
        calendar.setTime(date);
        calendar.add(Calendar.MONTH, 9);
		
		DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDatePickedListener() {
			
			@Override
			public void onDatePicked(int year, int month, int day) {
				// Month and day are not zero-padded; SimpleDateFormat still parses one-digit
				// numeric fields against "yyyy-MM-dd".
				String date = year+"-"+month + "-"+ day;
				try {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    selectedDate = sdf.parse(date);
                }catch (Exception e){
                    ToastUtil.show(DuringPregnancy.this , getString(R.string.choose_deta_error));
                    e.printStackTrace();
                }
                // Runs even when parsing failed, so the label can change while selectedDate keeps
                // its earlier value.
                tvExceptData.setText(DateUtils.getDate(date));
			}
		});
		
		 dialog.setDefaultValue(calendar);
		 calendar.setTime(date);
		 dialog.setMinPickRange(calendar);
		 calendar.add(Calendar.WEEK_OF_YEAR, 40);
		 dialog.setMaxPickRange(calendar);
	        dialog.create().show(v);
	    	
	}

    public boolean isUsefull(){
        // Integer division by the milliseconds in a day truncates, so 1.5 days gives 1 and a gap
        // of less than one day in either direction gives 0, which counts as usable.
        long calDays = (modDay.getTimeInMillis() - calendar.getTimeInMillis()) / (1000*3600*24);
        int days = Long.valueOf(calDays).intValue();
        Log.d("calDays", ""+days);
        if(days >= 0){
            return true;
        }else {
            return false;
        }
    }
    boolean isFalse = false;

    /**
     * 此方法是判断预产期输入是否错误
     */
    public boolean isCanUse(){
        // Starts as failed, so a null selectedDate makes the method return false.
        isFalse = true;
        if(selectedDate != null){
            long modTime = selectedDate.getTime()/1000;
            long calendarTime = System.currentTimeMillis()/1000;
            // Positive when the due date is in the past; for a due date 10 days ahead, day is -10
            // and the check passes, while 300 days ahead gives -300, below -281, and is refused.
            long day = (calendarTime - modTime)/86400;
            Log.d("yzh","modDay="+modTime+"calendar="+calendarTime + "day="+day);
            if(day < -281){
                ToastUtil.show(this , "Are you pregnant? Please check due date");
            }else if(day>0){
                ToastUtil.show(this, "Is your baby born? Please check due date~");
            } else {
                isFalse = false;
            }
        }

        return !isFalse;
    }

    /**此方法是接收选择的日期*/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // CreateAccount results carry no "date" extra and are ignored here.
        if(requestCode == 1028 && resultCode == RESULT_OK && data != null){
            if(data.hasExtra("date")){
                // Calendar months are zero-based, so a returned month 3 becomes index 2; missing
                // extras default to -1.
                modDay.set(data.getIntExtra("year" , -1) ,data.getIntExtra("month" , -1)-1 , data.getIntExtra("day" , -1));
                String strDate = data.getStringExtra("date");
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    selectedDate = sdf.parse(strDate);
                    tvExceptData.setText(DateUtils.getDate(strDate));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }
}
