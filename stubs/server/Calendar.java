// Server replacement: the Calendar endpoints (see NiceServer).
// WomanCalendar/save takes the marks the calendar screens send and keeps them for the user:
// "datas" = "yyyy-MM-dd_type_add_forecast;..." (type 1 period start, 2 period end, 3 intercourse;
// add 1 sets the mark, 0 removes it), or the older form cdate + menses (1 start, 2 end) +
// sameroom (1/0). save and get_params answer the user's periods, intercourse days, the cycle and
// period lengths worked out from the recorded periods (else the profile's) and the ovulation days.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

class Calendar {

	static void register(final NiceServer server) {
		server.on("WomanCalendar", "save", call -> {
			JsonObject marks = marks(call.user);
			String datas = call.param("datas");
			List<String[]> changes = new ArrayList<String[]>();
			if (datas != null) {
				for (String entry : datas.split(";")) {
					changes.add(entry.split("_"));
				}
			} else if (call.param("cdate") != null) {
				if ("1".equals(call.param("menses")) || "2".equals(call.param("menses"))) {
					changes.add(new String[] {call.param("cdate"), call.param("menses"), "1"});
				}
				changes.add(new String[] {call.param("cdate"), "3", "1".equals(call.param("sameroom")) ? "1" : "0"});
			}
			if (changes.isEmpty()) {
				return NiceServer.fail("nothing to save");
			}
			// Checked all first, so a bad entry changes nothing.
			for (String[] change : changes) {
				if (change.length < 3 || !change[1].matches("[123]") || !change[2].matches("[01]")) {
					return NiceServer.fail("bad entry " + String.join("_", change));
				}
				try {
					LocalDate.parse(change[0]);
				} catch (DateTimeParseException e) {
					return NiceServer.fail("bad date " + change[0]);
				}
			}
			for (String[] change : changes) {
				JsonObject set = change[1].equals("3") ? marks.getAsJsonObject("sameroom")
						: marks.getAsJsonObject("menses");
				if (change[2].equals("1")) {
					set.addProperty(change[0], Integer.parseInt(change[1]));
				} else {
					set.remove(change[0]);
				}
			}
			JsonObject reply = params(call.user, marks);
			reply.addProperty("status", 1);
			reply.addProperty("msg", "saved");
			return reply;
		});
		server.on("WomanCalendar", "get_params", call -> params(call.user, marks(call.user)));
	}

	/** The user's marks: menses {date: 1 start / 2 end}, sameroom {date: 3}. */
	private static JsonObject marks(NiceServer.User user) {
		if (!user.data.has("calendar")) {
			JsonObject marks = new JsonObject();
			marks.add("menses", new JsonObject());
			marks.add("sameroom", new JsonObject());
			user.data.add("calendar", marks);
		}
		return user.data.getAsJsonObject("calendar");
	}

	private static JsonObject params(NiceServer.User user, JsonObject marks) {
		TreeMap<String, Integer> menses = new TreeMap<String, Integer>();
		for (Map.Entry<String, com.google.gson.JsonElement> e : marks.getAsJsonObject("menses").entrySet()) {
			menses.put(e.getKey(), e.getValue().getAsInt());
		}
		// Each start with the first end before the next start.
		List<LocalDate[]> periods = new ArrayList<LocalDate[]>();
		LocalDate start = null;
		for (Map.Entry<String, Integer> e : menses.entrySet()) {
			if (e.getValue() == 1) {
				if (start != null) {
					periods.add(new LocalDate[] {start, null});
				}
				start = LocalDate.parse(e.getKey());
			} else if (start != null) {
				periods.add(new LocalDate[] {start, LocalDate.parse(e.getKey())});
				start = null;
			}
		}
		if (start != null) {
			periods.add(new LocalDate[] {start, null});
		}
		int mensesLen = number(user.info, "user_period_days");
		int cycleLen = number(user.info, "user_period_cycle");
		int days = 0;
		int ended = 0;
		for (LocalDate[] p : periods) {
			if (p[1] != null) {
				days += ChronoUnit.DAYS.between(p[0], p[1]) + 1;
				ended++;
			}
		}
		if (ended > 0) {
			mensesLen = Math.round((float) days / ended);
		}
		if (periods.size() > 1) {
			long span = ChronoUnit.DAYS.between(periods.get(0)[0], periods.get(periods.size() - 1)[0]);
			cycleLen = Math.round((float) span / (periods.size() - 1));
		}
		JsonArray mensesArray = new JsonArray();
		TreeSet<String> ovulation = new TreeSet<String>();
		for (int i = 0; i < periods.size(); i++) {
			LocalDate[] p = periods.get(i);
			JsonArray pair = new JsonArray();
			pair.add(p[0].toString());
			pair.add((p[1] != null ? p[1] : p[0].plusDays(Math.max(mensesLen, 1) - 1)).toString());
			mensesArray.add(pair);
			// Ovulation 14 days before the next start (the recorded one, else the predicted one).
			LocalDate next = i + 1 < periods.size() ? periods.get(i + 1)[0] : p[0].plusDays(cycleLen);
			if (cycleLen > 0) {
				ovulation.add(next.minusDays(14).toString());
			}
		}
		JsonArray sameroom = new JsonArray();
		for (String date : new TreeSet<String>(marks.getAsJsonObject("sameroom").keySet())) {
			JsonObject day = new JsonObject();
			day.addProperty("cdate", date);
			sameroom.add(day);
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("cycle_len", cycleLen);
		reply.addProperty("menses_len", mensesLen);
		reply.add("menses", mensesArray);
		JsonArray ovulationArray = new JsonArray();
		for (String date : ovulation) {
			ovulationArray.add(date);
		}
		reply.add("ovulation", ovulationArray);
		reply.add("sameroom", sameroom);
		return reply;
	}

	private static int number(JsonObject info, String field) {
		try {
			return info.has(field) ? Integer.parseInt(info.get(field).getAsString()) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
