/*
 * Backs an editable list of daily temperature rows in which the user types one reading per day.
 * getView draws each AddTiwenBean with its value in the current unit, then attaches a focus
 * listener and an IME Done handler to the row's EditText. Those handlers and the public setters
 * share focusedIndex, lastFocusedIndex, focusDay and isFocus, and every change to them is followed
 * by notifyDataSetChanged so that all rows redraw, with the edited row bright and the others
 * dimmed. A confirmed in-range reading is written to the local temperature table, posted to the
 * server through requestChangeDate and copied back into the bean, and then the focus state is
 * reset.
 */
package com.calladex.nice.healthData.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.Selection;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.calladex.engine.net.api.NetRequestUtil;
import com.calladex.nice.R;
import com.calladex.nice.device.model.TiwenSaveBean;
import com.calladex.nice.device.model.TiwenidsBean;
import com.calladex.nice.greendao.DBHelper;
import com.calladex.nice.greendao.Temperature;
import com.calladex.nice.greendao.TiWenHelper;
import com.calladex.nice.healthData.model.AddTiwenBean;
import com.calladex.nice.healthData.model.NiceHealthDataApi;
import com.calladex.nice.utils.StringUtil;
import com.calladex.nice.utils.TemperatureUnit;
import com.calladex.nice.utils.TimeHelper;
import com.calladex.nice.view.dialog.PromptDialog;
import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddTiwenListAdapter extends BaseAdapter {
    private Context                    context     = null;
    private List<AddTiwenBean>          list        = null;
    private LayoutInflater inflater = null;
    /**
     * Row currently being edited, or -1 when there is none; while it is set, getView dims and
     * locks every other row.
     */
    private int                         focusedIndex         = -1;
    /**
     * Last row that caused a redraw from the focus listener; starting at -2, which differs from
     * every position and from -1, makes the first focus event always redraw.
     */
    private int lastFocusedIndex = -2;
    /**
     * Row that should take focus and open the keyboard on the next redraw; getView honours it only
     * while isFocus is true.
     */
    private int focusDay = -1;
    /**
     * When true, rows whose position is at or beyond today are drawn faded and not focusable.
     */
    private boolean hasNoDisplay = false;
    /**
     * Whether a row is being edited; while false, every getView call hides the soft keyboard.
     */
    private boolean isFocus = false;
    /**
     * Index bound used together with hasNoDisplay; it is set only through setNoDate.
     */
    private int today = -3;

    public AddTiwenListAdapter(Context context,
                                               List<AddTiwenBean> list) {
        super();
        this.context = context;
        this.list = list;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Sets the edited row directly without a redraw, so the caller must call notifyDataSetChanged
     * for the change to show.
     */
    public void setIi(int ii) {
        focusedIndex = ii;
    }

    /**
     * Asks that row day take focus on the next redraw; with isFocusTem false, getView ignores the
     * request and hides the keyboard instead.
     */
    public void setFocuseDay(int day,boolean isFocusTem) {focusDay = day;
        isFocus = isFocusTem;
    }

    public void setNoDate(boolean isNoDate,int toDay){
        hasNoDisplay = isNoDate;
        today = toDay;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.add_tiwen_listview_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.add_tiwen_item_day.setText(list.get(position).getDate());
        AddTiwenBean weightBean = list.get(position);
        // The shown value follows the current unit setting, and edits are matched against the
        // stored value in that same unit.
        float temperature = TemperatureUnit.isC() ? weightBean.getTiwen() : weightBean.getFahrenheit();
        // Two decimals are always shown, for example 36.8 becomes "36.80".
        String temperatureString = new DecimalFormat("0.00").format(temperature);
        holder.unit.setText(TemperatureUnit.getCurrentTemperatureUnitString());
        // Type 0 marks a day with no reading, so a faded "00.00" placeholder is shown instead of
        // the stored value; the text is cleared to empty once the row becomes the focused one.
        if (list.get(position).getType() == 0){
            holder.add_tiwen_item_tiwen.setText("00.00");
            holder.add_tiwen_item_tiwen.setAlpha(0.4f);
        }else {
            holder.add_tiwen_item_tiwen.setText(temperatureString);
            holder.add_tiwen_item_tiwen.setAlpha(1.0f);
        }

        // Focusability and alpha are reset on every call because convertView may be a recycled row
        // that was left locked or dimmed.
        if (hasNoDisplay && position >= today){
            holder.add_tiwen_item_tiwen.setFocusable(false);
            holder.add_tiwen_item_tiwen.setFocusableInTouchMode(false);
            convertView.setAlpha(0.2f);
        }else{
            holder.add_tiwen_item_tiwen.setFocusable(true);
            holder.add_tiwen_item_tiwen.setFocusableInTouchMode(true);
            convertView.setAlpha(1.0f);
        }

        // Final copy so that the listeners below can reach this row's views.
        final ViewHolder mHolder = holder;
        holder.add_tiwen_item_tiwen.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.i("dcanskcadscasdcdsasc",hasFocus+"");
                // Each time the field gains focus the cursor moves to the end of the text; only a
                // move to a different row triggers a redraw, so repeated focus events on the same
                // row do not loop through getView.
                if (hasFocus) {
                    focusedIndex = position;
                    isFocus = true;
                    Log.i("fnckdjscdsdassacadss", focusedIndex + ">>" + lastFocusedIndex + ">>");
                    Editable editable = mHolder.add_tiwen_item_tiwen.getText();
                    Selection.setSelection(editable, editable.length());
                    if (lastFocusedIndex != focusedIndex) {
                        lastFocusedIndex = focusedIndex;
                        isFocus = true;
                        notifyDataSetChanged();
                    }
                }
            }
        });
        // 添加输入监听
        holder.add_tiwen_item_tiwen.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action is handled; any other action falls through to return false.
                if (actionId == EditorInfo.IME_ACTION_DONE) { // 点击确定
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        Log.i("cbdcjscdcd","1111111111111111111");
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0); // 隐藏软键盘
                    }
                    // The stored value is read in the same unit the user typed in, so the
                    // comparison below is like for like.
                    float itemModelWeight = TemperatureUnit.isC() ? list.get(focusedIndex).getTiwen() : list.get(focusedIndex).getFahrenheit();
                    // Text that does not parse as a float leaves 0, which is outside both accepted
                    // ranges and ends in the warning dialog, unless the stored value is also 0.
                    float userInputTemp = 0;
                    try{
                        userInputTemp = Float.parseFloat(mHolder.add_tiwen_item_tiwen.getText()+"");
                    }catch (Exception e){
                    }

                    // For an unchanged value nothing is saved; the focus state is cleared, the
                    // list redraws and false is returned.
                    if(itemModelWeight == userInputTemp){
                        focusedIndex = -1;
                        lastFocusedIndex = -2;
                        focusDay = -1;
                        isFocus = false;
                        notifyDataSetChanged();
                        return false;
                    }

                    boolean isC = TemperatureUnit.isC();
                    // Bounds are inclusive: 35.5 to 37.5 in Celsius and 95.9 to 99.5 in
                    // Fahrenheit; with Celsius selected, 36.8 is saved and 38.0 opens the dialog.
                    if ( (isC && userInputTemp >= 35.5 && userInputTemp <= 37.5) || ( !isC && userInputTemp >= 95.9 && userInputTemp <= 99.5)){
                        StringBuffer stringBuffer = new StringBuffer();
                        float celsius;
                        float fahrenheit;
                        // currDate is split on '-' and its first three parts are parsed as
                        // integers for TimeHelper.getCtimeBydate; a date without three numeric
                        // parts throws here.
                        String currData = list.get(focusedIndex).getCurrDate();
                        String data[] = currData.split("-");
                        long ctime_stamp = TimeHelper.getCtimeBydate(Integer.parseInt(data[0]), Integer.parseInt(data[1]), Integer.parseInt(data[2]), 4);
                        Log.i("dmwmcscadscadscas",""+ctime_stamp);
                        // Both units are stored: the typed value is kept as it is and the other
                        // unit is converted from it.
                        if (isC){
                            fahrenheit = TemperatureUnit.cTf(userInputTemp);
                            celsius = userInputTemp;
                        }else{
                            celsius = TemperatureUnit.fTc(userInputTemp);
                            fahrenheit = userInputTemp;
                        }
                        // Type 1 means a reading already exists for this date, so the record found
                        // by date is updated in place and marked manual and unsynced; otherwise
                        // TiWenHelper.setTiWenDate creates the records and each returned one is
                        // added to the payload.
                        if (list.get(focusedIndex).getType() == 1){
                            Temperature temperature = TiWenHelper.getTemperatureByDate(currData);
                            temperature.setTiwen(celsius);
                            temperature.setFahrenheit(fahrenheit);
                            temperature.setCtime(ctime_stamp);
                            temperature.setIs_sync(0);
                            temperature.setIs_manual(1);
                            DBHelper.getInstance().getTemperatureDao().update(temperature);
                            // Each record is serialised as celsius-ctime-is_bbt-1-fahrenheit-id
                            // followed by ';', so several records can share one bbt parameter.
                            stringBuffer.append(temperature.getTiwen()+"-"+temperature.getCtime()+"-"+temperature.getIs_bbt()+"-1-"+temperature.getFahrenheit()+"-"+temperature.getId()+";");
                        }else{
                            // This local list shadows the adapter field only inside this else
                            // branch; the bean updates after the branch use the field again.
                            List<Temperature> list = TiWenHelper.setTiWenDate(ctime_stamp, userInputTemp,1,0, TemperatureUnit.isC());
                            for (Temperature temperature : list) {
                                stringBuffer.append(temperature.getTiwen()+"-"+temperature.getCtime()+"-"+temperature.getIs_bbt()+"-1-"+temperature.getFahrenheit()+"-"+temperature.getId()+";");
                            }
                        }

                        // The server call completes on its own callback, so the bean is updated
                        // and the row redrawn without waiting for it.
                        requestChangeDate(stringBuffer.toString());
                        // The bean now holds both units and type 1, so the row shows the new value
                        // and a later edit of the same day takes the update path.
                        list.get(focusedIndex).setTiwen(celsius);
                        list.get(focusedIndex).setFahrenheit(fahrenheit);
                        list.get(focusedIndex).setType(1);
                        focusedIndex = -1;
                        lastFocusedIndex = -2;
                        focusDay = -1;
                        isFocus = false;
                        notifyDataSetChanged();
                        return true;
                    }else{
                        // Out-of-range input leaves the row focused until the dialog button is
                        // pressed, which clears the focus state and redraws.
                        PromptDialog.Builder builder = new PromptDialog.Builder(context);
                        builder.setMessage(StringUtil.getStringByResId(isC ? R.string.input_out_range_bbt_c : R.string.input_out_range_bbt_f));
                        builder.setTitle(StringUtil.getStringByResId(R.string.notice));
                        builder.setPositiveButton(StringUtil.getStringByResId(R.string.i_know), new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                focusedIndex = -1;
                                lastFocusedIndex = -2;
                                focusDay = -1;
                                isFocus = false;
                                notifyDataSetChanged();
                            }
                        });
                        builder.create().show();
                    }
                }
                return false;
            }
        });

        // Opens the keyboard on the row requested through setFocuseDay, but only while no other
        // row is being edited.
        if (isFocus && position == focusDay && (focusedIndex == -1 || focusedIndex == focusDay)){
            holder.add_tiwen_item_tiwen.setFocusable(true);
            holder.add_tiwen_item_tiwen.setFocusableInTouchMode(true);
            holder.add_tiwen_item_tiwen.requestFocus();
            InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm .showSoftInput(holder.add_tiwen_item_tiwen, 0);
        }

        // With no edit in progress, the keyboard is hidden on each row's redraw.
        if (!isFocus){
            InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if(imm != null) {
                Log.i("cbdcjscdcd","2222222");
                imm.hideSoftInputFromWindow(holder.add_tiwen_item_tiwen.getWindowToken(), 0); // 隐藏软键盘
            }
        }

        // With no edited row, the look set above stands; otherwise the focused row becomes
        // editable at full opacity and every other row is locked and faded, overriding the earlier
        // per-row state.
        if (focusedIndex == -1) {
            return convertView;
        } else if (position == focusedIndex) {
            Log.i("fnckdjscdsacadss",""+focusedIndex);

            convertView.setAlpha(1.0f);
            if (list.get(position).getType() == 0){
                holder.add_tiwen_item_tiwen.setText("");
                holder.add_tiwen_item_tiwen.setAlpha(1.0f);
            }
            holder.add_tiwen_item_tiwen.setFocusableInTouchMode(true);
            holder.add_tiwen_item_tiwen.setFocusable(true);
            holder.add_tiwen_item_tiwen.setCursorVisible(true);
            holder.add_tiwen_item_tiwen.requestFocus();
        }else{
            holder.add_tiwen_item_tiwen.setFocusable(false);
            holder.add_tiwen_item_tiwen.setFocusableInTouchMode(false);
            convertView.setAlpha(0.2f);
        }
        return convertView;
    }

    /**
     * Sends the joined records as the bbt parameter. On success, each returned pair maps a local
     * id (tid, parsed as an int) to a server id (stid); the matching local record is flagged
     * synced and given that stid, and a tid with no local record is skipped.
     */
    private void requestChangeDate(String data){
        Map<String, String> params = new HashMap<String, String>();
        params.put("bbt",data);
        NiceHealthDataApi.getInstance().requestChangeDate(params, new NetRequestUtil.ResultListener() {
            @Override
            public void onSuccess(String s) {
                Gson gson = new Gson();
                TiwenSaveBean tiwenSaveBean = gson.fromJson(s, TiwenSaveBean.class);
                List<TiwenidsBean> tiwendList = tiwenSaveBean.getIdsList();
                for (TiwenidsBean bean: tiwendList){
                    Temperature tempByIdStamp = TiWenHelper.getTemperatureByIdStamp(Integer.parseInt(bean.getTid()));
                    if (tempByIdStamp != null){
                        tempByIdStamp.setIs_sync(1);
                        tempByIdStamp.setStid(Long.parseLong(bean.getStid()));
                        DBHelper.getInstance().getTemperatureDao().update(tempByIdStamp);
                    }
                }
            }
            @Override
            public void onFail(String s) {

            }
        });
    }

    /**
     * Caches the date, value and unit views of one row so that recycled rows skip findViewById.
     */
    class ViewHolder {
        private TextView add_tiwen_item_day;
        private EditText add_tiwen_item_tiwen;
        private TextView unit;
        public ViewHolder(View view){
            add_tiwen_item_day = (TextView) view.findViewById(R.id.add_tiwen_item_day);
            add_tiwen_item_tiwen =(EditText)view.findViewById(R.id.add_tiwen_item_tiwen);
            unit = (TextView) view.findViewById(R.id.sheshidu);
        }
    }
}
