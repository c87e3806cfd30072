// Server replacement: the HealthOld endpoints (see NiceServer): the records of the older health
// screens (MetaApi's Weight, Baby, Fetal, Temperature, Health; the New* lists and details) and of
// newhealthdata (BloodPress, BloodSugar, FetalMove, Ovulation). Each user's records are kept in
// call.user.data under "oldhealth.*" keys, newest last.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

class HealthOld {

	/** One page of the New* lists and of the newhealthdata records. */
	private static final int PAGE = 10;

	static void register(final NiceServer server) {
		// ---- newhealthdata: blood pressure, blood sugar, fetal movement, ovulation strips ----
		server.on("BloodPress", "save", call -> {
			double high = number(call.param("high_value")), low = number(call.param("low_value"));
			int heart = (int) number(call.param("heart_rate"));
			if (high <= 0 || low <= 0 || heart <= 0) {
				return NiceServer.fail("请填写收缩压、舒张压和心率");
			}
			JsonObject r = record(call, "oldhealth.bloodPress", "pid");
			r.addProperty("high_value", call.param("high_value"));
			r.addProperty("low_value", call.param("low_value"));
			r.addProperty("heart_rate", call.param("heart_rate"));
			boolean normal = high >= 90 && high < 140 && low >= 60 && low < 90;
			String conclusion = high >= 140 || low >= 90 ? "血压偏高，请注意休息并咨询医生"
					: normal ? "血压正常" : "血压偏低，请注意休息";
			if (heart > 100 || heart < 60) {
				conclusion += heart > 100 ? "；心率偏快" : "；心率偏慢";
			}
			r.addProperty("normal", normal && heart >= 60 && heart <= 100 ? 1 : 0);
			r.addProperty("conclusion", conclusion);
			return saved(r);
		});
		server.on("BloodPress", "record", call -> page(call, "oldhealth.bloodPress", "pid", "from_pid", null));
		server.on("BloodSugar", "save", call -> {
			String type = call.param("type") == null ? "1" : call.param("type");
			double sugar = number(call.param("sugar_value"));
			if (sugar <= 0 || sugar > 20) {
				return NiceServer.fail("血糖值必须在0-20之间");
			}
			JsonObject r = record(call, "oldhealth.bloodSugar", "sid");
			r.addProperty("type", type);
			r.addProperty("sugar_value", call.param("sugar_value"));
			// 孕期血糖标准：空腹 3.3-5.1，餐后1小时 <10.0，餐后2小时 <8.5 mmol/L
			double max = "2".equals(type) ? 10.0 : "3".equals(type) ? 8.5 : 5.1;
			boolean normal = sugar >= 3.3 && sugar < max;
			r.addProperty("normal", normal ? 1 : 0);
			r.addProperty("conclusion", normal ? "血糖正常" : sugar < 3.3 ? "血糖偏低" : "血糖偏高，请咨询医生");
			return saved(r);
		});
		server.on("BloodSugar", "record", call -> page(call, "oldhealth.bloodSugar", "sid", "from_sid", call.param("type")));
		server.on("FetalMove", "save", call -> {
			long stime = (long) number(call.param("stime")), etime = (long) number(call.param("etime"));
			int times = (int) number(call.param("times"));
			if (stime <= 0 || etime < stime) {
				return NiceServer.fail("计数时间不正确");
			}
			JsonObject r = record(call, "oldhealth.fetalMove", "fmid");
			r.addProperty("ctime", String.valueOf(stime));
			r.addProperty("times", String.valueOf(times));
			r.addProperty("during", time(stime, "HH:mm") + "-" + time(etime, "HH:mm"));
			// 每小时胎动 3 次以上为正常（不足一小时按一小时计）
			long hours = Math.max(1, (etime - stime + 3599) / 3600);
			r.addProperty("conclusion", times >= 3 * hours ? "胎动正常" : "胎动偏少，请左侧卧位再数一次，仍少请就医");
			return saved(r);
		});
		server.on("FetalMove", "record", call -> page(call, "oldhealth.fetalMove", "fmid", "from_fmid", null));
		server.on("Ovulation", "index", call -> {
			JsonArray strips = list(call, "oldhealth.ovulation");
			byte[] pic = call.files.get("pic");
			if (pic != null) {
				BufferedImage image = ImageIO.read(new ByteArrayInputStream(pic));
				if (image == null) {
					return NiceServer.fail("图片无法识别");
				}
				JsonObject r = record(call, "oldhealth.ovulation", "id");
				r.addProperty("result", readStrip(image));
				r.addProperty("pic", server.site() + "index.php?app=api&mod=Ovulation&act=pic&id=" + r.get("id").getAsString()
						+ "&oauth_token=" + call.user.token);
				call.user.data.addProperty("oldhealth.pic" + r.get("id").getAsString(), Base64.getEncoder().encodeToString(pic));
				JsonObject reply = saved(r);
				reply.addProperty("msg", "上传成功");
				return reply;
			}
			JsonObject reply = new JsonObject();
			JsonArray data = new JsonArray();
			for (int i = strips.size() - 1; i >= 0; i--) {
				data.add(strips.get(i));
			}
			reply.addProperty("totalRows", String.valueOf(data.size()));
			reply.add("data", data);
			return reply;
		});
		// ---- MetaApi's older records: kept with the user's other records ("weight", "baby_weight",
		// "fetal", "temperature", as Health keeps them), the baby's height under "oldhealth.babyHeight" ----
		server.on("Weight", "save", call -> {
			double kg = number(call.param("weight"));
			if (kg <= 0) {
				return NiceServer.fail("Invalid data.");
			}
			JsonObject r = shared(call, "weight");
			r.addProperty("weight", call.param("weight").trim());
			r.addProperty("jin", kg * 2);
			r.addProperty("lb", Math.round(kg * 2.2046 * 10) / 10.0);
			return NiceServer.ok("Saved");
		});
		// The baby's weight, height or both at once (AddBabyDataActivity sends whichever is typed)
		server.on("Baby", "save", call -> {
			double weight = number(call.param("weight")), height = number(call.param("height"));
			if (weight <= 0 && height <= 0 || call.param("weight") != null && weight <= 0
					|| call.param("height") != null && height <= 0) {
				return NiceServer.fail("Invalid data.");
			}
			if (weight > 0) {
				shared(call, "baby_weight").addProperty("weight", String.valueOf(weight));
			}
			if (height > 0) {
				shared(call, "oldhealth.babyHeight").addProperty("height", String.valueOf(height));
			}
			return NiceServer.ok("Saved");
		});
		server.on("Fetal", "save", call -> {
			int bpm = (int) number(call.param("fetal"));
			if (bpm <= 0) {
				return NiceServer.fail("Invalid data.");
			}
			JsonObject r = shared(call, "fetal");
			r.addProperty("fetal", String.valueOf(bpm));
			r.addProperty("datas", "");
			return NiceServer.ok("Saved");
		});
		server.on("Weight", "getDataByDate", call -> byDate(call, "weight", "weight"));
		server.on("Weight", "getDayList", call -> dayList(call, "weight", "weight"));
		server.on("Baby", "getDataByDate", call -> "height".equals(call.param("type"))
				? byDate(call, "oldhealth.babyHeight", "height") : byDate(call, "baby_weight", "weight"));
		server.on("Baby", "getDayList", call -> "height".equals(call.param("type"))
				? dayList(call, "oldhealth.babyHeight", "height") : dayList(call, "baby_weight", "weight"));
		server.on("Fetal", "getDataByDate", call -> byDate(call, "fetal", "fetal"));
		server.on("Fetal", "getDayList", call -> dayList(call, "fetal", "fetal"));
		server.on("Temperature", "bbt_detail_page", call -> {
			// each day's reading with its level's text (oldhealth-temperature.json) as the hint
			JsonObject texts = server.content("oldhealth-temperature.json").getAsJsonObject();
			JsonArray days = byDate(call, "temperature", "tiwen");
			for (JsonElement e : days) {
				JsonObject o = e.getAsJsonObject();
				double tiwen = number(str(o, "tiwen"));
				String level = tiwen <= 36.3 ? "low" : tiwen <= 37.2 ? "normal" : "high";
				o.addProperty("tishi", texts.getAsJsonObject("0".equals(str(o, "is_bbt")) ? "normal" : "bbt")
						.getAsJsonArray(level).get(0).getAsString());
			}
			return days;
		});
		// Temperature/get_tiwen_by_date: in Devices, with the old thermometer screens' other calls
		server.on("Temperature", "quit_today", call -> {
			JsonArray all = list(call, "temperature");
			for (JsonElement e : all) {
				if (str(e.getAsJsonObject(), "tid").equals(call.param("tid"))) {
					all.remove(e);
					return NiceServer.ok("删除成功");
				}
			}
			return NiceServer.fail("没有这条记录");
		});
		// The older overview (HealthDataActivity): the stage, whether the pregnancy is still early (no
		// fetal heart yet, before week 12) and the last seven days of each kind, today last.
		server.on("Health", "getData", call -> {
			JsonObject o = new JsonObject();
			o.addProperty("cur_flag", str(call.user.info, "user_stage_flag"));
			o.addProperty("is_early", pregnantDays(call.user, System.currentTimeMillis() / 1000) < 84 ? 1 : 0);
			JsonArray order = new JsonArray();
			String[][] kinds = {{"temperature", "temperature", "tiwen"}, {"weight", "weight", "weight"},
					{"fetal", "fetal", "fetal"}, {"babyweight", "baby_weight", "weight"}, {"babyheight", "oldhealth.babyHeight", "height"}};
			for (String[] k : kinds) {
				order.add(k[0]);
				o.add(k[0], week(call, k[1], k[2]));
			}
			o.add("order", order);
			return o;
		});
		// One temperature's detail (NewHealthDetailActivity): its level, the day of the cycle it falls
		// on (forecast 1 safe, 2 fertile, 3 no period given, 4 ovulation day) and the texts and
		// articles oldhealth-temperature.json holds for them.
		server.on("WomanTemperature", "getDetail", call -> {
			JsonObject r = null;
			for (JsonElement e : list(call, "temperature")) {
				if (str(e.getAsJsonObject(), "tid").equals(call.param("tid"))) {
					r = e.getAsJsonObject();
				}
			}
			if (r == null) {
				return NiceServer.fail("没有这条记录");
			}
			JsonObject texts = server.content("oldhealth-temperature.json").getAsJsonObject();
			boolean bbt = (int) number(str(r, "is_bbt")) == 1;
			double tiwen = number(str(r, "tiwen"));
			String level = tiwen <= 36.3 ? "low" : tiwen <= 37.2 ? "normal" : "high";
			JsonArray status = texts.getAsJsonObject(bbt ? "bbt" : "normal").getAsJsonArray(level);
			long ctime = r.get("ctime").getAsLong();
			String forecast = forecast(call.user, ctime);
			JsonObject o = new JsonObject();
			o.addProperty("tid", str(r, "tid"));
			o.addProperty("ctime", str(r, "ctime"));
			o.addProperty("result", str(r, "tiwen"));
			o.addProperty("fahrenheit", str(r, "fahrenheit"));
			o.addProperty("is_bbt", bbt ? "1" : "0");
			o.addProperty("is_manual", str(r, "is_manual"));
			o.addProperty("status_tip", status.get(0).getAsString());
			o.addProperty("proposal", status.get(1).getAsString());
			o.addProperty("mode", "测量方式：" + ((int) number(str(r, "is_manual")) == 1 ? "手动记录" : "设备测量")
					+ "，" + time(ctime, "yyyy-MM-dd HH:mm"));
			o.addProperty("forecast", forecast);
			o.addProperty("suggest", bbt ? texts.getAsJsonObject("forecast").get(forecast).getAsString() : "");
			o.addProperty("measure_proposal", str(texts, "measure_proposal"));
			o.addProperty("measure_skill", str(texts, "measure_skill"));
			o.addProperty("tip1", status.get(0).getAsString());
			JsonArray wiki = new JsonArray();
			for (JsonElement aid : texts.getAsJsonArray("wiki")) {
				for (JsonElement a : server.content("wiki-articles.json").getAsJsonObject().getAsJsonArray("articles")) {
					if (str(a.getAsJsonObject(), "aid").equals(aid.getAsString())) {
						JsonObject w = new JsonObject();
						w.addProperty("aid", aid.getAsString());
						w.addProperty("title", str(a.getAsJsonObject(), "title"));
						wiki.add(w);
					}
				}
			}
			o.add("wiki", wiki);
			return o;
		});

		// The per-type lists (NiceWeightListActivity, NiceFetalListActivity): a page of the records
		// before ctime_stamp, newest first, grouped by month
		server.on("NewWeight", "getList", call -> monthList(call, "weight", "weight"));
		server.on("NewFetal", "getList", call -> monthList(call, "fetal", "fetal"));

		// The strip's photo, for the list's picture
		server.on("Ovulation", "pic", call -> call.user.data.has("oldhealth.pic" + call.param("id"))
				? Base64.getDecoder().decode(call.user.data.get("oldhealth.pic" + call.param("id")).getAsString())
				: NiceServer.fail("没有这张图片"));
	}

