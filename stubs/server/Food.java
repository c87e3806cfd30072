// Server replacement: the Food endpoints (see NiceServer): foods with their nutrients per 100 g and
// "can I eat it" verdicts from data/food-foods.json; the nutrition query and the day's meal records
// are computed from those numbers; the user's meal records and collected foods are kept per user.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * Answers the food and nutrition calls from two sources. The first is the lists in
 * food-foods.json, looked up through server.content at each use. The second is two per-user arrays
 * in user.data: food_records, whose ueid ids come from the counter food_next, and food_collect, a
 * list of fids. Every nutrient sum goes through totals, which scales a food's per100g value by its
 * unit's grams times the count over 100. For example, 20 per 100 g with a 50 g unit eaten twice
 * gives 20. The result array follows the nutrient order of the data file, and the reply loops
 * index into it. The WomanFood and WomanNutrition calls name units by unit_id. The Nutrition and
 * Food calls name them by position in the food's units, which eaten turns into a unit_id and
 * unitPosition turns back.
 */
class Food {

	static final int PAGE_SIZE = 10;

	static void register(final NiceServer server) {
		// "Can I eat it": categories, foods of a category or matching a key (paged by from_fid), the verdict.
		server.on("WomanFoodAsk", "sort", call -> sorts(server, false));
		server.on("WomanFoodAsk", "getList", call -> canEatList(server, call.param("sid"), null, call.param("from_fid"), false));
		server.on("WomanFoodAsk", "search", call -> canEatList(server, null, call.param("key"), call.param("from_fid"), false));
		server.on("WomanFoodAsk", "search_en", call -> canEatList(server, null, call.param("key"), call.param("from_fid"), true));
		server.on("WomanFoodAsk", "high_search_en", call -> hot(server, true));
		server.on("WomanFoodAsk", "detail", call -> {
			JsonObject food = food(server, call.param("fid"));
			if (food == null) {
				return NiceServer.fail("没有这种食物");
			}
			int stage = stageIndex(call.param("stage_flag"));
			JsonObject prompt = new JsonObject();
			prompt.addProperty("val", food.getAsJsonArray("flags").get(stage).getAsString());
			prompt.addProperty("content", food.getAsJsonArray("prompt").get(stage).getAsString());
			JsonObject reply = NiceServer.ok("");
			reply.add("prompt", prompt);
			reply.add("content", food.get("content"));
			reply.add("ckwx", food.get("ckwx"));
			return reply;
		});
		server.on("WomanFoodAsk", "detail_en", call -> {
			JsonObject food = food(server, call.param("fid"));
			if (food == null) {
				return NiceServer.fail("No such food");
			}
			JsonObject reply = NiceServer.ok("");
			reply.add("content", food.get("content_en"));
			return reply;
		});

		// Foods for the nutrition query and meal records.
		server.on("WomanFood", "sort", call -> sorts(server, "2".equals(call.param("ltype"))));
		server.on("WomanFood", "high_search", call -> hot(server, "2".equals(call.param("ltype"))));
		server.on("WomanFood", "search", call -> {
			boolean en = "2".equals(call.param("ltype"));
			String key = call.param("key") == null ? "" : call.param("key").trim();
			JsonArray list = new JsonArray();
			for (JsonObject f : foods(server)) {
				if (!key.isEmpty() && name(f, en).toLowerCase().contains(key.toLowerCase()) && after(f, call.param("from_fid"))
						&& list.size() < PAGE_SIZE) {
					list.add(foodItem(f, en, call.user));
				}
			}
			return list;
		});
		// The foods of a category, paged by from_fid.
		server.on("WomanFood", "getList", call -> {
			boolean en = "2".equals(call.param("ltype"));
			JsonArray list = new JsonArray();
			for (JsonObject f : foods(server)) {
				if (f.get("sid").getAsString().equals(call.param("sid")) && after(f, call.param("from_fid")) && list.size() < PAGE_SIZE) {
					list.add(foodItem(f, en, call.user));
				}
			}
			return list;
		});
		// A food's units: grams (unit "0", 100 by default) and its portion (1 by default, the default unit).
		server.on("WomanFood", "food_unit", call -> {
			JsonObject food = food(server, call.param("fid"));
			JsonArray list = new JsonArray();
			if (food == null) {
				return list;
			}
			boolean en = "2".equals(call.param("ltype"));
			JsonArray units = food.getAsJsonArray("units");
			for (int i = 0; i < units.size(); i++) {
				JsonObject u = units.get(i).getAsJsonObject();
				JsonObject item = new JsonObject();
				item.addProperty("unit", u.get("unit_id").getAsString());
				item.addProperty("name", u.get(en ? "unit_name_en" : "unit_name").getAsString());
				item.addProperty("gram", u.get("grams").getAsString());
				item.addProperty("default_value", i == 0 ? "100" : "1");
				item.addProperty("default_unit", i == 1 ? "1" : "0");
				list.add(item);
			}
			return list;
		});
		server.on("WomanFood", "food_nutrition", call -> {
			JsonObject food = food(server, call.param("fid"));
			JsonArray list = new JsonArray();
			if (food == null) {
				return list;
			}
			boolean en = "2".equals(call.param("ltype"));
			for (JsonObject n : nutrients(server)) {
				JsonObject item = new JsonObject();
				item.addProperty("name", name(n, en));
				item.addProperty("mass", number(food.getAsJsonObject("per100g").get(n.get("key").getAsString()).getAsBigDecimal()));
				item.addProperty("unit", n.get("unit").getAsString());
				list.add(item);
			}
			return list;
		});

		// Collected foods: "fid-unit_id" (or a list "fid-ltype;...").
		server.on("WomanFood", "collect", call -> {
			int added = 0;
			for (String fid : fids(call.param("food"))) {
				if (food(server, fid) != null && !has(collected(call.user), fid)) {
					collected(call.user).add(fid);
					added++;
				}
			}
			return added > 0 ? NiceServer.ok("收藏成功") : NiceServer.fail("已经收藏过了");
		});
		server.on("WomanFood", "uncollect", call -> {
			int removed = 0;
			for (String fid : fids(call.param("food"))) {
				for (int i = collected(call.user).size() - 1; i >= 0; i--) {
					if (collected(call.user).get(i).getAsString().equals(fid)) {
						collected(call.user).remove(i);
						removed++;
					}
				}
			}
			return removed > 0 ? NiceServer.ok("已取消收藏") : NiceServer.fail("没有收藏这种食物");
		});
		server.on("WomanFood", "iscollect", call -> {
			List<String> fids = fids(call.param("food"));
			JsonObject reply = NiceServer.ok("");
			reply.addProperty("collect", !fids.isEmpty() && has(collected(call.user), fids.get(0)) ? 1 : 0);
			return reply;
		});
		server.on("WomanFood", "mycollect", call -> {
			boolean en = "2".equals(call.param("ltype"));
			JsonArray list = new JsonArray();
			for (JsonElement fid : collected(call.user)) {
				JsonObject item = foodItem(food(server, fid.getAsString()), en, call.user);
				item.addProperty("cid", fid.getAsString());
				list.add(item);
			}
			return list;
		});
		// Often eaten: the foods of the user's records, most recorded first.
		server.on("WomanFood", "myoften", call -> {
			boolean en = "2".equals(call.param("ltype"));
			java.util.Map<String, Integer> counts = new java.util.LinkedHashMap<String, Integer>();
			for (JsonElement r : records(call.user)) {
				counts.merge(r.getAsJsonObject().get("fid").getAsString(), 1, Integer::sum);
			}
			List<String> fids = new ArrayList<String>(counts.keySet());
			fids.sort((a, b) -> counts.get(b) - counts.get(a));
			JsonArray list = new JsonArray();
			for (String fid : fids) {
				list.add(foodItem(food(server, fid), en, call.user));
			}
			return list;
		});

		// The nutrition query: what the chosen foods hold, against the daily recommendation.
		server.on("WomanNutrition", "cal_element", call -> {
			JsonArray list = new JsonArray();
			BigDecimal[] totals = totals(server, parseFoods(call.param("foods")));
			List<JsonObject> nutrients = nutrients(server);
			boolean en = call.param("foods") != null && call.param("foods").contains("-2;");
			for (int i = 0; i < nutrients.size(); i++) {
				JsonObject n = nutrients.get(i);
				JsonObject item = new JsonObject();
				item.addProperty("name", name(n, en));
				item.addProperty("contains", number(totals[i]) + n.get("unit").getAsString());
				item.addProperty("mass", number(n.get("daily").getAsBigDecimal()) + n.get("unit").getAsString());
				item.addProperty("excess", totals[i].compareTo(n.get("daily").getAsBigDecimal()) > 0 ? "1" : "0");
				list.add(item);
			}
			return list;
		});

		// Meal records: type 0-5, foods "fid-unit_id-count-ltype;...", cdate (today if none).
		server.on("WomanNutrition", "addRecord", call -> {
			List<String[]> foods = parseFoods(call.param("foods"));
			if (foods.isEmpty() || call.param("type") == null) {
				return NiceServer.fail("请选择食物");
			}
			String date = call.param("cdate") == null || call.param("cdate").isEmpty()
					? java.time.LocalDate.now().toString() : call.param("cdate");
			for (String[] f : foods) {
				if (food(server, f[0]) == null || unit(food(server, f[0]), f[1]) == null) {
					return NiceServer.fail("没有这种食物");
				}
			}
			for (String[] f : foods) {
				JsonObject r = new JsonObject();
				int next = call.user.data.has("food_next") ? call.user.data.get("food_next").getAsInt() : 1;
				call.user.data.addProperty("food_next", next + 1);
				r.addProperty("ueid", String.valueOf(next));
				r.addProperty("cdate", date);
				r.addProperty("type", Integer.parseInt(call.param("type")));
				r.addProperty("fid", f[0]);
				r.addProperty("unit_id", f[1]);
				r.addProperty("count", number(new BigDecimal(f[2])));
				r.addProperty("ltype", f.length > 3 ? f[3] : "1");
				records(call.user).add(r);
			}
			return NiceServer.ok("添加成功");
		});
		server.on("WomanNutrition", "deleteRecord", call -> {
			JsonObject r = record(call.user, call.param("ueid"));
			if (r == null) {
				return NiceServer.fail("记录不存在");
			}
			records(call.user).remove(r);
			return NiceServer.ok("删除成功");
		});
		// food: "fid-unit_id-count".
		server.on("WomanNutrition", "modifyRecord", call -> {
			JsonObject r = record(call.user, call.param("ueid"));
			String[] f = call.param("food") == null ? new String[0] : call.param("food").replace(";", "").split("-");
			if (r == null || f.length < 3 || unit(food(server, r.get("fid").getAsString()), f[1]) == null) {
				return NiceServer.fail("修改失败");
			}
			r.addProperty("unit_id", f[1]);
			r.addProperty("count", number(new BigDecimal(f[2])));
			return NiceServer.ok("修改成功");
		});
		server.on("WomanNutrition", "getRecordByDate", call -> {
			String date = call.param("cdate") == null ? java.time.LocalDate.now().toString() : call.param("cdate");
			boolean en = "2".equals(call.param("ltype"));
			JsonArray meals = new JsonArray();
			for (int i = 0; i < 6; i++) {
				meals.add(new JsonArray());
			}
			List<String[]> eaten = new ArrayList<String[]>();
			for (JsonElement e : records(call.user)) {
				JsonObject r = e.getAsJsonObject();
				if (!r.get("cdate").getAsString().equals(date)) {
					continue;
				}
				JsonObject food = food(server, r.get("fid").getAsString());
				JsonObject unit = unit(food, r.get("unit_id").getAsString());
				JsonObject item = new JsonObject();
				item.addProperty("fid", r.get("fid").getAsString());
				item.addProperty("ueid", r.get("ueid").getAsString());
				item.addProperty("name", name(food, en));
				item.addProperty("detail", r.get("count").getAsString() + unit.get(en ? "unit_name_en" : "unit_name").getAsString());
				item.addProperty("ltype", r.get("ltype").getAsString());
				item.addProperty("unit_name", unit.get(en ? "unit_name_en" : "unit_name").getAsString());
				meals.get(r.get("type").getAsInt()).getAsJsonArray().add(item);
				eaten.add(new String[] {r.get("fid").getAsString(), r.get("unit_id").getAsString(), r.get("count").getAsString()});
			}
			BigDecimal[] totals = totals(server, eaten);
			List<JsonObject> nutrients = nutrients(server);
			JsonArray nutrition = new JsonArray();
			List<String> low = new ArrayList<String>();
			for (int i = 0; i < nutrients.size(); i++) {
				JsonObject n = nutrients.get(i);
				int percent = totals[i].multiply(BigDecimal.valueOf(100))
						.divide(n.get("daily").getAsBigDecimal(), 0, RoundingMode.HALF_UP).intValue();
				JsonObject item = new JsonObject();
				item.addProperty("key", n.get("key").getAsString());
				item.addProperty("name", name(n, en));
				item.addProperty("mass", number(totals[i]));
				item.addProperty("percent", percent);
				item.addProperty("unit", n.get("unit").getAsString());
				nutrition.add(item);
				if (percent < 100) {
					low.add(name(n, en));
				}
			}
			JsonObject reply = NiceServer.ok("");
			reply.addProperty("tip", eaten.isEmpty() ? (en ? "No record for this day" : "这一天还没有记录")
					: low.isEmpty() ? (en ? "All nutrients reached" : "各项营养素都已达标")
					: (en ? "Still short: " : "还不足：") + String.join(en ? ", " : "、", low));
			reply.add("nutrition", nutrition);
			reply.add("foods", meals);
			return reply;
		});
		// The dates that have meal records.
		server.on("WomanNutrition", "getRecordDate", call -> {
			TreeSet<String> dates = new TreeSet<String>();
			for (JsonElement r : records(call.user)) {
				dates.add(r.getAsJsonObject().get("cdate").getAsString());
			}
			JsonArray list = new JsonArray();
			for (String d : dates) {
				list.add(d);
			}
			return list;
		});
		server.on("WomanNutrition", "unscramble", call -> {
			boolean en = "2".equals(call.param("ltype"));
			JsonArray list = new JsonArray();
			for (JsonObject n : nutrients(server)) {
				JsonObject item = new JsonObject();
				item.addProperty("name", name(n, en));
				item.addProperty("unscramble", n.get(en ? "unscramble_en" : "unscramble").getAsString());
				item.addProperty("url", n.get("url").getAsString());
				list.add(item);
			}
			return list;
		});
		// The nutrition screens of nutrition/view (Nutrition/*, Food/*): the same meal records, today's;
		// the meal type is a position in "meals", the unit a position in the food's units, mount its count.
		server.on("Nutrition", "more", call -> {
			JsonArray meals = server.content("food-foods.json").getAsJsonObject().getAsJsonArray("meals");
			JsonArray groups = new JsonArray();
			for (int i = 0; i < meals.size(); i++) {
				groups.add(new JsonArray());
			}
			for (JsonObject r : today(call.user)) {
				JsonObject food = food(server, r.get("fid").getAsString());
				JsonObject item = new JsonObject();
				item.addProperty("fid", r.get("fid").getAsString());
				item.addProperty("name", name(food, false));
				item.addProperty("mount", r.get("count").getAsString());
				item.addProperty("unit", String.valueOf(unitPosition(food, r.get("unit_id").getAsString())));
				item.addProperty("unitname", unit(food, r.get("unit_id").getAsString()).get("unit_name").getAsString());
				item.addProperty("ueid", r.get("ueid").getAsString());
				groups.get(r.get("type").getAsInt()).getAsJsonArray().add(item);
			}
			BigDecimal[] totals = totals(server, eaten(today(call.user)));
			List<JsonObject> nutrients = nutrients(server);
			JsonArray element = new JsonArray();
			for (int i = 0; i < nutrients.size(); i++) {
				JsonObject item = new JsonObject();
				item.addProperty("name", name(nutrients.get(i), false));
				item.addProperty("percent", percent(totals[i], nutrients.get(i)) + "%");
				element.add(item);
			}
			JsonObject reply = NiceServer.ok("");
			reply.add("type", meals);
			reply.add("element", element);
			reply.add("food", groups);
			return reply;
		});
		server.on("Nutrition", "addRecord", call -> {
			String error = checkRecord(server, call);
			if (error != null) {
				return NiceServer.fail(error);
			}
			JsonObject r = new JsonObject();
			int next = call.user.data.has("food_next") ? call.user.data.get("food_next").getAsInt() : 1;
			call.user.data.addProperty("food_next", next + 1);
			r.addProperty("ueid", String.valueOf(next));
			r.addProperty("cdate", java.time.LocalDate.now().toString());
			r.addProperty("ltype", "1");
			fillRecord(server, call, r);
			records(call.user).add(r);
			return NiceServer.ok("添加成功");
		});
		server.on("Nutrition", "saveRecord", call -> {
			JsonObject r = record(call.user, call.param("ueid"));
			if (r == null) {
				return NiceServer.fail("记录不存在");
			}
			String error = checkRecord(server, call);
			if (error != null) {
				return NiceServer.fail(error);
			}
			fillRecord(server, call, r);
			return NiceServer.ok("更新成功");
		});
		server.on("Nutrition", "deleteRecord", call -> {
			JsonObject r = record(call.user, call.param("ueid"));
			if (r == null) {
				return NiceServer.fail("记录不存在");
			}
			records(call.user).remove(r);
			return NiceServer.ok("删除成功");
		});
		// The add screen's tabs: the user's records (latest first), the foods, the recipes.
		server.on("Nutrition", "sort", call -> {
			JsonObject reply = new JsonObject();
			JsonArray history = new JsonArray();
			for (int i = records(call.user).size() - 1; i >= 0; i--) {
				JsonObject r = records(call.user).get(i).getAsJsonObject();
				JsonObject food = food(server, r.get("fid").getAsString());
				JsonObject item = new JsonObject();
				item.addProperty("detail", name(food, false) + " " + r.get("count").getAsString()
						+ unit(food, r.get("unit_id").getAsString()).get("unit_name").getAsString());
				history.add(item);
			}
			JsonArray common = new JsonArray();
			for (JsonObject f : foods(server)) {
				JsonObject item = new JsonObject();
				item.addProperty("name", name(f, false));
				common.add(item);
			}
			JsonArray recipes = new JsonArray();
			for (JsonElement name : server.content("food-foods.json").getAsJsonObject().getAsJsonArray("recipes")) {
				JsonObject item = new JsonObject();
				item.add("name", name);
				recipes.add(item);
			}
			reply.add("history", history);
			reply.add("common", common);
			reply.add("recipes", recipes);
			return reply;
		});
		// json: the foods picked on the calculator [{fid, mount, unit (position)...}]; the sums, important ones first.
		server.on("Nutrition", "calculate", call -> {
			List<String[]> foods = new ArrayList<String[]>();
			if (call.param("json") != null) {
				for (JsonElement e : com.google.gson.JsonParser.parseString(call.param("json")).getAsJsonArray()) {
					JsonObject f = e.getAsJsonObject();
					JsonObject food = food(server, f.get("fid").getAsString());
					String[] eaten = eaten(food, f.get("unit").getAsString(), f.get("mount").getAsString());
					if (eaten != null) {
						foods.add(eaten);
					}
				}
			}
			BigDecimal[] totals = totals(server, foods);
			List<JsonObject> nutrients = nutrients(server);
			JsonArray important = server.content("food-foods.json").getAsJsonObject().getAsJsonArray("important");
			JsonObject reply = new JsonObject();
			reply.add("important", new JsonArray());
			reply.add("other", new JsonArray());
			for (int i = 0; i < nutrients.size(); i++) {
				boolean first = important.contains(nutrients.get(i).get("key"));
				reply.getAsJsonArray(first ? "important" : "other").add(element(nutrients.get(i), totals[i]));
			}
			return reply;
		});
		// The home card: today's share of each nutrient and the foods richest in it.
		server.on("Nutrition", "home", call -> {
			BigDecimal[] totals = totals(server, eaten(today(call.user)));
			List<JsonObject> nutrients = nutrients(server);
			JsonArray element = new JsonArray();
			for (int i = 0; i < nutrients.size(); i++) {
				JsonObject item = new JsonObject();
				item.addProperty("name", name(nutrients.get(i), false));
				item.addProperty("percent", percent(totals[i], nutrients.get(i)) + "%");
				item.add("food", richest(server, nutrients.get(i)));
				element.add(item);
			}
			JsonObject reply = NiceServer.ok("");
			reply.add("element", element);
			return reply;
		});
		// The nutrients still short today: how much is missing and the foods richest in each.
		server.on("Nutrition", "detail", call -> {
			BigDecimal[] totals = totals(server, eaten(today(call.user)));
			List<JsonObject> nutrients = nutrients(server);
			JsonArray list = new JsonArray();
			for (int i = 0; i < nutrients.size(); i++) {
				BigDecimal missing = nutrients.get(i).get("daily").getAsBigDecimal().subtract(totals[i]);
				if (missing.signum() > 0) {
					JsonObject item = new JsonObject();
					item.addProperty("name", name(nutrients.get(i), false));
					item.addProperty("mass", number(missing));
					item.addProperty("unit", nutrients.get(i).get("unit").getAsString());
					item.add("food", richest(server, nutrients.get(i)));
					list.add(item);
				}
			}
			return list;
		});
		// A food's nutrients per 100 g and its units (in the order of the positions sent back).
		server.on("Food", "foodDetail", call -> {
			JsonObject food = food(server, call.param("fid"));
			if (food == null) {
				return NiceServer.fail("没有这种食物");
			}
			JsonObject reply = new JsonObject();
			reply.addProperty("fid", food.get("fid").getAsString());
			reply.addProperty("name", name(food, false));
			JsonArray elements = new JsonArray();
			for (JsonObject n : nutrients(server)) {
				elements.add(element(n, food.getAsJsonObject("per100g").get(n.get("key").getAsString()).getAsBigDecimal()));
			}
			reply.add("elements", elements);
			JsonArray units = new JsonArray();
			for (JsonElement u : food.getAsJsonArray("units")) {
				JsonObject item = new JsonObject();
				item.add("name", u.getAsJsonObject().get("unit_name"));
				units.add(item);
			}
			reply.add("unit", units);
			return reply;
		});
		server.on("Food", "search", call -> {
			String key = call.param("key") == null ? "" : call.param("key").trim().toLowerCase();
			JsonArray list = new JsonArray();
			for (JsonObject f : foods(server)) {
				if (!key.isEmpty() && (name(f, false).contains(key) || name(f, true).toLowerCase().contains(key))) {
					list.add(listItem(f));
				}
			}
			return list;
		});
		server.on("Food", "getList", call -> {
			JsonArray list = new JsonArray();
			for (JsonObject f : foods(server)) {
				if (f.get("sid").getAsString().equals(call.param("sid"))) {
					list.add(listItem(f));
				}
			}
			return list;
		});
	}

