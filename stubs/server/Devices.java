// Server replacement: the Devices endpoints (see NiceServer): binding the Bluetooth devices
// (WomanBind, Temperature/bind_device of the old screens), their firmware (Bind/save_version) and
// the thermometer's measure result. Bound devices are kept per user in data "devices" by type
// ("1" thermometer, "2" Doppler, "3" scale); the newest firmware per type is devices-firmware.json.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class Devices {

	/** Which account holds each device (by mac): a device is bound to one account at a time. */
	private static final Map<String, String> OWNERS = new ConcurrentHashMap<String, String>();

	static void register(final NiceServer server) {
		server.on("WomanBind", "bind_device", call -> bind(call));
		server.on("WomanBind", "unbind_device", call -> unbind(call));
		server.on("Temperature", "bind_device", call -> {
			// The old screens number their devices 0 thermometer, 1 Doppler.
			call.params.put("type", "0".equals(call.param("type")) ? "1" : "1".equals(call.param("type")) ? "2" : "");
			return bind(call);
		});
		server.on("Temperature", "unbind_device", call -> unbind(call));
		server.on("WomanBind", "get_bind_info", call -> {
			JsonArray list = new JsonArray();
			JsonObject firmware = server.content("devices-firmware.json").getAsJsonObject();
			for (Map.Entry<String, JsonElement> e : devices(call).entrySet()) {
				JsonObject item = e.getValue().getAsJsonObject().deepCopy();
				JsonObject fw = new JsonObject();
				fw.addProperty("newest_version", firmware.has(e.getKey()) ? firmware.get(e.getKey()).getAsString() : "");
				if (item.has("version")) {
					fw.addProperty("version", item.get("version").getAsString());
				}
				item.add("firmware", fw);
				list.add(item);
			}
			return list;
		});
		server.on("Bind", "save_version", call -> {
			JsonObject device = devices(call).getAsJsonObject(call.param("type"));
			if (device == null || !device.get("mac").getAsString().equalsIgnoreCase(String.valueOf(call.param("mac")))) {
				return NiceServer.fail("device not bound");
			}
			device.addProperty("version", call.param("version"));
			return NiceServer.ok("saved");
		});
		// The oldest thermometer screens: today's last reading and the recent ones, oldest first.
		server.on("Temperature", "get_today_bbt", call -> {
			JsonArray tips = server.content("devices-bbt-tips.json").getAsJsonArray();
			JsonObject today = new JsonObject();
			for (JsonElement e : readings(call)) {
				JsonObject r = e.getAsJsonObject();
				if (LocalDate.now().toString().equals(r.get("cdate").getAsString())
						&& (!today.has("ctime_stamp") || r.get("ctime").getAsLong() >= today.get("ctime_stamp").getAsLong())) {
					today = bbt(r, tips);
				}
			}
			return today;
		});
		server.on("Temperature", "get_recent_bbt", call -> {
			JsonArray tips = server.content("devices-bbt-tips.json").getAsJsonArray();
			List<JsonObject> recent = new ArrayList<JsonObject>();
			for (JsonElement e : readings(call)) {
				if (!LocalDate.parse(e.getAsJsonObject().get("cdate").getAsString()).isBefore(LocalDate.now().minusDays(30))) {
					recent.add(bbt(e.getAsJsonObject(), tips));
				}
			}
			recent.sort((a, b) -> Long.compare(a.get("ctime_stamp").getAsLong(), b.get("ctime_stamp").getAsLong()));
			JsonArray list = new JsonArray();
			recent.forEach(list::add);
			return list;
		});
		// One day's readings (ctime_stamp: a moment of that day), newest first.
		server.on("Temperature", "get_tiwen_by_date", call -> {
			JsonArray tips = server.content("devices-bbt-tips.json").getAsJsonArray();
			String day = LocalDateTime.ofInstant(Instant.ofEpochSecond((long) number(call.param("ctime_stamp"))),
					ZoneId.systemDefault()).toLocalDate().toString();
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonElement e : readings(call)) {
				if (day.equals(e.getAsJsonObject().get("cdate").getAsString())) {
					found.add(bbt(e.getAsJsonObject(), tips));
				}
			}
			found.sort((a, b) -> Long.compare(b.get("ctime_stamp").getAsLong(), a.get("ctime_stamp").getAsLong()));
			JsonArray list = new JsonArray();
			found.forEach(list::add);
			return list;
		});
		// A reading typed on the old edit screen: bbt "tiwen-ctime", with its symptoms and period marks.
		server.on("Temperature", "save_bbt", call -> {
			String[] bbt = String.valueOf(call.param("bbt")).split("-");
			double tiwen = bbt.length == 2 ? number(bbt[0]) : 0;
			if (tiwen < 35 || tiwen > 42 || number(bbt[bbt.length - 1]) <= 0) {
				return NiceServer.fail("Temperature out of range");
			}
			long ctime = (long) number(bbt[1]);
			// A past day's reading, edited, comes back at its own moment: it is changed in place.
			for (JsonElement e : readings(call)) {
				if (e.getAsJsonObject().get("ctime").getAsLong() == ctime) {
					edit(e.getAsJsonObject(), call, bbt[0]);
					return NiceServer.ok("Saved");
				}
			}
			JsonObject r = new JsonObject();
			long id = call.user.data.has("health-next-id") ? call.user.data.get("health-next-id").getAsLong() : 1;
			call.user.data.addProperty("health-next-id", id + 1);
			r.addProperty("stid", id);
			r.addProperty("tid", String.valueOf(id));
			r.addProperty("uid", call.user.uid);
			r.addProperty("ctime", ctime);
			r.addProperty("cdate", LocalDateTime.ofInstant(Instant.ofEpochSecond(ctime), ZoneId.systemDefault()).toLocalDate().toString());
			r.addProperty("is_bbt", 1);
			r.addProperty("is_manual", (int) number(call.param("is_manual")));
			edit(r, call, bbt[0]);
			if (!call.user.data.has("temperature")) {
				call.user.data.add("temperature", new JsonArray());
			}
			readings(call).add(r);
			return NiceServer.ok("Saved");
		});
		// The old edit screen's day (date yyyy-MM-dd or yyyyMMdd): its newest reading, in °F as the screen
		// shows and takes it, to be saved back with save_bbt; without one, only the act for a new reading.
		server.on("Temperature", "bbt_detail_edit", call -> {
			JsonObject day = new JsonObject();
			for (JsonElement e : readings(call)) {
				JsonObject r = e.getAsJsonObject();
				if (r.get("cdate").getAsString().replace("-", "").equals(String.valueOf(call.param("date")).replace("-", ""))
						&& (!day.has("ctime_stamp") || r.get("ctime").getAsLong() >= day.get("ctime_stamp").getAsLong())) {
					day = bbt(r, server.content("devices-bbt-tips.json").getAsJsonArray());
					day.addProperty("tiwen", r.get("fahrenheit").getAsString());
				}
			}
			day.addProperty("action", "save_bbt");
			return day;
		});
		// Changing a reading: the act that get_today_bbt / get_recent_bbt / get_tiwen_by_date name in "action".
		server.on("Temperature", "edit_bbt", call -> {
			for (JsonElement e : readings(call)) {
				if (e.getAsJsonObject().get("tid").getAsString().equals(call.param("tid"))) {
					double tiwen = number(call.param("tiwen"));
					if (tiwen < 35 || tiwen > 42) {
						return NiceServer.fail("Temperature out of range");
					}
					edit(e.getAsJsonObject(), call, call.param("tiwen"));
					return NiceServer.ok("Saved");
				}
			}
			return NiceServer.fail("Reading not found");
		});
		// The analysis of the thermometer's latest reading: its id and the phase it points to.
		server.on("WomanTemperature", "measure_result", call -> {
			JsonObject last = call.user.data.getAsJsonObject("devices-last-measure");
			if (last == null) {
				return NiceServer.fail("no measurement");
			}
			JsonObject reply = NiceServer.ok("ok");
			reply.addProperty("tid", last.get("tid").getAsString());
			double tiwen = last.get("tiwen").getAsDouble();
			// Forecast as the app's own offline analysis bands it: 0 low, 1 normal, 2 raised, 3 high, 4 fever.
			reply.addProperty("forecast", String.valueOf(tiwen <= 36.3 ? 0 : tiwen <= 37.2 ? 1 : tiwen <= 38.3 ? 2 : tiwen <= 39.0 ? 3 : 4));
			return reply;
		});
	}

	/** The old thermometer screens' view of one reading (kept by WomanTemperature/save under "temperature"). */
	private static JsonObject bbt(JsonObject r, JsonArray tips) {
		JsonObject b = new JsonObject();
		LocalDateTime at = LocalDateTime.ofInstant(Instant.ofEpochSecond(r.get("ctime").getAsLong()), ZoneId.systemDefault());
		double tiwen = r.get("tiwen").getAsDouble();
		b.addProperty("tid", r.get("tid").getAsInt());
		b.addProperty("tiwen", r.get("tiwen").getAsString());
		b.addProperty("cdate", at.toLocalDate().toString());
		b.addProperty("ctime", String.format("%02d:%02d", at.getHour(), at.getMinute()));
		b.addProperty("ctime_stamp", r.get("ctime").getAsString());
		b.addProperty("is_bbt", r.get("is_bbt").getAsInt());
		b.addProperty("is_manual", r.get("is_manual").getAsInt());
		b.addProperty("unusual", r.has("unusual") ? r.get("unusual").getAsString() : "");
		b.addProperty("menses", r.has("menses") ? r.get("menses").getAsInt() : 0);
		b.addProperty("menses_end", r.has("menses_end") ? r.get("menses_end").getAsInt() : 0);
		b.addProperty("edit_field", "tiwen,menses,menses_end,unusual");
		b.addProperty("action", "edit_bbt");
		b.addProperty("tishi", tips.get(tiwen <= 36.3 ? 0 : tiwen <= 37.2 ? 1 : tiwen <= 38.3 ? 2 : tiwen <= 39.0 ? 3 : 4).getAsString());
		return b;
	}

	/** The fields the old edit screen sends: the temperature, the symptoms, the period marks it has ticked. */
	private static void edit(JsonObject r, NiceServer.Call call, String tiwen) {
		r.addProperty("tiwen", String.valueOf(number(tiwen)));
		r.addProperty("fahrenheit", String.valueOf(Math.round((number(tiwen) * 1.8 + 32) * 100) / 100.0));
		r.addProperty("unusual", call.param("unusual") == null ? "" : call.param("unusual"));
		for (String mark : new String[] {"menses", "menses_end"}) {
			if (String.valueOf(call.param(mark)).matches("\\d+")) {
				r.addProperty(mark, Integer.parseInt(call.param(mark)));
			}
		}
	}

	private static double number(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static JsonArray readings(NiceServer.Call call) {
		JsonArray list = call.user.data.getAsJsonArray("temperature");
		return list == null ? new JsonArray() : list;
	}

	private static JsonObject devices(NiceServer.Call call) {
		JsonObject devices = call.user.data.getAsJsonObject("devices");
		if (devices == null) {
			devices = new JsonObject();
			call.user.data.add("devices", devices);
		}
		return devices;
	}

	private static Object bind(NiceServer.Call call) {
		String type = call.param("type");
		String mac = call.param("mac");
		if (type == null || !type.matches("[123]") || mac == null || mac.isEmpty()) {
			return NiceServer.fail("unknown device");
		}
		String owner = OWNERS.putIfAbsent(mac.toUpperCase(), call.user.uid);
		if (owner != null && !owner.equals(call.user.uid)) {
			return NiceServer.fail("device bound by another account");
		}
		JsonObject before = devices(call).getAsJsonObject(type);
		if (before != null && !before.get("mac").getAsString().equalsIgnoreCase(mac)) {
			OWNERS.remove(before.get("mac").getAsString().toUpperCase());
		}
		JsonObject device = new JsonObject();
		device.addProperty("type", type);
		device.addProperty("mac", mac);
		device.addProperty("uid", call.user.uid);
		devices(call).add(type, device);
		return NiceServer.ok("bound");
	}

	private static Object unbind(NiceServer.Call call) {
		JsonObject device = devices(call).getAsJsonObject(String.valueOf(call.param("type")));
		if (device == null || !device.get("mac").getAsString().equalsIgnoreCase(String.valueOf(call.param("mac")))) {
			return NiceServer.fail("device not bound");
		}
		devices(call).remove(call.param("type"));
		OWNERS.remove(device.get("mac").getAsString().toUpperCase());
		return NiceServer.ok("unbound");
	}
}