	// ---- the records ----

	/** The user's list under key, made on first use. */
	static JsonArray list(NiceServer.Call call, String key) {
		if (!call.user.data.has(key)) {
			call.user.data.add(key, new JsonArray());
		}
		return call.user.data.getAsJsonArray(key);
	}

	/** A new record with the next id under idName, ctime now, its date and its pregnancy week/day. */
	private static JsonObject record(NiceServer.Call call, String key, String idName) {
		JsonArray all = list(call, key);
		int id = 1;
		for (JsonElement e : all) {
			id = Math.max(id, e.getAsJsonObject().get(idName).getAsInt() + 1);
		}
		long now = System.currentTimeMillis() / 1000;
		JsonObject r = new JsonObject();
		r.addProperty(idName, String.valueOf(id));
		r.addProperty("ctime", String.valueOf(now));
		r.addProperty("cdate", time(now, "yyyy-MM-dd"));
		int days = pregnantDays(call.user, now);
		r.addProperty("week", days / 7);
		r.addProperty("day", days % 7);
		all.add(r);
		return r;
	}

	/** A record among the user's shared ones (ids from Health's counter "health-next-id"), ctime now. */
	private static synchronized JsonObject shared(NiceServer.Call call, String key) {
		long id = call.user.data.has("health-next-id") ? call.user.data.get("health-next-id").getAsLong() : 1;
		call.user.data.addProperty("health-next-id", id + 1);
		long now = System.currentTimeMillis() / 1000;
		JsonObject r = new JsonObject();
		r.addProperty("tid", String.valueOf(id));
		r.addProperty("sfid", id);
		r.addProperty("uid", call.user.uid);
		r.addProperty("ctime", now);
		r.addProperty("cdate", time(now, "yyyy-MM-dd"));
		r.addProperty("is_manual", "1");
		list(call, key).add(r);
		return r;
	}