	/** Sums each nutrient (in the order of the data file) over foods {fid, unit_id, count}: per100g * grams * count / 100. */
	static BigDecimal[] totals(NiceServer server, List<String[]> foods) throws Exception {
		List<JsonObject> nutrients = nutrients(server);
		BigDecimal[] totals = new BigDecimal[nutrients.size()];
		java.util.Arrays.fill(totals, BigDecimal.ZERO);
		for (String[] f : foods) {
			JsonObject food = food(server, f[0]);
			JsonObject unit = food == null ? null : unit(food, f[1]);
			if (unit == null) {
				continue;
			}
			BigDecimal grams = unit.get("grams").getAsBigDecimal().multiply(new BigDecimal(f[2]));
			for (int i = 0; i < nutrients.size(); i++) {
				BigDecimal per100 = food.getAsJsonObject("per100g").get(nutrients.get(i).get("key").getAsString()).getAsBigDecimal();
				totals[i] = totals[i].add(per100.multiply(grams).divide(BigDecimal.valueOf(100)));
			}
		}
		return totals;
	}

	/** "fid-unit_id-count-ltype;..." as {fid, unit_id, count, ltype}. */
	static List<String[]> parseFoods(String foods) {
		List<String[]> list = new ArrayList<String[]>();
		if (foods == null) {
			return list;
		}
		for (String part : foods.split(";")) {
			String[] f = part.trim().split("-");
			if (f.length >= 3 && !f[0].isEmpty()) {
				list.add(f);
			}
		}
		return list;
	}

