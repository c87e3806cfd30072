// Server replacement: the Health endpoints (see NiceServer): temperature, weight, baby weight, fetal heart
// and fetal movement records of the user, their charts, history lists, details and the overview cards.
// Records are kept in call.user.data under the keys the login sync (WomanSync) returns: "temperature",
// "weight", "baby_weight", "fetal"; fetal movement sessions under "health-fetalmove".
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles the health actions by registering handlers on NiceServer with register, and keeps every
 * record as a JSON object in an array under call.user.data, one array per kind. Save handlers
 * check that values parse as numbers, take ids from a per-user counter stored in the same data
 * object, and append the record; a temperature save first drops that day's reading of the same
 * is_bbt kind. Read handlers sort a kind by ctime and build 30-day chart pages with unmeasured
 * days filled with zeros, month-grouped history pages of at most 20 records before a cursor,
 * detail replies with wiki tips from content files, and overview cards with the last 8 records.
 */
class Health {

	/** The overview cards by tid (NewHealth/getDataItem) and the record list that fills each. */
	private static final String[][] CARDS = {
			{"temperature", "temperature"}, {"weight", "weight"}, {"fetal", "fetal"},
			{"fetalmovement", "health-fetalmove"}, {"babyweight", "baby_weight"}};
	/** Days a chart page holds. */
	private static final int PAGE_DAYS = 30;
	/** Records a history page holds. */
	private static final int LIST_PAGE = 20;

