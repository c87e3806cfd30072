/*
 * Screen for entering or editing one temperature reading together with cycle start/end flags and
 * symptom tags. When the intent carries a Blutoothmodle under "blutoothmodle", onCreate and
 * addListener prefill the widgets from it and lock those whose key is missing from its edit-field
 * string; otherwise the current date and time are shown. Listeners keep tw, isStart, isEnd, list,
 * sdays and stimes in step with the widgets. Clicking img_back with a temperature from 35 to 42
 * runs updatedateToWeb, which writes a local row and then calls startRefresh (existing record,
 * refresh/getRefresh) or startLoadData (new record, loadData/getLoadData); both result handlers
 * show the server's msg and close the screen.
 */
package com.calladex.nice.background.bluetooth;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.calladex.nice.R;
import com.calladex.nice.background.db.ComperProvider;
import com.calladex.nice.baseclass.MetaAbstractActivity;
import com.calladex.nice.baseclass.MetaComperApplication;
import com.calladex.nice.metamodel.MetaObject;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class EditingInterface extends MetaAbstractActivity implements
		View.OnTouchListener {

	protected static final String TAG = "Inputthetemperature";

	private LinearLayout layout;
	private TextView days, times;
	private TimePickerDialog timePickerDialog;
	private DatePickerDialog datePickerDialog;
	/**
	 * Read once at creation; it supplies the initial date/time labels and the default values of
	 * both picker dialogs, which are never reset to later values.
	 */
	private Calendar calendar = Calendar.getInstance();
	private EditText editText;
	/**
	 * Picked date as year-month-day with unpadded month and day, and time as zero-padded HH:mm;
	 * they are joined only on the new-record path to compute the timestamp.
	 */
	private String sdays, stimes;
	private DecimalFormat decimalFormat = new DecimalFormat("##.00");
	/**
	 * Last parsed temperature; 0 stands for an empty or unparsable field, which the back handler
	 * treats as nothing entered.
	 */
	private float tw = 0;
	private CheckBox ystart, yend;
	/**
	 * -1 means unset; the start box sets isStart to 1 and the end box sets isEnd to 0, and only
	 * values other than -1 are copied to MENSES and MENSES_END.
	 */
	private int isStart = -1;
	private int isEnd = -1;

	/**
	 * Symptom labels added to list by their checkboxes and compared against a loaded record's
	 * unusual string to prefill the boxes.
	 */
	private String yl = "压力", hj = "喝酒", ay = "熬夜", fr = "发热", qt = "其他";

	private CheckBox yali, hejiu, aoye, fare, qita;

	private InputMethodManager manager;
	/**
	 * Checked symptom labels in the order they were checked; the listeners' contains checks keep
	 * each label at most once.
	 */
	private List<String> list;
	private EditText text;
	private ContentResolver provider;// 数据库操作工具类
	private Blutoothmodle blutoothmodle;

	@SuppressLint("SimpleDateFormat")
	public long changTime(String create_day) {
		Log.d(TAG, "c.getTimeInMillis()=" + create_day);
		long time = 0;

		Calendar c = Calendar.getInstance();
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			c.setTime(sdf.parse(create_day));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		Log.d(TAG, "c.getTimeInMillis()=" + c.getTimeInMillis() / 1000);
		System.out.println("时间转化后的毫秒数为：" + c.getTimeInMillis() / 1000);
		time = c.getTimeInMillis() / 1000;
		return time;
	}

	// 提交到服务器的参数
	private String IS_MANUAL, UNUSUAL, BBT, TIWEN, CRETIME,
			MENSES, MENSES_END, TID;

	@Override
	public MetaObject initData() throws ClientProtocolException, JSONException,
			IOException, Exception {
		return null;
	}

	/**
	 * Builds the request fields from the widgets, inserts a local row through the content
	 * resolver, then starts the edit or create request; the insert happens before and regardless
	 * of the server outcome.
	 */
	public void updatedateToWeb() {

		HashMap<String, String> datamap = new HashMap<String, String>();

		StringBuffer sb = new StringBuffer();

		// Free text comes first, then the labels, each followed by a comma.
		if (text.getEditableText() != null
				&& text.getEditableText().length() > 0) {
			sb.append(text.getEditableText() + ",");
		}

		for (String item : list) {
			sb.append(item + ",");
		}

		// Drops the trailing comma, so text "x" with one checked label A becomes "x,A" rather than
		// "x,A,"; with nothing selected the buffer stays empty and UNUSUAL is "".
		if (sb.length() > 1) {
			sb.delete(sb.length() - 1, sb.length());
		}
		UNUSUAL = sb.toString();

		Long time = 0l;

		// 编辑已有记录时提交原记录时间，否则提交选择的时间
		if (blutoothmodle != null && blutoothmodle.getCtime_stamp() != null) {
			// On the edit path BBT is not set and time stays 0, so the local row is stored with
			// zyyday 0 and the server receives TIWEN plus the record's own timestamp.
			TIWEN = tw + "";
			CRETIME = blutoothmodle.getCtime_stamp();
		} else {
			time = changTime(sdays + " " + stimes);
			// Temperature and epoch seconds joined with a dash, e.g. tw 36.5 and time 1000 give
			// "36.5-1000".
			BBT = tw + "-" + time;
		}
		// A new entry is sent with is_manual 1; an edited one keeps the record's value.
		int ll = 1;
		if (blutoothmodle != null) {
			ll = blutoothmodle.getIs_manual();
		}
		IS_MANUAL = ll + "";
		if (isStart != -1) {
			MENSES = isStart + "";
		}
		if (isEnd != -1) {
			MENSES_END = isEnd + "";
		}

		ContentValues values = new ContentValues();
		values.put("zyyname", "zyy");
		values.put("zyydate", tw);
		values.put("zyyday", time);
		values.put("zyytype", ll);
		provider.insert(ComperProvider.BLU_DATE_uri, values);

		Log.d(TAG, "MAP=" + datamap.toString());

		// The edit path sends updateDate with the record's tid via refresh; the create path sends
		// addDates via loadData.
		if (blutoothmodle != null) {
			TID = blutoothmodle.getTid() + "";
			startRefresh();
		} else {
			startLoadData();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		layout = (LinearLayout) findViewById(R.id.linecontent);
		days = (TextView) findViewById(R.id.days);
		times = (TextView) findViewById(R.id.times);
		editText = (EditText) findViewById(R.id.twj);

		ystart = (CheckBox) findViewById(R.id.start);
		yend = (CheckBox) findViewById(R.id.end);
		fare = (CheckBox) findViewById(R.id.fare);
		hejiu = (CheckBox) findViewById(R.id.hejiu);
		yali = (CheckBox) findViewById(R.id.yali);
		aoye = (CheckBox) findViewById(R.id.aoye);
		qita = (CheckBox) findViewById(R.id.qita);
		// list must exist before addListener, because its prefill setChecked calls fire the
		// symptom listeners that add to it.
		list = new ArrayList<String>();

		text = (EditText) findViewById(R.id.edothers);

		blutoothmodle = (Blutoothmodle) getIntent().getSerializableExtra(
				"blutoothmodle");

		addListener();
		provider = getContentResolver();
		sdays = calendar.get(Calendar.YEAR) + "-"
				+ (calendar.get(Calendar.MONTH) + 1) + "-"
				+ calendar.get(Calendar.DAY_OF_MONTH);
		days.setText(sdays);
		String hour;
		// Pads single-digit hours and minutes, so 9 and 5 give "09:05".
		if (calendar.get(Calendar.HOUR_OF_DAY) < 10) {
			hour = "0" + calendar.get(Calendar.HOUR_OF_DAY);
		} else {
			hour = calendar.get(Calendar.HOUR_OF_DAY) + "";
		}
		String minute;
		if (calendar.get(Calendar.MINUTE) < 10) {
			minute = "0" + calendar.get(Calendar.MINUTE);
		} else {
			minute = calendar.get(Calendar.MINUTE) + "";
		}
		stimes = hour + ":" + minute;
		times.setText(stimes);

		layout.setOnTouchListener(this);
		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// 温度不在可编辑字段中时禁止修改
		if (blutoothmodle != null) {
			editText.setText(blutoothmodle.getTiwen() + "");
			if (!blutoothmodle.getEdit_field().contains("tiwen")) {
				editText.setEnabled(false);
			}
		}

		// 编辑已有记录时显示原记录的日期和时间
		if (blutoothmodle != null
				&& blutoothmodle.getCtime_stamp() != null
				&& blutoothmodle.getCtime_stamp().length() > 0) {
			Log.d(TAG, "blutoothmodle == " + blutoothmodle.toString());

			// The stamp is in seconds, hence the ×1000; splitting the formatted string on its
			// space yields the date and an HH:mm:ss time. Only the labels change here; sdays and
			// stimes keep the current time, which the edit path does not submit.
			Date d = new Date(Long.parseLong(blutoothmodle.getCtime_stamp()) * 1000);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String str = sdf.format(d);

			String[] creData = str.split(" ");

			times.setText(creData[1]);
			days.setText(creData[0]);
		}
	}

	/**
	 * Wires every widget listener and builds both picker dialogs, then prefills the checkboxes
	 * from the loaded record and disables those whose keys are absent from its edit fields.
	 */
	public void addListener() {
		ystart.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Start and end are mutually exclusive: checking one unchecks the other, whose own
				// listener then resets its flag to -1.
				if (isChecked) {
					yend.setChecked(!isChecked);
					isStart = 1;
				} else {
					isStart = -1;
				}
			}
		});

		yend.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					ystart.setChecked(!isChecked);
					isEnd = 0;
				} else {
					isEnd = -1;
				}
			}
		});

		fare.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked && !list.contains(fr)) {
					list.add(fr);
				} else if (!isChecked && list.contains(fr)) {
					list.remove(fr);
				}
			}
		});

		hejiu.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked && !list.contains(hj)) {
					list.add(hj);
				} else if (!isChecked && list.contains(hj)) {
					list.remove(hj);
				}

			}
		});

		yali.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked && !list.contains(yl)) {
					list.add(yl);
				} else if (!isChecked && list.contains(yl)) {
					list.remove(yl);
				}

			}
		});

		aoye.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked && !list.contains(ay)) {
					list.add(ay);
				} else if (!isChecked && list.contains(ay)) {
					list.remove(ay);
				}

			}
		});

		qita.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// This box only shows or hides the text field; updatedateToWeb reads that field
				// whenever it holds text, whatever the box's state.
				if (isChecked) {
					text.setVisibility(View.VISIBLE);
					text.setFocusable(true);
				} else {
					text.setVisibility(View.GONE);
				}
			}
		});

		// Both dialogs are built once, so reopening them starts from the creation-time defaults,
		// not from the last pick.
		timePickerDialog = new TimePickerDialog(this,
				new TimePickerDialog.OnTimeSetListener() {

					@Override
					public void onTimeSet(TimePicker view, int hourOfDay,
							int minute) {
						String hour;
						if (hourOfDay < 10) {
							hour = "0" + hourOfDay;
						} else {
							hour = hourOfDay + "";
						}
						String min;
						if (minute < 10) {
							min = "0" + minute;
						} else {
							min = minute + "";
						}
						stimes = hour + ":" + min;
						times.setText(stimes);
					}
				}, calendar.get(Calendar.HOUR_OF_DAY),
				calendar.get(Calendar.MINUTE), true);

		datePickerDialog = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// DatePicker months are zero-based, hence the +1.
						sdays = year + "-" + (monthOfYear + 1) + "-"
								+ dayOfMonth;
						days.setText(sdays);
					}
				}, calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// An unparsable value becomes 0; a value above 42 only shows a warning and is
				// kept, and the range check happens on img_back.
				if (s != null && s.length() > 0) {
					try {
						tw = Float.parseFloat(s.toString());
					} catch (NumberFormatException e) {
						tw = 0;
					}
					if (tw > 42) {
						Toast.makeText(getApplicationContext(), "体温过高",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					tw = 0;
				}
			}
		});

		// 根据已有记录勾选月经开始和症状
		if (blutoothmodle != null && blutoothmodle.getMenses() == 1) {
			ystart.setChecked(true);
		}
		if (blutoothmodle != null && blutoothmodle.getUnusual() != null
				&& blutoothmodle.getUnusual().length() > 0) {
			// These are substring tests on the whole stored string, separate from the item split
			// below.
			if (blutoothmodle.getUnusual().contains("压力")) {
				yali.setChecked(true);
			}
			if (blutoothmodle.getUnusual().contains("发热")) {
				fare.setChecked(true);
			}
			if (blutoothmodle.getUnusual().contains("喝酒")) {
				hejiu.setChecked(true);
			}
			if (blutoothmodle.getUnusual().contains("熬夜")) {
				aoye.setChecked(true);
			}

			// Every comma-separated item that is not one of the four labels is treated as free
			// text; each one overwrites the field, so "A,foo,bar" leaves "bar".
			String[] sg = blutoothmodle.getUnusual().split(",");

			for (String item : sg) {
				if (item.equals(hj) || item.equals(yl) || item.equals(fr)
						|| item.equals(ay)) {

				} else {
					qita.setChecked(true);
					text.setText(item);
				}
			}
		}

		// 不在可编辑字段中的控件禁止点击
		if (blutoothmodle != null) {
			if (!blutoothmodle.getEdit_field().contains("menses")) {
				ystart.setClickable(false);
			}

			if (!blutoothmodle.getEdit_field().contains("menses_end")) {
				yend.setClickable(false);
			}

			if (!blutoothmodle.getEdit_field().contains("unusual")) {
				qita.setClickable(false);
				yali.setClickable(false);
				fare.setClickable(false);
				hejiu.setClickable(false);
				aoye.setClickable(false);
			}
		}

	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public int getLayoutId() {
		return R.layout.inputthetemperature;
	}

	@Override
	public void initView() {

	}

	@Override
	public void initData(Bundle savedInstanceState) {

	};

	@Override
	public MetaObject refresh() throws ClientProtocolException, JSONException,
			IOException, Exception {
		// Dereferences blutoothmodle, so it is only reached through startRefresh on the edit path,
		// after updatedateToWeb has filled the fields.
		return ((MetaComperApplication) getApplication()).getApiTemperature()
				.updateDate(blutoothmodle.getAction(),
						blutoothmodle.getTid() + "", IS_MANUAL, UNUSUAL, TIWEN,
						CRETIME, MENSES, MENSES_END);
	}

	@Override
	public void getRefresh(MetaObject obj) {
		// Shows the response's msg and closes; if the JSON has no msg or does not parse, the
		// screen stays open.
		super.getRefresh(obj);
		try {
			JSONObject json = new JSONObject(obj.getJson());
			Toast.makeText(getApplicationContext(), json.getString("msg"),
					Toast.LENGTH_SHORT).show();
			finish();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void getLoadData(MetaObject obj) {
		super.getLoadData(obj);
		try {
			JSONObject json = new JSONObject(obj.getJson());
			Toast.makeText(getApplicationContext(), json.getString("msg"),
					Toast.LENGTH_SHORT).show();
			finish();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public MetaObject loadData() throws ClientProtocolException, JSONException,
			IOException, Exception {
		// Create path: sends BBT instead of TIWEN and CRETIME, and is started by startLoadData.
		return ((MetaComperApplication) getApplication()).getApiTemperature()
				.addDates(IS_MANUAL, UNUSUAL, BBT, MENSES, MENSES_END);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.days:
			// The pickers open for a new entry, or for an existing record whose edit fields
			// contain "ctime".
			if (blutoothmodle == null
					|| blutoothmodle.getEdit_field().contains("ctime")) {
				datePickerDialog.show();
			}
			break;
		case R.id.times:
			if (blutoothmodle == null
					|| blutoothmodle.getEdit_field().contains("ctime")) {
				timePickerDialog.show();
			}
			break;
		case R.id.img_back:
			// 温度在35-42度之间才提交，未输入温度则直接返回
			if (tw != 0 && tw <= 42 && tw >= 35) {
				updatedateToWeb();
			} else if (tw != 0) {
				Toast.makeText(getApplicationContext(), "温度不在正常范围，正常范围是35-42度之间", Toast.LENGTH_SHORT).show();
			} else {
				finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A touch-down on the content layout hides the soft keyboard of whichever view has focus.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (EditingInterface.this.getCurrentFocus() != null
					&& EditingInterface.this.getCurrentFocus()
							.getWindowToken() != null) {
				manager.hideSoftInputFromWindow(EditingInterface.this
						.getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		// Hands the event on to the activity's onTouchEvent and returns its result.
		return super.onTouchEvent(event);
	}
}