	/** The fids of "fid-unit_id" or "fid-ltype;fid-ltype;...". */
	static List<String> fids(String food) {
		List<String> list = new ArrayList<String>();
		if (food != null) {
			for (String part : food.split(";")) {
				if (!part.trim().isEmpty()) {
					list.add(part.trim().split("-")[0]);
				}
			}
		}
		return list;
	}

	static String number(BigDecimal value) {
		return value.setScale(1, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
	}

	static int stageIndex(String stageFlag) {
		return "2".equals(stageFlag) ? 1 : "3".equals(stageFlag) ? 2 : 0;
	}

	static JsonArray canEatList(NiceServer server, String sid, String key, String fromFid, boolean en) throws Exception {
		JsonArray list = new JsonArray();
		for (JsonObject f : foods(server)) {
			boolean match = sid != null ? f.get("sid").getAsString().equals(sid)
					: key != null && !key.trim().isEmpty() && name(f, en).toLowerCase().contains(key.trim().toLowerCase());
			if (match && after(f, fromFid) && list.size() < PAGE_SIZE) {
				JsonObject item = new JsonObject();
				item.addProperty("fid", f.get("fid").getAsString());
				item.addProperty("title", name(f, en));
				item.addProperty("flag_0", f.getAsJsonArray("flags").get(0).getAsString());
				item.addProperty("flag_2", f.getAsJsonArray("flags").get(1).getAsString());
				item.addProperty("flag_3", f.getAsJsonArray("flags").get(2).getAsString());
				list.add(item);
			}
		}
		return list;
	}

	static boolean after(JsonObject food, String fromFid) {
		return fromFid == null || fromFid.isEmpty() || food.get("fid").getAsInt() > Integer.parseInt(fromFid);
	}

	static JsonArray sorts(NiceServer server, boolean en) throws Exception {
		JsonArray list = new JsonArray();
		for (JsonElement s : server.content("food-foods.json").getAsJsonObject().getAsJsonArray("sorts")) {
			JsonObject item = new JsonObject();
			item.addProperty("sid", s.getAsJsonObject().get("sid").getAsString());
			item.addProperty("name", name(s.getAsJsonObject(), en));
			list.add(item);
		}
		return list;
	}

	static JsonArray hot(NiceServer server, boolean en) throws Exception {
		JsonArray list = new JsonArray();
		for (JsonElement h : server.content("food-foods.json").getAsJsonObject().getAsJsonArray(en ? "hot_en" : "hot")) {
			JsonObject item = new JsonObject();
			item.addProperty("name", h.getAsString());
			list.add(item);
		}
		return list;
	}

	/** A food as the record screens list it: its verdict and warning for the user's stage, one default portion. */
	static JsonObject foodItem(JsonObject f, boolean en, NiceServer.User user) {
		int stage = stageIndex(user.info.has("user_stage_flag") ? user.info.get("user_stage_flag").getAsString() : null);
		String can = f.getAsJsonArray("flags").get(stage).getAsString();
		JsonObject unit = f.getAsJsonArray("units").get(1).getAsJsonObject();
		JsonObject item = new JsonObject();
		item.addProperty("fid", f.get("fid").getAsString());
		item.addProperty("name", name(f, en));
		item.addProperty("food_name", name(f, en));
		item.addProperty("sid", f.get("sid").getAsString());
		item.addProperty("can", can);
		item.addProperty("prompt", "2".equals(can) ? "" : f.getAsJsonArray(en ? "prompt_en" : "prompt").get(stage).getAsString());
		item.addProperty("detail", "1" + unit.get(en ? "unit_name_en" : "unit_name").getAsString());
		item.addProperty("unit_id", unit.get("unit_id").getAsString());
		item.addProperty("unit_name", unit.get(en ? "unit_name_en" : "unit_name").getAsString());
		item.addProperty("ltype", en ? "2" : "1");
		return item;
	}

	static String name(JsonObject o, boolean en) {
		return o.get(en ? "name_en" : "name").getAsString();
	}

	static List<JsonObject> foods(NiceServer server) throws Exception {
		return objects(server, "foods");
	}

	static List<JsonObject> nutrients(NiceServer server) throws Exception {
		return objects(server, "nutrients");
	}

	static List<JsonObject> objects(NiceServer server, String key) throws Exception {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : server.content("food-foods.json").getAsJsonObject().getAsJsonArray(key)) {
			list.add(e.getAsJsonObject());
		}
		return list;
	}

