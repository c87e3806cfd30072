// Server replacement: the Ai endpoints (see NiceServer): the voice assistant's start page and its
// understanding of a sentence, by the rules in data/ai-rules.json (words that name an action, a kind of
// record and a day). Answers in the sentence's language (Chinese when it holds Chinese characters), which
// the user's start page then keeps ("ai-lang"); health data answers look at the user's records that the
// Health area keeps ("temperature", "fetal", "weight").
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;

class Ai {

	static void register(final NiceServer server) {
		// {title, tips:[...]} in the language the user last spoke.
		server.on("AI", "homepage", call -> {
			String lang = call.user.data.has("ai-lang") ? call.user.data.get("ai-lang").getAsString() : "en";
			return rules(server).getAsJsonObject("homepage").get(lang);
		});
		// s: the recognised sentence -> {action, action_type, date}.
		server.on("AI", "understand", call -> {
			String s = call.param("s");
			if (s == null || s.trim().isEmpty()) {
				return NiceServer.fail("Say something");
			}
			s = s.toLowerCase();
			String lang = s.matches(".*[\\u4e00-\\u9fff].*") ? "zh" : "en";
			call.user.data.addProperty("ai-lang", lang);
			JsonObject rules = rules(server);
			JsonObject action = match(rules, "actions", s);
			JsonObject kind = match(rules, "kinds", s);
			JsonObject reply = new JsonObject();
			if (action == null || (action.has("kind") && kind == null)) {
				reply.addProperty("action", "unknown");
				reply.addProperty("action_type", "");
				return reply;
			}
			reply.addProperty("action", action.get("action").getAsString());
			reply.addProperty("action_type", kind == null ? "" : kind.get(lang).getAsString());
			if ("health_data".equals(action.get("action").getAsString())) {
				JsonObject day = match(rules, "days", s);
				String date = day == null ? null : LocalDate.now().plusDays(day.get("offset").getAsInt()).toString();
				// The day asked for (or any day when none is named) must hold a record of that kind: else "-1".
				boolean found = false;
				JsonElement records = call.user.data.get(kind.get("records").getAsString());
				if (records != null && records.isJsonArray()) {
					for (JsonElement r : records.getAsJsonArray()) {
						String d = Instant.ofEpochSecond(r.getAsJsonObject().get("ctime").getAsLong())
								.atZone(ZoneId.systemDefault()).toLocalDate().toString();
						found |= date == null || date.equals(d);
					}
				}
				reply.addProperty("date", !found ? "-1" : date == null ? "" : date);
			}
			return reply;
		});
	}

	private static JsonObject rules(NiceServer server) throws java.io.IOException {
		return server.content("ai-rules.json").getAsJsonObject();
	}

	/** The first rule of the list whose words the sentence holds. */
	private static JsonObject match(JsonObject rules, String list, String s) {
		for (JsonElement rule : rules.getAsJsonArray(list)) {
			for (JsonElement word : rule.getAsJsonObject().getAsJsonArray("words")) {
				if (s.contains(word.getAsString())) {
					return rule.getAsJsonObject();
				}
			}
		}
		return null;
	}
}
