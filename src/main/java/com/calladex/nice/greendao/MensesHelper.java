/*
 * Queries and builds MENSES records, where menses 1 marks a period start, 2 marks its end, and
 * cdate is zero-padded yyyy-MM-dd text. Because that text sorts in date order, the lookups filter
 * and order on cdate directly with lt, le, gt and ge. The variants named WithEq include the given
 * date; the others exclude it. insertMenses turns a start date and a length into records, and
 * getMensesList turns records back into every day of each period. Both use dayToDaysFormate for
 * day arithmetic and getTwoDay for differences.
 */
package com.calladex.nice.greendao;

import android.util.Log;

import com.calladex.nice.activate.model.Token;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MensesHelper {
	static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * 获取指定日期之前的月经记录
	 * @param cdate
	 * @return
	 */
	public static Menses getMensesNearByDate(String cdate) throws ParseException {
		// Parsing and then reformatting rewrites the input in padded form before the text
		// comparison, and throws ParseException if it is not a date.
		Date date = format.parse(cdate);
		QueryBuilder<Menses> qb = DBHelper.getInstance().getMensesDao().queryBuilder();
		// Keeps strictly earlier dates only; the query has no order, so the loop below finds the
		// latest.
		WhereCondition condition = MensesDao.Properties.Cdate.lt(format.format(date));
		List<Menses> list = qb.where(condition).list();
		Menses menses = null;
		if (list != null && list.size() != 0) {
			int size = list.size();
			menses = list.get(0);
			// Keeps the record with the greatest parsed cdate; on equal dates the first one in the
			// list stays.
			for (int i = 1; i < size; i++) {
				if (format.parse(list.get(i).getCdate()).getTime() > format.parse(menses.getCdate()).getTime()) {
					menses = list.get(i);
				}
			}
			return menses;
		}
		return null;
	}

	public static void clearMensesData(){
		DBHelper.getInstance().getMensesDao().deleteAll();
	}
	
	/**
	 * 插入从pull接口拉到的个人记录数据信息
	 * @param menses
	 */
	public static void insertPullMenses(List<Menses> menses) {
		if (menses != null && menses.size() > 0) {
			for (Menses menses2 : menses) {
				Log.i("fcdsancjkaskjdca", ""+menses2.getCdate());
				menses2.setIs_sync(1);
			}
			// The true flag has greenDAO set each inserted entity's id from its new row id.
			DBHelper.getInstance().getMensesDao().insertInTx(menses,true);
		}
	}
	/**
	 * 获取最邻近的一次开始月经的日期
	 * @param cdate
	 * @return
	 */
	public static Menses getLastMensesStartByDateWithEq(String cdate){
		// le includes a start on cdate itself; descending order puts the closest one first.
		List<Menses> menses = DBHelper.getInstance().getMensesDao().queryBuilder().where(MensesDao.Properties.Cdate.le(cdate))
				.where(MensesDao.Properties.Menses.eq(1))
				.orderDesc(MensesDao.Properties.Cdate)
				.list();
		
		if (menses!=null && menses.size()>0) {
			Log.i("djknsnckadjskd", ""+menses.get(0));
			return menses.get(0);
		}
		return null;
	}
	/**
	 * 获取最邻近的一次开始月经的日期
	 * @param cdate
	 * @return
	 */
	public static Menses getLastMensesStartByDate(String cdate){
		List<Menses> menses = DBHelper.getInstance().getMensesDao().queryBuilder().where(MensesDao.Properties.Cdate.lt(cdate))
				.where(MensesDao.Properties.Menses.eq(1))
				.orderDesc(MensesDao.Properties.Cdate)
				.list();
		
		if (menses!=null && menses.size()>0) {
			return menses.get(0);
		}
		return null;
	}
	
	/**
	 * 得到最近的有记录的月经开始日期
	 * @return
	 */
	public static Menses getLatestMensesStartRecord() {
		List<Menses> menses = DBHelper.getInstance().getMensesDao().queryBuilder().where(MensesDao.Properties.Menses.eq(1)).orderDesc(MensesDao.Properties.Cdate).list();
		if (menses!=null && menses.size()>0) {
			return menses.get(0);
		}
		return null;
	}
	
	/**
	 * 获取一个日期的下一次月经开始日期
	 * @param cdate
	 * @return
	 */
	public static Menses getNextMensesStartByDate(String cdate){
		// Ascending order with gt yields the earliest start strictly after cdate.
		List<Menses> menses = DBHelper.getInstance().getMensesDao().queryBuilder().where(MensesDao.Properties.Cdate.gt(cdate)).where(MensesDao.Properties.Menses.eq(1)).orderAsc(MensesDao.Properties.Cdate).list();
		if (menses!=null && menses.size()>0) {
			return menses.get(0);
		}
		return null;
	}
	/**
	 * 获取一个日期的上一次月经
	 * @param cdate
	 * @return
	 */
	public static Menses getLastMensesByDateWithEq(String cdate){
		List<Menses> menses = DBHelper.getInstance().getMensesDao().queryBuilder().where(MensesDao.Properties.Cdate.le(cdate)).orderDesc(MensesDao.Properties.Cdate).list();
		if (menses!=null && menses.size()>0) {
			return menses.get(0);
		}
		return null;
	}
	/**
	 * 获取一个日期的上一次月经
	 * @param cdate
	 * @return
	 */
	public static Menses getLastMensesByDate(String cdate){
		List<Menses> menses = DBHelper.getInstance().getMensesDao().queryBuilder().where(MensesDao.Properties.Cdate.lt(cdate)).orderDesc(MensesDao.Properties.Cdate).list();
		if (menses!=null && menses.size()>0) {
			return menses.get(0);
		}
		return null;
	}
	/**
	 * 在指定的日期添加一条月经记录
	 * 
	 * @param date
	 * @param time
	 */
	public static void insertMenses(String date, int time) {
		// Adding 0 days normalizes date to the padded cdate format. end is time - 1 days later, so
		// time 5 gives an end four days after start, covering 5 days in all.
		String start = dayToDaysFormate(date, 0);
		String end = dayToDaysFormate(start, time - 1);
		// The start record has menses 1 and forcast 0, and the end record has menses 2 and forcast
		// 1; both are flagged synced.
		Menses menses1 = new Menses(null, Integer.parseInt(Token.getInstance().getUid()), start, 1, 0, 1);
		Menses menses2 = new Menses(null, Integer.parseInt(Token.getInstance().getUid()), end, 2, 1, 1);
		DBHelper.getInstance().getMensesDao().insert(menses1);
		DBHelper.getInstance().getMensesDao().insert(menses2);
	}
	/**
	 * 获取一个日期的下一次月经
	 * @param cdate
	 * @return
	 */
	public static Menses getNextMensesByDateWithEq(String cdate){
		List<Menses> menses = DBHelper.getInstance().getMensesDao().queryBuilder().where(MensesDao.Properties.Cdate.ge(cdate)).orderAsc(MensesDao.Properties.Cdate).list();
		if (menses!=null && menses.size()>0) {
			return menses.get(0);
		}
		return null;
	}
	/**
	 * 获取一个日期的下一次月经
	 * @param cdate
	 * @return
	 */
	public static Menses getNextMensesByDate(String cdate){
		List<Menses> menses = DBHelper.getInstance().getMensesDao().queryBuilder().where(MensesDao.Properties.Cdate.gt(cdate)).orderAsc(MensesDao.Properties.Cdate).list();
		if (menses!=null && menses.size()>0) {
			return menses.get(0);
		}
		return null;
	}

	/**
	 * 得到数据库所有有Menses字段的对象
	 * 
	 * @return
	 */
	public static List<Menses> getMensesDate() {
		return DBHelper.getInstance().getMensesDao().queryBuilder().orderAsc(MensesDao.Properties.Cdate).list();
	}

	/**
	 * 得到数据库所有menses=1的Menses字段的对象
	 * 
	 * @return
	 */
	public static List<Menses> getMensesStart() {
		return DBHelper.getInstance().getMensesDao().queryBuilder().where(MensesDao.Properties.Menses.eq(1))
				.orderAsc(MensesDao.Properties.Cdate).list();
	}

	/**
	 * 得到数据库所有menses=2的Menses字段的对象
	 * 
	 * @return
	 */
	public static List<Menses> getMensesEnd() {
		return DBHelper.getInstance().getMensesDao().queryBuilder().where(MensesDao.Properties.Menses.eq(2))
				.orderAsc(MensesDao.Properties.Cdate).list();
	}

	/**
	 * 从Menses表中得到所有日期转换成一个string的集合
	 * 
	 * @return
	 */
	public static List<String> getMensesList() {
		List<Menses> menseStart = getMensesStart();
		List<Menses> menseEnd = getMensesEnd();
		List<String> dateList = new ArrayList<String>();
		Log.i("nackdsnckadjkskjads", (menseEnd + ">>>"));
		String temp = "-1";
		// Starts and ends are paired by position in their ascending lists, so this relies on
		// having at least as many starts as ends; a missing start makes get(i) throw.
		for (int i = 0; i < menseEnd.size(); i++) {
			String start = menseStart.get(i).getCdate();
			String end = menseEnd.get(i).getCdate();
			int j = 0;
			// Only pairs whose end is after the start add days. Each pair adds start, start + 1
			// and so on through end, so a start on day 1 and an end on day 3 add three strings.
			if (getTwoDay(end, start) > 0) {
				// temp holds the last added date, and the loop stops once it equals end.
				while (!temp.equals(end)) {
					temp = dayToDaysFormate(start, j++);
					dateList.add(temp);
					Log.i("nackdsnckadjkskjads", temp);
				}
			}
		}
		return dateList;
	}

	/**
	 * 获取两个日期之间相差天数
	 * 
	 * @param end
	 * @param start
	 * @return
	 */
	public static int getTwoDay(String end, String start) {
		// The result is end minus start in days, negative when end is earlier.
		SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");
		long day = 0;
		try {
			Date date = myFormatter.parse(end);
			Date mydate = myFormatter.parse(start);
			// Rounded to the nearest day; dates 3 days apart give 259200000 / 86400000 = 3.
			day = Math.round((date.getTime() - mydate.getTime()) / (24 * 60 * 60 * 1000.0));
		} catch (Exception e) {
			// -10000 signals that either date could not be parsed; the > 0 check in getMensesList
			// then skips that pair.
			return -10000;
		}
		return (int) day;
	}

	/**
	 * Returns date moved by time days (a negative time moves back) as yyyy-MM-dd, with month and
	 * day padded to two digits so cdate comparisons stay correct.
	 */
	public static String dayToDaysFormate(String date, int time) {
		Calendar c = Calendar.getInstance();
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
		try {
			c.setTime(fmt.parse(date));
			c.add(Calendar.DATE, time);
			// Calendar.MONTH is zero-based, so 1 is added; an index below 9 means months 1 to 9,
			// which get a leading zero.
			int monthByDate = c.get(Calendar.MONTH);
			String month = "" + (monthByDate + 1);
			String day = "" + c.get(Calendar.DATE);
			Log.i("djsklafjldskafas", "mon" + monthByDate + "month" + month);
			// Day 5 becomes "05", and month index 0 becomes "01".
			if (c.get(Calendar.DATE) < 10) {
				day = "0" + c.get(Calendar.DATE);
			}
			if (monthByDate < 9) {
				month = "0" + (monthByDate + 1);
			}
			return c.get(Calendar.YEAR) + "-" + month + "-" + day;
		} catch (ParseException e) {
			e.printStackTrace();
			// On a parse failure a fixed message string is returned instead of a date.
			return "报错了";
		}
	}

}