	static JsonObject food(NiceServer server, String fid) throws Exception {
		for (JsonObject f : foods(server)) {
			if (f.get("fid").getAsString().equals(fid)) {
				return f;
			}
		}
		return null;
	}

	static JsonObject unit(JsonObject food, String unitId) {
		if (food == null) {
			return null;
		}
		for (JsonElement u : food.getAsJsonArray("units")) {
			if (u.getAsJsonObject().get("unit_id").getAsString().equals(unitId)) {
				return u.getAsJsonObject();
			}
		}
		return null;
	}

	static JsonArray records(NiceServer.User user) {
		if (!user.data.has("food_records")) {
			user.data.add("food_records", new JsonArray());
		}
		return user.data.getAsJsonArray("food_records");
	}

	static JsonObject record(NiceServer.User user, String ueid) {
		for (JsonElement r : records(user)) {
			if (r.getAsJsonObject().get("ueid").getAsString().equals(ueid)) {
				return r.getAsJsonObject();
			}
		}
		return null;
	}

	static JsonArray collected(NiceServer.User user) {
		if (!user.data.has("food_collect")) {
			user.data.add("food_collect", new JsonArray());
		}
		return user.data.getAsJsonArray("food_collect");
	}

	static boolean has(JsonArray array, String value) {
		for (JsonElement e : array) {
			if (e.getAsString().equals(value)) {
				return true;
			}
		}
		return false;
	}