	/** The records of a kind, newest first (of those saved in the same second, the last saved first). */
	private static List<JsonObject> newest(NiceServer.Call call, String key) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : list(call, key)) {
			out.add(0, e.getAsJsonObject());
		}
		out.sort((a, b) -> Long.compare(b.get("ctime").getAsLong(), a.get("ctime").getAsLong()));
		return out;
	}

	/** A record as MetaApi's TWmodle reads it: the value under "tiwen" (and "result", for the baby curves). */
	private static JsonObject meta(JsonObject r, String field) {
		JsonObject o = new JsonObject();
		o.addProperty("tid", r.get("tid").getAsInt());
		o.addProperty("tiwen", str(r, field));
		o.addProperty("result", str(r, field));
		o.addProperty("ctime", str(r, "ctime"));
		o.addProperty("ctime_stamp", str(r, "ctime"));
		o.addProperty("cdate", str(r, "cdate").replace("-", ""));
		o.addProperty("is_manual", (int) number(str(r, "is_manual")));
		if (r.has("is_bbt")) {
			o.addProperty("is_bbt", (int) number(str(r, "is_bbt")));
		}
		o.addProperty("tip", time(r.get("ctime").getAsLong(), "yyyy-MM-dd HH:mm") + " " + str(r, field));
		return o;
	}

	/** The last record of each of up to 7 days before date ("0": up to today), newest first. */
	private static JsonArray byDate(NiceServer.Call call, String key, String field) {
		String date = call.param("date");
		String before = date == null || "0".equals(date) ? "9999-99-99" : date;
		JsonArray out = new JsonArray();
		String day = null;
		for (JsonObject r : newest(call, key)) {
			String d = str(r, "cdate");
			if (d.compareTo(before) < 0 && !d.equals(day) && out.size() < 7) {
				out.add(meta(r, field));
				day = d;
			}
		}
		return out;
	}

	/** The last seven days as the overview's cards read them: each day's last record, or record "0". */
	private static JsonArray week(NiceServer.Call call, String key, String field) {
		JsonArray out = new JsonArray();
		long now = System.currentTimeMillis() / 1000;
		for (int i = 6; i >= 0; i--) {
			String day = time(now - i * 86400L, "yyyy-MM-dd");
			JsonObject r = null;
			for (JsonObject e : newest(call, key)) {
				if (r == null && day.equals(time(e.get("ctime").getAsLong(), "yyyy-MM-dd"))) {
					r = e;
				}
			}
			double value = r == null ? 0 : number(str(r, field));
			boolean normal = "temperature".equals(key) ? value >= 35.5 && value <= 37.5
					: !"fetal".equals(key) || value >= 120 && value <= 160;
			JsonObject o = new JsonObject();
			o.addProperty("record", r == null ? "0" : "1");
			o.addProperty("cdate", day);
			o.addProperty("result", r == null ? "0" : str(r, field));
			o.addProperty("fahrenheit", r == null ? "" : str(r, "fahrenheit"));
			o.addProperty("normal", r == null || normal ? "1" : "0");
			o.addProperty("ctime_stamp", r == null ? now - i * 86400L : r.get("ctime").getAsLong());
			out.add(o);
		}
		return out;
	}

	/** Every record of the day of ctime_stamp, newest first, ctime "HH:mm" as the day's list and chart show it. */
	private static JsonArray dayList(NiceServer.Call call, String key, String field) {
		String day = time((long) number(call.param("ctime_stamp")), "yyyy-MM-dd");
		JsonArray out = new JsonArray();
		for (JsonObject r : newest(call, key)) {
			if (day.equals(str(r, "cdate"))) {
				JsonObject o = meta(r, field);
				o.addProperty("ctime", time(r.get("ctime").getAsLong(), "HH:mm"));
				out.add(o);
			}
		}
		return out;
	}

	/** {list:[{name: month, data:[{tid, ctime, result, status, tip}]}], ctime_stamp}: 20 records before ctime_stamp. */
	private static JsonObject monthList(NiceServer.Call call, String key, String field) {
		long before = call.param("ctime_stamp") == null ? Long.MAX_VALUE : (long) number(call.param("ctime_stamp"));
		JsonArray groups = new JsonArray();
		JsonObject group = null;
		String last = "0";
		int n = 0;
		List<JsonObject> all = newest(call, key);
		for (int i = 0; i < all.size() && n < 20; i++) {
			JsonObject r = all.get(i);
			if (r.get("ctime").getAsLong() >= before) {
				continue;
			}
			String month = str(r, "cdate").substring(0, 7);
			if (group == null || !month.equals(str(group, "name"))) {
				group = new JsonObject();
				group.addProperty("name", month);
				group.add("data", new JsonArray());
				groups.add(group);
			}
			double value = number(str(r, field));
			JsonObject o = new JsonObject();
			o.addProperty("tid", str(r, "tid"));
			o.addProperty("ctime", str(r, "ctime"));
			o.addProperty("result", str(r, field));
			boolean normal = !"fetal".equals(key) || value >= 120 && value <= 160;
			o.addProperty("status", normal ? "1" : "2");
			// the change since the record before it
			o.addProperty("tip", i + 1 < all.size() ? String.format(Locale.US, "%+.1f", value - number(str(all.get(i + 1), field))) : "");
			group.getAsJsonArray("data").add(o);
			last = str(r, "ctime");
			n++;
		}
		JsonObject reply = new JsonObject();
		reply.add("list", groups);
		reply.addProperty("ctime_stamp", last);
		return reply;
	}

	private static JsonObject saved(JsonObject r) {
		JsonObject reply = r.deepCopy();
		reply.addProperty("status", "1");
		reply.addProperty("msg", "保存成功");
		return reply;
	}

	/** Newest first, those with an id below the cursor (0 = from the newest), one page. */
	private static JsonArray page(NiceServer.Call call, String key, String idName, String cursorName, String type) {
		int from = (int) number(call.param(cursorName));
		JsonArray all = list(call, key), out = new JsonArray();
		for (int i = all.size() - 1; i >= 0 && out.size() < PAGE; i--) {
			JsonObject r = all.get(i).getAsJsonObject();
			if ((from <= 0 || r.get(idName).getAsInt() < from)
					&& (type == null || type.equals(r.get("type").getAsString()))) {
				out.add(r);
			}
		}
		return out;
	}

	/**
	 * Where a day falls in the cycle of the profile's last period and cycle length: "4" the
	 * ovulation day (14 days before the next period), "2" the five days before it and the day
	 * after, "1" the other days, "3" without a last period.
	 */
	private static String forecast(NiceServer.User user, long seconds) {
		int cycle = (int) number(str(user.info, "user_period_cycle"));
		if (!user.info.has("user_last_period") || cycle <= 0) {
			return "3";
		}
		try {
			long last = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(str(user.info, "user_last_period")).getTime() / 1000;
			long day = Math.floorMod(Math.floorDiv(seconds - last, 86400L), (long) cycle);
			long ovulation = cycle - 14;
			return day == ovulation ? "4" : day >= ovulation - 5 && day <= ovulation + 1 ? "2" : "1";
		} catch (java.text.ParseException e) {
			return "3";
		}
	}

	/** Days of pregnancy on that day (280 days before the due date), 0 when not pregnant. */
	private static int pregnantDays(NiceServer.User user, long seconds) {
		if (!user.info.has("user_expected_date") || !"2".equals(str(user.info, "user_stage_flag"))) {
			return 0;
		}
		try {
			long due = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(str(user.info, "user_expected_date")).getTime() / 1000;
			long days = 280 - (due - seconds) / 86400;
			return days < 0 ? 0 : (int) days;
		} catch (java.text.ParseException e) {
			return 0;
		}
	}

	/**
	 * Reads a photographed LH strip (the band across it): the dark lines along its length. One
	 * line is the control line alone (negative); a second line as dark as the first or darker is
	 * positive, a lighter one weakly positive; none means the strip did not work.
	 */
	static String readStrip(BufferedImage image) {
		int w = image.getWidth(), h = image.getHeight();
		double[] dark = new double[w];
		double sum = 0;
		for (int x = 0; x < w; x++) {
			for (int y = 0; y < h; y++) {
				int rgb = image.getRGB(x, y);
				dark[x] += 255 - (((rgb >> 16) & 255) * 0.299 + ((rgb >> 8) & 255) * 0.587 + (rgb & 255) * 0.114);
			}
			dark[x] /= h;
			sum += dark[x];
		}
		double background = sum / w;
		List<Double> lines = new ArrayList<Double>();
		double peak = 0;
		for (int x = 0; x <= w; x++) {
			double d = x < w ? dark[x] - background : 0;
			if (d > 20) {
				peak = Math.max(peak, d);
			} else if (peak > 0) {
				lines.add(peak);
				peak = 0;
			}
		}
		if (lines.isEmpty()) {
			return "无效，请重新测试";
		} else if (lines.size() == 1) {
			return "阴性";
		}
		double control = lines.get(0), test = lines.get(1);
		return test >= control ? "阳性，即将排卵" : "弱阳性";
	}

	static double number(String s) {
		try {
			return s == null ? 0 : Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static String str(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}

	static String time(long seconds, String pattern) {
		return new SimpleDateFormat(pattern, Locale.US).format(new Date(seconds * 1000));
	}
}
