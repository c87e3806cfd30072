// Server replacement: the Home endpoints (see NiceServer): the home popup and drawer shop entry
// (data/home-marketing.json) and the daily visit record, which offers the optional update of
// data/home-release.json on the user's first visit of a day (visit days kept in "home-visits").
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;

class Home {

	static void register(final NiceServer server) {
		// The same for every user (content), like the open-screen config.
		server.onPublic("WomanHealth", "getMarketing", call -> server.content("home-marketing.json"));
		server.on("WomanOauth", "daily_record", call -> {
			JsonPrimitive today = new JsonPrimitive(LocalDate.now().toString());
			if (!call.user.data.has("home-visits")) {
				call.user.data.add("home-visits", new JsonArray());
			}
			JsonArray visits = call.user.data.getAsJsonArray("home-visits");
			boolean first = !visits.contains(today);
			if (first) {
				visits.add(today);
			}
			boolean update = server.content("home-release.json").getAsJsonObject().get("optional_update").getAsBoolean();
			JsonObject reply = NiceServer.ok("Recorded");
			reply.addProperty("upgrade", first && update ? "1" : "0");
			return reply;
		});
	}
}
