/*
 * Finds, in a date range of stored temperature readings, the first day whose reading shows a
 * sustained rise, using exponentially smoothed averages. getTTSPaiLuan fetches the readings
 * through TiWenHelper and keeps the leading run whose dates match consecutive days from the start
 * date, built by dayToDaysFormate. It passes that run to TTSCal and returns the date of the
 * matching reading, or null. The fetched list is also kept in a static field that getTiwenSize
 * reads, so getTiwenSize reflects only the latest getTTSPaiLuan call.
 */
package com.calladex.nice.utils;

import android.util.Log;

import com.calladex.nice.greendao.Temperature;
import com.calladex.nice.greendao.TiWenHelper;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TTSCalculateActivity implements Serializable {
	/**
	 * Assigned before the null check in getTTSPaiLuan, so a failed fetch leaves it null and
	 * getTiwenSize then returns 0.
	 */
	private static List<Temperature> twList;

	public static String getTTSPaiLuan(String time, String endtime) {
		List<Temperature> tts = null;
		twList = tts = TiWenHelper.getTemperatureByTime(time, endtime);
		List<Temperature> tts2 = new ArrayList<Temperature>();
		if (tts == null) {
			return null;
		}
		// only the run of consecutive days starting at "time" is evaluated
		for (int i = 0; i < tts.size(); i++) {
			// Dates are compared as strings, so stored dates must be zero-padded yyyy-MM-dd; a gap
			// or a duplicate day ends the run, e.g. readings for days 0, 1 and 3 send only the
			// first two to TTSCal.
			if (!tts.get(i).getCdate().equals(dayToDaysFormate(time, i))) {
				Temperature twRet = TTSCal(tts2);
				if (twRet != null) {
					return twRet.getCdate();
				} else {
					return null;
				}
			}
			tts2.add(tts.get(i));
		}
		Temperature twRet = TTSCal(tts2);
		if (twRet != null) {
			return twRet.getCdate();
		} else {
			return null;
		}
	}

	public static int getTiwenSize() {
	return twList == null ? 0 : twList.size();
	}

	/**
	 * For each reading, builds a smoothed average ESA, a mean absolute deviation MAD and a
	 * cumulative forecast error SFE, each measured against the previous ESA, and returns the first
	 * reading that passes three checks; an empty list or no match gives null.
	 */
	public static Temperature TTSCal(List<Temperature> tts) {
		double esa = 0;// 平滑平均值
		double mad = 0;// 平均绝对偏差
		double sfe = 0;// 累积预测误差
		List<Double> esaList = new ArrayList<Double>();
		List<Double> madList = new ArrayList<Double>();
		List<Double> sfeList = new ArrayList<Double>();

		// The -1.0 sentinel shifts each list by one, so esaList.get(i) is the ESA after reading
		// i-1, the forecast that reading i is compared with.
		esaList.add(-1.0);
		madList.add(-1.0);
		sfeList.add(-1.0);
		double tts1 = 0;

		for (int i = 0; i < tts.size(); i++) {
			Log.i("fadskfjasdfd", tts.get(i).getCdate() + ">>>"
					+ tts.get(i).getTiwen());
			switch (i) {
			case 0:
				esaList.add(0.0);
				madList.add(0.0);
				sfeList.add(0.0);
				break;
			case 1:
				// The first real ESA is the plain mean of the first two readings, e.g. 36.4 and
				// 36.6 give 36.5.
				esa = (tts.get(i).getTiwen() + tts.get(i - 1).getTiwen()) / 2;
				esaList.add(esa);
				madList.add(0.0);
				sfeList.add(0.0);
				break;
			default:
				// Weights the new reading 0.3 and the previous ESA 0.7, e.g. 36.9 after 36.5 gives
				// 11.07 + 25.55 = 36.62.
				esa = tts.get(i).getTiwen() * 0.3 + esaList.get(i) * 0.7;
				esaList.add(esa);
				if (i == 2) {
					// The 0.05 floor keeps the first MAD above zero, so the ratio below never
					// divides by zero; later MADs blend this positive value in and stay positive.
					mad = Math.max(Math.abs(tts.get(i).getTiwen()
							- esaList.get(i)), 0.05);
					madList.add(mad);
					sfe = tts.get(i).getTiwen() - esaList.get(i);
					sfeList.add(sfe);
				} else {
					mad = 0.3 * Math.abs(tts.get(i).getTiwen() - esaList.get(i))
							+ madList.get(i) * 0.7;
					madList.add(mad);
					sfe = 0.3 * (tts.get(i).getTiwen() - esaList.get(i))
							+ 0.7 * sfeList.get(i);
					sfeList.add(sfe);
				}
				// Only set from the third reading on, so it stays 0 for the first two and the
				// check below fails for them.
				tts1 = sfe / mad;
				break;
			}
			Log.i("dasfasdfasdfads", "count=" + i + "~BBT="
					+ tts.get(i).getTiwen() + "~ESA=" + esa + "~MAD=" + mad
					+ "~SFE=" + sfe + "~TTS" + tts1);
			// e.g. SFE 0.2 with MAD 0.25 gives a ratio of 0.8, which passes.
			if (tts1 >= 0.61 && sfe >= -0.05) {
				if (tts.get(i).getTiwen()
						- esaList.get(i - 1) >= 0.072) {
					// Six earlier readings are needed, so the earliest possible match is the
					// seventh reading.
					if (i >= 6) {

						float temp = Math.max(
								tts.get(i - 1).getTiwen(),
								tts.get(i - 2).getTiwen());
						temp = Math.max(temp, tts.get(i - 3).getTiwen());
						temp = Math.max(temp, tts.get(i - 4).getTiwen());
						temp = Math.max(temp, tts.get(i - 5).getTiwen());
						temp = Math.max(temp, tts.get(i - 6).getTiwen());
						// The comparison is strict, so a reading that only ties the highest of the
						// previous six does not match.
						if (tts.get(i).getTiwen() > temp) {
							return tts.get(i);
						}
					}
				}

			}
		}
		return null;
	}

	/**
	 * Adds day days, which may be negative, to a yyyy-MM-dd date through Calendar, so month and
	 * year rollover are handled, e.g. the 31st plus one gives the 1st of the next month, written
	 * as 01.
	 */
	public static String dayToDaysFormate(String time, int day) {
		Calendar c = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		try {
			Date d1 = sdf.parse(time);
			c.setTime(d1);
			c.add(Calendar.DATE, day);
			int mon = c.get(Calendar.MONTH);
			String month = (mon + 1) + "";
			String date = c.get(Calendar.DATE) + "";
			Log.i("djsklafjldskafas", "mon" + mon + "month" + month);
			if (c.get(Calendar.DATE) < 10) {
				date = "0" + c.get(Calendar.DATE);
			}
			// Calendar months are zero-based, so mon < 9 covers months 1 to 9, which get a leading
			// zero.
			if (mon < 9) {
				month = "0" + (mon + 1);
			}
			time = c.get(Calendar.YEAR) + "-" + month + "-" + date;
			return time;
		} catch (ParseException e) {
			e.printStackTrace();
			// A yyyy-MM-dd record date cannot equal this fixed text, so an unparseable start date
			// leaves the run in getTTSPaiLuan empty and the result null.
			return "报错了";
		}

	}

}