	static void register(final NiceServer server) {
		// The overview cards, in the user's order, each with its last 8 records (oldest first).
		server.on("WomanHealth", "getData", call -> {
			JsonArray cards = new JsonArray();
			for (String tid : order(server, call.user)) {
				cards.add(card(server, call.user, tid));
			}
			return cards;
		});
		server.on("NewHealth", "getDataItem", call -> {
			JsonArray all = server.content("health-items.json").getAsJsonArray();
			List<String> order = order(server, call.user);
			JsonArray installed = new JsonArray();
			JsonArray uninstall = new JsonArray();
			for (String tid : order) {
				installed.add(item(all, tid, "1"));
			}
			for (JsonElement e : all) {
				if (!order.contains(e.getAsJsonObject().get("tid").getAsString())) {
					uninstall.add(item(all, e.getAsJsonObject().get("tid").getAsString(), "0"));
				}
			}
			JsonObject reply = new JsonObject();
			reply.add("installed", installed);
			reply.add("uninstall", uninstall);
			return reply;
		});
		server.on("NewHealth", "save", call -> {
			String idStr = call.param("id_str");
			if (idStr == null || idStr.isEmpty()) {
				return NiceServer.fail("Keep at least one card");
			}
			JsonArray all = server.content("health-items.json").getAsJsonArray();
			for (String tid : idStr.split(",")) {
				if (item(all, tid, "1") == null) {
					return NiceServer.fail("Unknown card " + tid);
				}
			}
			call.user.data.addProperty("health-items", idStr);
			return NiceServer.ok("Saved");
		});

		// Temperature: "bbt" = tiwen-ctime-is_bbt-is_manual-[fahrenheit-]localId;... One reading a day per
		// is_bbt kind: a new one replaces the day's reading of that kind.
		server.on("WomanTemperature", "save", call -> {
			String bbt = call.param("bbt");
			if (bbt == null || bbt.isEmpty()) {
				return NiceServer.fail("No temperature to save");
			}
			JsonArray records = list(call.user, "temperature");
			JsonArray ids = new JsonArray();
			for (String one : bbt.split(";")) {
				if (one.isEmpty()) {
					continue;
				}
				String[] p = one.split("-");
				if (p.length < 5 || !number(p[0]) || !number(p[1])) {
					return NiceServer.fail("Wrong temperature record: " + one);
				}
				double tiwen = Double.parseDouble(p[0]);
				if (tiwen < 34 || tiwen > 43) {
					return NiceServer.fail("Temperature out of range: " + p[0]);
				}
				long ctime = Long.parseLong(p[1]);
				String isBbt = p[2];
				String fahrenheit = p.length >= 6 ? p[4] : String.valueOf(Math.round((tiwen * 1.8 + 32) * 100) / 100.0);
				String localId = p[p.length - 1];
				for (int i = records.size() - 1; i >= 0; i--) {
					JsonObject r = records.get(i).getAsJsonObject();
					if (day(r.get("ctime").getAsLong()).equals(day(ctime)) && r.get("is_bbt").getAsString().equals(isBbt)) {
						records.remove(i);
					}
				}
				JsonObject r = new JsonObject();
				long stid = nextId(call.user);
				r.addProperty("stid", stid);
				r.addProperty("tid", String.valueOf(stid));
				r.addProperty("uid", call.user.uid);
				r.addProperty("ctime", ctime);
				r.addProperty("cdate", day(ctime));
				r.addProperty("tiwen", p[0]);
				r.addProperty("fahrenheit", fahrenheit);
				r.addProperty("is_bbt", number(isBbt) ? Integer.parseInt(isBbt) : 1);
				r.addProperty("is_manual", number(p[3]) ? Integer.parseInt(p[3]) : 1);
				r.addProperty("enough_sleep", "1");
				records.add(r);
				JsonObject id = new JsonObject();
				id.addProperty("tid", localId);
				id.addProperty("stid", String.valueOf(stid));
				ids.add(id);
				// The device screens ask for the analysis of the last reading (WomanTemperature/measure_result).
				JsonObject last = new JsonObject();
				last.addProperty("tid", String.valueOf(stid));
				last.addProperty("tiwen", tiwen);
				call.user.data.add("devices-last-measure", last);
			}
			JsonObject reply = NiceServer.ok("Saved");
			reply.add("ids", ids);
			return reply;
		});
		server.on("WomanTemperature", "getCurveData", call -> curve(call, "temperature", true));
		server.on("WomanTemperature", "getTotalCurveData", call -> curve(call, "temperature", false));
		server.on("WomanTemperature", "getRecordByDate", call -> {
			String date = call.param("date");
			JsonArray data = new JsonArray();
			for (JsonObject r : sorted(call.user, "temperature")) {
				if (day(r.get("ctime").getAsLong()).equals(date)) {
					JsonObject o = new JsonObject();
					o.addProperty("tid", r.get("tid").getAsString());
					o.addProperty("tiwen", r.get("tiwen").getAsString());
					o.addProperty("fahrenheit", r.get("fahrenheit").getAsString());
					o.addProperty("ctime_stamp", r.get("ctime").getAsString());
					o.addProperty("is_bbt", r.get("is_bbt").getAsString());
					data.add(o);
				}
			}
			JsonObject reply = new JsonObject();
			reply.addProperty("cdate", date);
			reply.add("data", data);
			return reply;
		});
		// The last PAGE_DAYS days' basal temperatures for the share picture.
		server.on("WomanTemperature", "shareCurve", call -> {
			JsonArray data = new JsonArray();
			double sum = 0;
			double high = 0;
			double low = 0;
			long from = LocalDate.now().minusDays(PAGE_DAYS - 1).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
			for (JsonObject r : sorted(call.user, "temperature")) {
				if (r.get("is_bbt").getAsInt() != 1 || r.get("ctime").getAsLong() < from) {
					continue;
				}
				double val = r.get("tiwen").getAsDouble();
				JsonObject o = new JsonObject();
				o.addProperty("val", val);
				o.addProperty("fahrenheit", r.get("fahrenheit").getAsDouble());
				o.addProperty("ctime", r.get("ctime").getAsLong());
				data.add(o);
				sum += val;
				high = data.size() == 1 ? val : Math.max(high, val);
				low = data.size() == 1 ? val : Math.min(low, val);
			}
			JsonObject reply = new JsonObject();
			if (data.size() > 0) {
				reply.addProperty("average", String.format("%.2f", sum / data.size()));
				reply.addProperty("highest", String.format("%.2f", high));
				reply.addProperty("minimum", String.format("%.2f", low));
				reply.addProperty("start", data.get(0).getAsJsonObject().get("ctime").getAsString());
				reply.addProperty("end", data.get(data.size() - 1).getAsJsonObject().get("ctime").getAsString());
			}
			reply.add("data", data);
			return reply;
		});
		server.on("WomanTemperature", "getList", call -> history(call, "temperature"));
		server.on("WomanTemperature", "quit_today", call -> delete(call, "temperature", "tid"));
		server.on("WomanTemperature", "editSleep", call -> {
			JsonObject r = find(call.user, "temperature", call.param("tid"));
			if (r == null) {
				return NiceServer.fail("Record not found");
			}
			r.addProperty("enough_sleep", "0".equals(call.param("enough_sleep")) ? "0" : "1");
			return NiceServer.ok("Saved");
		});
		server.on("NewTemperature", "detail", call -> detail(server, call, "temperature"));

		// Weight (kg) of the mother and of the baby.
		server.on("WomanWeight", "save", call -> saveWeight(call, "weight"));
		server.on("WomanWeight", "baby_weight_add", call -> saveWeight(call, "baby_weight"));
		server.on("WomanWeight", "getCurveData", call -> curve(call, "weight", true));
		server.on("WomanWeight", "baby_getCurveData", call -> curve(call, "baby_weight", true));
		server.on("WomanWeight", "getList", call -> history(call, "weight"));
		server.on("WomanWeight", "postpartum_getList", call -> history(call, "weight"));
		server.on("WomanWeight", "baby_getList", call -> history(call, "baby_weight"));
		server.on("WomanWeight", "delete", call -> delete(call, "weight", "tid"));
		server.on("WomanWeight", "baby_weight_del", call -> delete(call, "baby_weight", "tid"));
		server.on("NewWeight", "detail", call -> detail(server, call, "weight"));
		server.on("NewWeight", "delete", call -> delete(call, "weight", "tid"));

		// Fetal heart rate (bpm): one reading (fetal, ctime_stamp) or a batch "fetals" =
		// fetal-ctime-is_manual-localId[-datas];...
		server.on("NewFetal", "save", call -> {
			String fetal = call.param("fetal");
			String ctime = call.param("ctime_stamp");
			if (!number(fetal) || !number(ctime)) {
				return NiceServer.fail("Enter the fetal heart rate");
			}
			JsonObject r = addFetal(call.user, fetal, ctime, call.param("is_manual"), "");
			JsonObject reply = NiceServer.ok("Saved");
			reply.addProperty("tid", r.get("tid").getAsString());
			reply.addProperty("fetal", fetal);
			return reply;
		});
		server.on("WomanFetal", "save", call -> {
			String fetals = call.param("fetals");
			if (fetals == null && call.param("fetal") != null) {
				fetals = call.param("fetal") + "-" + call.param("ctime_stamp") + "-" + call.param("is_manual") + "-0-"
						+ (call.param("data") == null ? "" : call.param("data"));
			}
			if (fetals == null || fetals.isEmpty()) {
				return NiceServer.fail("Enter the fetal heart rate");
			}
			JsonArray ids = new JsonArray();
			JsonObject r = null;
			for (String one : fetals.split(";")) {
				if (one.isEmpty()) {
					continue;
				}
				String[] p = one.split("-", 5);
				if (p.length < 4 || !number(p[0]) || !number(p[1])) {
					return NiceServer.fail("Wrong fetal heart record: " + one);
				}
				r = addFetal(call.user, p[0], p[1], p[2], p.length > 4 ? p[4] : "");
				JsonObject id = new JsonObject();
				id.addProperty("fid", p[3]);
				id.addProperty("sfid", r.get("tid").getAsString());
				ids.add(id);
			}
			JsonObject reply = NiceServer.ok("Saved");
			if (r != null) {
				reply.addProperty("tid", r.get("tid").getAsString());
				reply.addProperty("fetal", r.get("fetal").getAsString());
			}
			reply.add("ids", ids);
			return reply;
		});
		server.on("WomanFetal", "getCurveData", call -> curve(call, "fetal", true));
		server.on("WomanFetal", "getList", call -> history(call, "fetal"));
		server.on("WomanFetal", "delete", call -> delete(call, "fetal", "tid"));
		server.on("NewFetal", "detail", call -> detail(server, call, "fetal"));
		server.on("NewFetal", "delete", call -> delete(call, "fetal", "tid"));

		// Fetal movement sessions: during = minutes the baby took for the counted movements (times).
		server.on("NewFetalmove", "save", call -> {
			String during = call.param("during");
			String times = call.param("times");
			String ctime = call.param("ctime");
			if (!number(during) || !number(times) || !number(ctime)) {
				return NiceServer.fail("Wrong fetal movement record");
			}
			long id = nextId(call.user);
			JsonObject r = new JsonObject();
			r.addProperty("tid", String.valueOf(id));
			r.addProperty("fmid", String.valueOf(id));
			r.addProperty("during", String.valueOf((int) Double.parseDouble(during)));
			r.addProperty("times", times);
			// Seconds (the app may send milliseconds).
			long seconds = Long.parseLong(ctime);
			r.addProperty("ctime", seconds > 100000000000L ? seconds / 1000 : seconds);
			list(call.user, "health-fetalmove").add(r);
			JsonObject reply = fetalMoveDetail(server, r);
			reply.addProperty("status", "1");
			reply.addProperty("msg", "Saved");
			return reply;
		});
		server.on("NewFetalmove", "details", call -> {
			JsonObject r = find(call.user, "health-fetalmove", call.param("fmid"));
			if (r == null) {
				return NiceServer.fail("Record not found");
			}
			JsonObject reply = fetalMoveDetail(server, r);
			reply.addProperty("status", "1");
			return reply;
		});
		server.on("NewFetalmove", "del", call -> delete(call, "health-fetalmove", "fmid"));
		server.on("NewFetalmove", "get", call -> history(call, "health-fetalmove"));
		server.on("NewFetalmove", "getDataByDate", call -> curve(call, "health-fetalmove", true));
	}