	/** Today's meal records. */
	static List<JsonObject> today(NiceServer.User user) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : records(user)) {
			if (e.getAsJsonObject().get("cdate").getAsString().equals(java.time.LocalDate.now().toString())) {
				list.add(e.getAsJsonObject());
			}
		}
		return list;
	}

	/** Records as {fid, unit_id, count} for totals. */
	static List<String[]> eaten(List<JsonObject> records) {
		List<String[]> list = new ArrayList<String[]>();
		for (JsonObject r : records) {
			list.add(new String[] {r.get("fid").getAsString(), r.get("unit_id").getAsString(), r.get("count").getAsString()});
		}
		return list;
	}

	/** {fid, unit_id, count} of a food, a unit position and a count; null when one of them is not valid. */
	static String[] eaten(JsonObject food, String unitPosition, String mount) {
		try {
			int position = Integer.parseInt(unitPosition);
			BigDecimal count = new BigDecimal(mount.trim());
			if (food == null || position < 0 || position >= food.getAsJsonArray("units").size() || count.signum() <= 0) {
				return null;
			}
			String unitId = food.getAsJsonArray("units").get(position).getAsJsonObject().get("unit_id").getAsString();
			return new String[] {food.get("fid").getAsString(), unitId, number(count)};
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** What is wrong with a record sent by the nutrition screens (type, fid, unit, mount), or null. */
	static String checkRecord(NiceServer server, NiceServer.Call call) throws Exception {
		JsonObject food = food(server, call.param("fid"));
		if (food == null) {
			return "没有这种食物";
		}
		int meals = server.content("food-foods.json").getAsJsonObject().getAsJsonArray("meals").size();
		if (call.param("type") == null || !call.param("type").matches("\\d+") || Integer.parseInt(call.param("type")) >= meals) {
			return "请选择餐次";
		}
		if (eaten(food, call.param("unit"), call.param("mount") == null ? "" : call.param("mount")) == null) {
			return "请输入数量";
		}
		return null;
	}

	static void fillRecord(NiceServer server, NiceServer.Call call, JsonObject r) throws Exception {
		String[] f = eaten(food(server, call.param("fid")), call.param("unit"), call.param("mount"));
		r.addProperty("type", Integer.parseInt(call.param("type")));
		r.addProperty("fid", f[0]);
		r.addProperty("unit_id", f[1]);
		r.addProperty("count", f[2]);
	}

	static int unitPosition(JsonObject food, String unitId) {
		JsonArray units = food.getAsJsonArray("units");
		for (int i = 0; i < units.size(); i++) {
			if (units.get(i).getAsJsonObject().get("unit_id").getAsString().equals(unitId)) {
				return i;
			}
		}
		return 0;
	}

	/** The share of the daily need, in whole percent. */
	static int percent(BigDecimal total, JsonObject nutrient) {
		return total.multiply(BigDecimal.valueOf(100)).divide(nutrient.get("daily").getAsBigDecimal(), 0, RoundingMode.HALF_UP).intValue();
	}

	/** {name, mass, unit, percent} of an amount of a nutrient. */
	static JsonObject element(JsonObject nutrient, BigDecimal mass) {
		JsonObject item = new JsonObject();
		item.addProperty("name", name(nutrient, false));
		item.addProperty("mass", number(mass));
		item.addProperty("unit", nutrient.get("unit").getAsString());
		item.addProperty("percent", percent(mass, nutrient) + "%");
		return item;
	}

	/** The four foods with the most of a nutrient per 100 g, as {fid, name}. */
	static JsonArray richest(NiceServer server, JsonObject nutrient) throws Exception {
		final String key = nutrient.get("key").getAsString();
		List<JsonObject> foods = foods(server);
		foods.sort((a, b) -> b.getAsJsonObject("per100g").get(key).getAsBigDecimal()
				.compareTo(a.getAsJsonObject("per100g").get(key).getAsBigDecimal()));
		JsonArray list = new JsonArray();
		for (JsonObject f : foods.subList(0, Math.min(4, foods.size()))) {
			list.add(listItem(f));
		}
		return list;
	}

	static JsonObject listItem(JsonObject food) {
		JsonObject item = new JsonObject();
		item.addProperty("fid", food.get("fid").getAsString());
		item.addProperty("name", name(food, false));
		return item;
	}
}
