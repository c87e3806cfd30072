// Server replacement: the Sport endpoints (see NiceServer).
// The plans (per stage "0"/"2"/"3" and grade "1"-"3") and their movements come from
// data/sport-plans.json, the stage targets from data/sport-targets.json. A plan is unlocked once
// the user has completed the grade below it (WomanSport/add_record, kept per user). The video
// package of a plan is a zip this class makes at run time: one entry per movement video and gif,
// each holding the movement's title as a stand-in for the media.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class Sport {

	static void register(final NiceServer server) {
		// Completions of each plan ("stage_grade") by all users of this server.
		final Map<String, Integer> joined = new ConcurrentHashMap<String, Integer>();

		server.on("WomanSport", "homepage", call -> {
			JsonObject plans = server.content("sport-plans.json").getAsJsonObject().getAsJsonObject("plans");
			JsonObject reply = new JsonObject();
			for (Map.Entry<String, JsonElement> stage : plans.entrySet()) {
				JsonObject grades = new JsonObject();
				for (Map.Entry<String, JsonElement> grade : stage.getValue().getAsJsonObject().entrySet()) {
					JsonObject plan = grade.getValue().getAsJsonObject();
					JsonObject item = new JsonObject();
					item.add("title", plan.get("title"));
					item.add("duration", plan.get("duration"));
					item.addProperty("movement", String.valueOf(plan.getAsJsonArray("moves").size()));
					item.add("intensity", plan.get("intensity"));
					item.addProperty("grade", Integer.parseInt(grade.getKey()));
					int below = Integer.parseInt(grade.getKey()) - 1;
					item.addProperty("unlock", below == 0 || done(call.user, stage.getKey(), String.valueOf(below)) > 0 ? "1" : "0");
					grades.add(grade.getKey(), item);
				}
				reply.add(stage.getKey(), grades);
			}
			return reply;
		});

		server.on("WomanSport", "target", call -> server.content("sport-targets.json"));

		server.on("WomanSport", "detail", call -> {
			String stage = call.param("stage_flag");
			String grade = call.param("grade");
			JsonObject plan = plan(server, stage, grade);
			if (plan == null) {
				return NiceServer.fail("no plan for stage " + stage + " grade " + grade);
			}
			JsonObject reply = new JsonObject();
			reply.add("title", plan.get("title"));
			reply.add("duration", plan.get("duration"));
			reply.addProperty("intensity", plan.get("intensity").getAsString());
			reply.add("repeat", plan.get("repeat"));
			reply.add("bg", plan.get("bg"));
			reply.addProperty("movement", String.valueOf(plan.getAsJsonArray("moves").size()));
			reply.addProperty("join_num", String.valueOf(joined.getOrDefault(stage + "_" + grade, 0)));
			reply.addProperty("video_zip_v2", server.site() + "index.php?mod=WomanSport&act=video_zip&stage_flag="
					+ stage + "&grade=" + grade);
			reply.add("movement_detail", movements(server, plan));
			return reply;
		});

		// The plan's video package (the link detail gives), downloaded without a token.
		server.onPublic("WomanSport", "video_zip", call -> {
			JsonObject plan = plan(server, call.param("stage_flag"), call.param("grade"));
			if (plan == null) {
				return NiceServer.fail("no plan");
			}
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ZipOutputStream zip = new ZipOutputStream(bytes);
			for (JsonElement element : movements(server, plan)) {
				JsonObject move = element.getAsJsonObject();
				for (String file : new String[] {"video_name", "video_gif"}) {
					zip.putNextEntry(new ZipEntry(move.get(file).getAsString()));
					zip.write(move.get("title").getAsString().getBytes(StandardCharsets.UTF_8));
					zip.closeEntry();
				}
			}
			zip.close();
			return bytes.toByteArray();
		});

		server.on("WomanSport", "add_record", call -> {
			String stage = call.param("stage_flag");
			String grade = call.param("grade");
			JsonObject plan = plan(server, stage, grade);
			if (plan == null) {
				return NiceServer.fail("no plan for stage " + stage + " grade " + grade);
			}
			if (!call.user.data.has("sportRecords")) {
				call.user.data.add("sportRecords", new JsonObject());
			}
			JsonObject records = call.user.data.getAsJsonObject("sportRecords");
			int times = done(call.user, stage, grade) + 1;
			records.addProperty(stage + "_" + grade, times);
			joined.merge(stage + "_" + grade, 1, Integer::sum);
			return NiceServer.ok(plan.get("title").getAsString() + " completed " + times + (times == 1 ? " time" : " times"));
		});
	}

	private static JsonObject plan(NiceServer server, String stage, String grade) throws java.io.IOException {
		JsonObject plans = server.content("sport-plans.json").getAsJsonObject().getAsJsonObject("plans");
		if (stage == null || grade == null || !plans.has(stage) || !plans.getAsJsonObject(stage).has(grade)) {
			return null;
		}
		return plans.getAsJsonObject(stage).getAsJsonObject(grade);
	}

	private static JsonArray movements(NiceServer server, JsonObject plan) throws java.io.IOException {
		JsonObject moves = server.content("sport-plans.json").getAsJsonObject().getAsJsonObject("moves");
		JsonArray list = new JsonArray();
		for (JsonElement id : plan.getAsJsonArray("moves")) {
			list.add(moves.get(id.getAsString()));
		}
		return list;
	}

	/** How often the user has completed the plan. */
	private static int done(NiceServer.User user, String stage, String grade) {
		JsonObject records = user.data.getAsJsonObject("sportRecords");
		return records != null && records.has(stage + "_" + grade) ? records.get(stage + "_" + grade).getAsInt() : 0;
	}
}