	// ---- records ----

	private static JsonArray list(NiceServer.User user, String key) {
		JsonElement e = user.data.get(key);
		if (e == null || !e.isJsonArray()) {
			e = new JsonArray();
			user.data.add(key, e);
		}
		return e.getAsJsonArray();
	}

	/** The records of a kind, oldest first. */
	private static List<JsonObject> sorted(NiceServer.User user, String key) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : list(user, key)) {
			out.add(e.getAsJsonObject());
		}
		out.sort(Comparator.comparingLong(r -> r.get("ctime").getAsLong()));
		return out;
	}

	private static JsonObject find(NiceServer.User user, String key, String tid) {
		for (JsonElement e : list(user, key)) {
			if (e.getAsJsonObject().get("tid").getAsString().equals(tid)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static synchronized long nextId(NiceServer.User user) {
		long id = user.data.has("health-next-id") ? user.data.get("health-next-id").getAsLong() : 1;
		user.data.addProperty("health-next-id", id + 1);
		return id;
	}

	private static Object delete(NiceServer.Call call, String key, String idParam) {
		JsonObject r = find(call.user, key, call.param(idParam));
		if (r == null) {
			return NiceServer.fail("Record not found");
		}
		list(call.user, key).remove(r);
		return NiceServer.ok("Deleted");
	}

	private static Object saveWeight(NiceServer.Call call, String key) {
		String weight = call.param("weight");
		String ctime = call.param("ctime");
		if (!number(weight) || !number(ctime)) {
			return NiceServer.fail("Enter your weight");
		}
		double kg = Double.parseDouble(weight);
		if (kg <= 0 || kg > 300) {
			return NiceServer.fail("Weight out of range");
		}
		long id = nextId(call.user);
		long seconds = Long.parseLong(ctime);
		JsonObject r = new JsonObject();
		r.addProperty("tid", String.valueOf(id));
		r.addProperty("sfid", id);
		r.addProperty("uid", call.user.uid);
		r.addProperty("weight", weight);
		r.addProperty("jin", kg * 2);
		r.addProperty("lb", Math.round(kg * 2.2046 * 10) / 10.0);
		r.addProperty("ctime", seconds);
		r.addProperty("cdate", day(seconds));
		r.addProperty("is_manual", call.param("is_manual") == null ? "1" : call.param("is_manual"));
		list(call.user, key).add(r);
		JsonObject reply = NiceServer.ok("Saved");
		reply.addProperty("tid", String.valueOf(id));
		return reply;
	}

	private static JsonObject addFetal(NiceServer.User user, String fetal, String ctime, String manual, String datas) {
		long id = nextId(user);
		long seconds = Long.parseLong(ctime);
		JsonObject r = new JsonObject();
		r.addProperty("tid", String.valueOf(id));
		r.addProperty("sfid", id);
		r.addProperty("uid", user.uid);
		r.addProperty("fetal", String.valueOf((int) Double.parseDouble(fetal)));
		r.addProperty("ctime", seconds);
		r.addProperty("cdate", day(seconds));
		r.addProperty("datas", datas == null || "null".equals(datas) ? "" : datas);
		r.addProperty("is_manual", manual == null ? "1" : manual);
		list(user, "fetal").add(r);
		return r;
	}

	// ---- what the screens read ----

	/** The record's value as the charts and lists show it. */
	private static String value(String key, JsonObject r) {
		switch (key) {
			case "temperature":
				return r.get("tiwen").getAsString();
			case "fetal":
				return r.get("fetal").getAsString();
			case "health-fetalmove":
				return r.get("during").getAsString();
			default:
				return r.get("weight").getAsString();
		}
	}

	/** "1" when the record is in its normal range. */
	private static String status(NiceServer.User user, String key, JsonObject r) {
		switch (key) {
			case "fetal":
				int bpm = r.get("fetal").getAsInt();
				return bpm >= 120 && bpm <= 160 ? "1" : "2";
			case "health-fetalmove":
				return normalMove(r) ? "1" : "0";
			case "weight":
				double bmi = bmi(user, r.get("weight").getAsDouble());
				return bmi == 0 || (bmi >= 18.5 && bmi < 24) ? "1" : "2";
			default:
				return "1";
		}
	}

	private static boolean normalMove(JsonObject r) {
		return r.get("during").getAsInt() <= 120 && r.get("times").getAsInt() >= 10;
	}

	private static double bmi(NiceServer.User user, double kg) {
		JsonElement h = user.info.get("user_height");
		if (h == null || !number(h.getAsString().split(" ")[0])) {
			return 0;
		}
		double m = Double.parseDouble(h.getAsString().split(" ")[0]) / 100;
		return m <= 0 ? 0 : Math.round(kg / (m * m) * 10) / 10.0;
	}

	/** The record's one-line note: its phase, its range or its change since the record before. */
	private static String tip(NiceServer.User user, String key, JsonObject r) {
		List<JsonObject> all = sorted(user, key);
		JsonObject before = null;
		for (JsonObject o : all) {
			if (o.get("ctime").getAsLong() < r.get("ctime").getAsLong()
					&& (!"temperature".equals(key) || o.get("is_bbt").getAsInt() == 1)) {
				before = o;
			}
		}
		switch (key) {
			case "temperature":
				// High phase: 0.2 °C above the mean of the 6 readings before it.
				double sum = 0;
				int n = 0;
				for (int i = all.size() - 1; i >= 0 && n < 6; i--) {
					JsonObject o = all.get(i);
					if (o.get("ctime").getAsLong() < r.get("ctime").getAsLong() && o.get("is_bbt").getAsInt() == 1) {
						sum += o.get("tiwen").getAsDouble();
						n++;
					}
				}
				if (n == 0) {
					return "First record";
				}
				return r.get("tiwen").getAsDouble() >= sum / n + 0.2 ? "High temperature phase" : "Low temperature phase";
			case "fetal":
				return "1".equals(status(user, key, r)) ? "Normal (120-160 bpm)" : "Out of the normal range (120-160 bpm)";
			case "health-fetalmove":
				return normalMove(r) ? "Fetal movement normal" : "Fetal movement abnormal";
			default:
				if (before == null) {
					return "First record";
				}
				double change = r.get("weight").getAsDouble() - before.get("weight").getAsDouble();
				return String.format("%s %.1f kg since last time", change >= 0 ? "Up" : "Down", Math.abs(change));
		}
	}

	/** A chart page: one entry a day, newest first; a day without a record has val "0". */
	private static JsonArray curve(NiceServer.Call call, String key, boolean bbtOnly) {
		List<JsonObject> records = new ArrayList<JsonObject>();
		for (JsonObject r : sorted(call.user, key)) {
			if (!"temperature".equals(key) || !bbtOnly || r.get("is_bbt").getAsInt() == 1) {
				records.add(r);
			}
		}
		JsonArray page = new JsonArray();
		if (records.isEmpty()) {
			return page;
		}
		LocalDate today = LocalDate.now();
		LocalDate first = LocalDate.parse(day(records.get(0).get("ctime").getAsLong()));
		LocalDate from;
		LocalDate to;
		String ctime = call.param("ctime");
		if (number(ctime)) {
			LocalDate anchor = LocalDate.parse(day(Long.parseLong(ctime)));
			if ("2".equals(call.param("slither_type"))) {
				from = anchor.plusDays(1);
				to = anchor.plusDays(PAGE_DAYS).isAfter(today) ? today : anchor.plusDays(PAGE_DAYS);
			} else {
				to = anchor.minusDays(1);
				from = anchor.minusDays(PAGE_DAYS);
				if (to.isBefore(first)) {
					return page;
				}
			}
		} else {
			to = today;
			from = today.minusDays(PAGE_DAYS - 1);
			String date = call.param("date");
			if (date != null && date.matches("\\d{4}-\\d{2}-\\d{2}") && LocalDate.parse(date).isBefore(from)) {
				from = LocalDate.parse(date).minusDays(7);
			}
		}
		Map<String, JsonObject> byDay = new LinkedHashMap<String, JsonObject>();
		for (JsonObject r : records) {
			byDay.put(day(r.get("ctime").getAsLong()), r);
		}
		for (LocalDate d = to; !d.isBefore(from); d = d.minusDays(1)) {
			JsonObject r = byDay.get(d.toString());
			JsonObject o = new JsonObject();
			o.addProperty("cdate", d.toString());
			if (r == null) {
				o.addProperty("ctime", String.valueOf(d.atStartOfDay(ZoneId.systemDefault()).toEpochSecond()));
				o.addProperty("tid", "0");
				o.addProperty("val", "0");
				o.addProperty("fahrenheit", "0");
				o.addProperty("is_bbt", "0");
				o.addProperty("during", "0");
				o.addProperty("normal", "1");
				o.addProperty("status", "1");
				o.addProperty("tishi", "Not measured");
				o.addProperty("tishi1", "Not measured");
			} else {
				String status = status(call.user, key, r);
				String tip = tip(call.user, key, r);
				o.addProperty("ctime", r.get("ctime").getAsString());
				o.addProperty("tid", r.get("tid").getAsString());
				o.addProperty("val", value(key, r));
				o.addProperty("fahrenheit", r.has("fahrenheit") ? r.get("fahrenheit").getAsString() : "0");
				o.addProperty("is_bbt", r.has("is_bbt") ? r.get("is_bbt").getAsString() : "1");
				o.addProperty("during", r.has("during") ? r.get("during").getAsString() : "0");
				o.addProperty("normal", "0".equals(status) ? "0" : "1");
				o.addProperty("status", status);
				o.addProperty("tishi", tip);
				o.addProperty("tishi1", tip);
				o.addProperty("tip", tip);
			}
			page.add(o);
		}
		return page;
	}

	/** A history page: the records before ctime_stamp, newest first, grouped by month. */
	private static JsonObject history(NiceServer.Call call, String key) {
		String before = call.param("ctime_stamp");
		long limit = number(before) ? Long.parseLong(before) : Long.MAX_VALUE;
		List<JsonObject> records = sorted(call.user, key);
		Map<String, JsonArray> months = new LinkedHashMap<String, JsonArray>();
		String last = before == null ? "0" : before;
		int n = 0;
		for (int i = records.size() - 1; i >= 0 && n < LIST_PAGE; i--) {
			JsonObject r = records.get(i);
			if (r.get("ctime").getAsLong() >= limit) {
				continue;
			}
			JsonObject o = new JsonObject();
			o.addProperty("tid", r.get("tid").getAsString());
			o.addProperty("ctime", r.get("ctime").getAsString());
			o.addProperty("result", value(key, r));
			o.addProperty("fahrenheit", r.has("fahrenheit") ? r.get("fahrenheit").getAsString() : "");
			o.addProperty("status", status(call.user, key, r));
			o.addProperty("tip", tip(call.user, key, r));
			months.computeIfAbsent(day(r.get("ctime").getAsLong()).substring(0, 7), m -> new JsonArray()).add(o);
			last = r.get("ctime").getAsString();
			n++;
		}
		JsonArray list = new JsonArray();
		for (Map.Entry<String, JsonArray> m : months.entrySet()) {
			JsonObject group = new JsonObject();
			group.addProperty("name", m.getKey());
			group.add("data", m.getValue());
			list.add(group);
		}
		JsonObject reply = new JsonObject();
		reply.add("list", list);
		reply.addProperty("ctime_stamp", last);
		return reply;
	}

	/** One record's detail (NewTemperature|NewWeight|NewFetal/detail). */
	private static Object detail(NiceServer server, NiceServer.Call call, String key) throws Exception {
		JsonObject r = find(call.user, key, call.param("tid"));
		if (r == null) {
			return NiceServer.fail("Record not found");
		}
		JsonObject reply = NiceServer.ok("");
		reply.addProperty("tid", r.get("tid").getAsString());
		reply.addProperty("ctime", r.get("ctime").getAsString());
		String tip = tip(call.user, key, r);
		reply.addProperty("tip", tip);
		reply.add("wiki", tips(server, key));
		switch (key) {
			case "temperature":
				reply.addProperty("result", r.get("tiwen").getAsString());
				reply.addProperty("enough_sleep", r.get("enough_sleep").getAsString());
				reply.addProperty("forecast", "0");
				reply.addProperty("days", "0");
				reply.addProperty("suggest", tip);
				break;
			case "fetal":
				reply.addProperty("fetal", r.get("fetal").getAsString());
				reply.addProperty("datas", r.get("datas").getAsString());
				reply.addProperty("title", day(r.get("ctime").getAsLong()));
				reply.addProperty("max", 160);
				reply.addProperty("min", 120);
				reply.addProperty("suggest", "A normal fetal heart rate is 120-160 bpm.");
				break;
			default:
				double kg = r.get("weight").getAsDouble();
				JsonObject before = null;
				for (JsonObject o : sorted(call.user, key)) {
					if (o.get("ctime").getAsLong() < r.get("ctime").getAsLong()) {
						before = o;
					}
				}
				double change = before == null ? 0 : kg - before.get("weight").getAsDouble();
				reply.addProperty("weight", r.get("weight").getAsString());
				reply.addProperty("bmi", String.valueOf(bmi(call.user, kg)));
				reply.addProperty("change_status", change > 0 ? "1" : "0");
				reply.addProperty("change_value", String.format("%.1f", Math.abs(change)));
				JsonElement target = call.user.info.get("user_target_weight");
				reply.addProperty("compare", target != null && number(target.getAsString().split(" ")[0])
						? String.format("%.1f", kg - Double.parseDouble(target.getAsString().split(" ")[0])) : "--");
				reply.addProperty("user_stage_name", day(r.get("ctime").getAsLong()));
				reply.addProperty("suggest", "BMI " + bmi(call.user, kg) + "; the normal range is 18.5-24.");
				break;
		}
		return reply;
	}

	private static JsonObject fetalMoveDetail(NiceServer server, JsonObject r) throws Exception {
		JsonObject o = new JsonObject();
		o.addProperty("fmid", r.get("fmid").getAsString());
		o.addProperty("tid", r.get("fmid").getAsString());
		o.addProperty("during", r.get("during").getAsString());
		o.addProperty("times", r.get("times").getAsString());
		o.addProperty("ctime", r.get("ctime").getAsString());
		o.addProperty("normal", normalMove(r) ? "1" : "0");
		o.addProperty("tip", normalMove(r) ? "Fetal movement normal" : "Fetal movement abnormal");
		o.addProperty("suggest", normalMove(r)
				? "The baby moved " + r.get("times").getAsString() + " times in " + r.get("during").getAsString() + " minutes."
				: "Fewer than 10 movements in 2 hours: see your doctor.");
		o.add("wiki", tips(server, "fetalmove"));
		return o;
	}

	/** The tips of a kind: the wiki articles health-tips.json names for it, with their titles. */
	private static JsonArray tips(NiceServer server, String kind) throws Exception {
		JsonArray wiki = new JsonArray();
		for (JsonElement aid : server.content("health-tips.json").getAsJsonObject().getAsJsonArray(kind)) {
			for (JsonElement a : server.content("wiki-articles.json").getAsJsonObject().getAsJsonArray("articles")) {
				if (a.getAsJsonObject().get("aid").getAsString().equals(aid.getAsString())) {
					JsonObject w = new JsonObject();
					w.addProperty("aid", aid.getAsString());
					w.addProperty("title", a.getAsJsonObject().get("title").getAsString());
					wiki.add(w);
				}
			}
		}
		return wiki;
	}

	// ---- overview ----

	private static List<String> order(NiceServer server, NiceServer.User user) throws Exception {
		List<String> order = new ArrayList<String>();
		if (user.data.has("health-items")) {
			for (String tid : user.data.get("health-items").getAsString().split(",")) {
				order.add(tid);
			}
			return order;
		}
		for (JsonElement e : server.content("health-items.json").getAsJsonArray()) {
			order.add(e.getAsJsonObject().get("tid").getAsString());
		}
		return order;
	}

	private static JsonObject item(JsonArray all, String tid, String status) {
		for (JsonElement e : all) {
			if (e.getAsJsonObject().get("tid").getAsString().equals(tid)) {
				JsonObject o = e.getAsJsonObject().deepCopy();
				o.addProperty("status", status);
				return o;
			}
		}
		return null;
	}

	private static JsonObject card(NiceServer server, NiceServer.User user, String tid) throws Exception {
		JsonObject card = item(server.content("health-items.json").getAsJsonArray(), tid, "1");
		String key = null;
		for (String[] c : CARDS) {
			if (c[0].equals(tid)) {
				key = c[1];
			}
		}
		JsonArray data = new JsonArray();
		List<JsonObject> records = key == null ? new ArrayList<JsonObject>() : sorted(user, key);
		for (int i = Math.max(0, records.size() - 8); i < records.size(); i++) {
			JsonObject r = records.get(i);
			JsonObject o = new JsonObject();
			o.addProperty("record", "1");
			o.addProperty("cdate", day(r.get("ctime").getAsLong()));
			o.addProperty("result", value(key, r));
			o.addProperty("fahrenheit", r.has("fahrenheit") ? r.get("fahrenheit").getAsString() : "");
			o.addProperty("normal", "0".equals(status(user, key, r)) ? "0" : "1");
			o.addProperty("ctime_stamp", r.get("ctime").getAsLong());
			data.add(o);
		}
		if (data.size() == 0) {
			JsonObject o = new JsonObject();
			o.addProperty("record", "0");
			o.addProperty("cdate", LocalDate.now().toString());
			o.addProperty("result", "0");
			o.addProperty("normal", "1");
			o.addProperty("ctime_stamp", -1);
			data.add(o);
		}
		card.add("data", data);
		return card;
	}

	// ---- helpers ----

	private static String day(long seconds) {
		return Instant.ofEpochSecond(seconds).atZone(ZoneId.systemDefault()).toLocalDate().toString();
	}

	private static boolean number(String s) {
		if (s == null || s.isEmpty()) {
			return false;
		}
		try {
			Double.parseDouble(s);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
