/*
 * Static helpers for a device protocol: updateTime builds a clock-setting command, and handlerMes
 * maps a response code byte to a string, decoding battery level, stored-record count or a
 * temperature record from the payload. The count from code -109 is kept in counts; each record
 * decoded by timeBy is appended to listdate as "temperature-epochSeconds", and when a record's
 * first byte equals that count, uploadDate runs, counts resets and "OK" is returned. All state is
 * static and shared by every caller.
 */
package com.calladex.nice.background.bluetooth;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

public class Informationcheck {
	private static Context context;
	private static DecimalFormat decimalFormat = new DecimalFormat("##.00");
	private static int counts;
	// 读取到的体温记录

	private static Vector<String> listdate;

	static {
		counts = 0;
		listdate = new Vector<String>();
	}

	@SuppressLint("SimpleDateFormat")
	public static byte[] updateTime() {
		// 指令头 AA 0D 80
		byte[] settime = new byte[] { (byte) 0xAA, 0x0D, (byte) 0x80 };
		Date date = new Date();
		// Each two-digit field of year, month, day, hour and minute is split into two decimal
		// digit strings, e.g. minute 7 gives "0","7", and the ten strings are passed to
		// Utils.hex2Byte and appended after the header.
		SimpleDateFormat change = new SimpleDateFormat("yy-MM-dd-HH-mm");
		String strtime = change.format(date);
		String times[] = strtime.split("-");
		int intime;
		String strtimes[] = new String[times.length * 2];
		int ii = 0;
		for (String s : times) {
			intime = Integer.parseInt(s);
			if (intime >= 10) {
				strtimes[ii++] = intime / 10 + "";
				strtimes[ii++] = intime % 10 + "";
			} else {
				strtimes[ii++] = "0";
				strtimes[ii++] = intime + "";
			}
		}
		byte[] updatetime = Utils.hex2Byte(strtimes);
		byte[] returnbyte = new byte[settime.length + updatetime.length];
		System.arraycopy(settime, 0, returnbyte, 0, settime.length);
		System.arraycopy(updatetime, 0, returnbyte, settime.length,
				(returnbyte.length - settime.length));
		return returnbyte;
	}

	/**
	 * 根据命令解析数据包，并做出相应操作
	 * 
	 */
	public static String handlerMes(byte[] bytes, byte mes) {
		String result = null;
		// These four codes and any code not listed return null.
		switch (mes) {
		case -125:
		case -124:
		case -123:
		case -122:
			break;
		case -112:
			result = new String(bytes);
			break;
		case -111:// 电量
			result = encodePower(bytes);
			break;
		case -109:
			if (bytes != null && bytes.length > 0) {
				result = encodeCountsHistory(bytes);
				// Stored so that timeBy can recognise the last record.
				counts = Integer.parseInt(result);
			}
			break;
		case -108:
			result = timeBy(bytes);
			break;
		case -107:// 接受指令错误
			result = "接受指令错误";
			break;
		case -106:// 硬件错误
			result = "硬件错误";
			break;
		case -105:// 时间更新成功
			result = "时间更新成功";
			break;
		case -104:// 时间更新失败
			result = "时间更新失败";
			break;
		case -103:
			result = "LED闪烁成功";
			break;
		case -102:
			result = "LED闪烁失败";
			break;
		default:
			break;
		}
		return result;
	}

	/**
	 * 根据命令解析数据包，并做出相应操作
	 * 
	 */
	public static String handlerMesFetalheart(byte[] bytes, byte mes) {
		String result = null;
		switch (mes) {
		case 2:
			result = getFetalheartrate(bytes) + "";
			break;
		}
		return result;
	}

	public static int getFetalheartrate(byte[] bytes) {
		String datadateall = Utils.bytesToHexString(bytes);
		// The bytes' hex string is read as one base-16 number, e.g. "0096" gives 150.
		return Integer.parseInt(datadateall, 16);
	}

	public static void initContext(Context c) {
		context = c;
	}

	public static String encodePower(byte[] bytesource) {
		String[] tmpstr = Utils.byteToStringArrays2(bytesource);
		int counts = 0;
		// Only the first element is used, read as hex.
		counts = Integer.parseInt(tmpstr[0].trim().toString(), 16);
		return (counts + "");
	}

	/**
	 * 剩余条数
	 * 
	 */
	public static String encodeCountsHistory(byte[] bytesource) {
		String[] tmpstr = Utils.byteToStringArrays2(bytesource);
		for (String s : tmpstr) {
			Log.d("SentMes", "timessssss=" + s);
		}
		Log.d("SentMes", "times=" + tmpstr[0] + ",times-" + tmpstr.length);
		Log.d("SentMes", "dates=" + bytesource[0]);

		// 第一个字节为条数，转成十进制
		String memoryinfo = tmpstr[0];
		int info = Integer.parseInt(memoryinfo.trim().toString(), 16);
		return (info + "");
	}

	public static String timeBy(byte[] bytesource) {
		String[] times = Utils.byteToStringArrays2(bytesource);
		// The last two elements hold the temperature; the rest are record index, then year, month,
		// day, hour and minute, each read as hex.
		String[] daytimes = new String[times.length - 2];
		int[] daytimesss = new int[daytimes.length];
		System.arraycopy(times, 0, daytimes, 0, daytimes.length);
		int c = 0;
		for (String s : daytimes) {
			Log.d("SentMes", "xxxx=" + s + "xxxx"
					+ Integer.parseInt(s.trim().toString(), 16));
			daytimesss[c++] = Integer.parseInt(s.trim().toString(), 16);
		}
		Log.d("SentMes", "\ndaytimes[1] " + daytimesss[0]);
		// 时间
		// 最后两个字节为温度，除以100

		String newitem = daytimesss[1] + "-" + daytimesss[2] + "-"
				+ daytimesss[3] + "  " + daytimesss[4] + ":" + daytimesss[5];
		String s7 = times[daytimes.length];
		// The two temperature elements are concatenated and read as hex hundredths, e.g. "0E" and
		// "42" give 0x0E42 = 3650, i.e. 36.50.
		s7 = s7.trim() + times[times.length - 1].trim().toString();
		float fc = (Integer.parseInt(s7, 16)) / 100f;
		String seend = decimalFormat.format(fc) + "-" + changTime(newitem);
		listdate.add(seend);
		// A count of 0 means none has been received, so records are only collected until one
		// arrives and the index matches.
		if ((counts != 0) && (daytimesss[0] == counts)) {

			uploadDate();

			counts = 0;
			return "OK";
		}
		return seend;
	}

	@SuppressLint("SimpleDateFormat")
	public static long changTime(String create_day) {
		Log.d("SentMes", "c.getTimeInMillis()=" + create_day);
		long time = 0;

		Calendar c = Calendar.getInstance();
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd HH:mm");
			c.setTime(sdf.parse(create_day));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		Log.d("SentMes", "c.getTimeInMillis()=" + c.getTimeInMillis() / 1000);
		System.out.println("时间转化后的毫秒数为：" + c.getTimeInMillis() / 1000);
		time = c.getTimeInMillis() / 1000;
		return time;
	}

	public static void uploadDate() {
	}
}
