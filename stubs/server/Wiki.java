// Server replacement: the Wiki endpoints (see NiceServer): wiki categories and articles from
// data/wiki-articles.json, the article page (HTML), likes, the user's collection, search and the
// today's-reading history.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class Wiki {

	static final int PAGE_SIZE = 10;

	static void register(final NiceServer server) {
		// Page views per article, counted when the article page is served.
		final Map<String, Integer> views = new ConcurrentHashMap<String, Integer>();

		// The article page the app's WebView loads (AppConfig.getWebViewLoadUrlWithAid).
		server.onPublic("NewWiki", "detail", call -> {
			JsonObject article = article(server, call.param("aid"));
			if (article == null) {
				return new NiceServer.Html("<html><head><title>404</title></head><body>文章不存在</body></html>");
			}
			views.merge(article.get("aid").getAsString(), 1, Integer::sum);
			StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>")
					.append(article.get("title").getAsString()).append("</title></head><body><h1>")
					.append(article.get("title").getAsString()).append("</h1>");
			for (JsonElement p : article.getAsJsonArray("content")) {
				html.append("<p>").append(p.getAsString()).append("</p>");
			}
			// Related articles of the same category open in the app's own article screen.
			for (JsonObject other : articles(server)) {
				if (other.get("lid").equals(article.get("lid")) && !other.get("aid").equals(article.get("aid"))) {
					html.append("<p><a href=\"").append(server.site())
							.append("index.php?app=w3g&mod=NewWiki&act=detail&from_app=1&target=wiki&aid=")
							.append(other.get("aid").getAsString()).append("\">")
							.append(other.get("title").getAsString()).append("</a></p>");
				}
			}
			return new NiceServer.Html(html.append("</body></html>").toString());
		});

		server.on("WomanWiki", "getStatus", call -> {
			JsonObject article = article(server, call.param("id"));
			if (article == null) {
				return NiceServer.fail("文章不存在");
			}
			String aid = article.get("aid").getAsString();
			JsonObject reply = NiceServer.ok("");
			reply.addProperty("title", article.get("title").getAsString());
			reply.addProperty("cover_url", "");
			reply.addProperty("isdigg", has(call.user, "wiki_good", aid) ? 1 : 0);
			reply.addProperty("iscollect", collected(call.user, "wiki_collect").has(aid) ? 1 : 0);
			reply.addProperty("count_views", article.get("count_views").getAsInt() + views.getOrDefault(aid, 0));
			return reply;
		});

		// A like is given once and stays.
		server.on("WomanWiki", "setgood", call -> {
			JsonObject article = article(server, call.param("id"));
			if (article == null) {
				return NiceServer.fail("文章不存在");
			}
			String aid = article.get("aid").getAsString();
			if (has(call.user, "wiki_good", aid)) {
				return NiceServer.fail("已经赞过了");
			}
			list(call.user, "wiki_good").add(aid);
			return NiceServer.ok("点赞成功");
		});

		server.on("WomanWiki", "collect", call -> {
			JsonObject article = article(server, call.param("id"));
			if (article == null) {
				return NiceServer.fail("文章不存在");
			}
			String aid = article.get("aid").getAsString();
			if (collected(call.user, "wiki_collect").has(aid)) {
				return NiceServer.fail("已经收藏过了");
			}
			collected(call.user, "wiki_collect").addProperty(aid, System.currentTimeMillis() / 1000);
			return NiceServer.ok("收藏成功");
		});
		server.on("WomanWiki", "uncollect", uncollect("wiki_collect"));
		server.on("NewWiki", "uncollect", uncollect("wiki_collect"));
		// Exclusive content and FAQ are collected by no screen of the app: the user's data holds each
		// such item collected (id -> title, abstracts, from, mtime), as the collection shows it.
		server.on("Exclusive", "uncollect", uncollect("exclusive_collect"));
		server.on("Faq", "uncollect", uncollect("faq_collect"));

		// The user's collection (articles, exclusive content, FAQ), newest first, paged.
		server.on("NewMama", "mycollect", call -> {
			List<JsonObject> items = new ArrayList<JsonObject>();
			for (Map.Entry<String, JsonElement> saved : collected(call.user, "wiki_collect").entrySet()) {
				JsonObject article = article(server, saved.getKey());
				JsonObject item = new JsonObject();
				item.addProperty("tid", saved.getKey());
				item.addProperty("target", "1");
				item.addProperty("title", article.get("title").getAsString());
				item.addProperty("abstracts", article.get("abstracts").getAsString());
				item.addProperty("from", category(server, article.get("lid").getAsString()).get("title").getAsString());
				item.addProperty("mtime", saved.getValue().getAsString());
				item.addProperty("is_del", "0");
				items.add(item);
			}
			for (String[] kind : new String[][] {{"5", "exclusive_collect"}, {"4", "faq_collect"}}) {
				for (Map.Entry<String, JsonElement> saved : collected(call.user, kind[1]).entrySet()) {
					JsonObject item = saved.getValue().getAsJsonObject().deepCopy();
					item.addProperty("tid", saved.getKey());
					item.addProperty("target", kind[0]);
					item.addProperty("is_del", "0");
					items.add(item);
				}
			}
			items.sort((a, b) -> Long.compare(b.get("mtime").getAsLong(), a.get("mtime").getAsLong()));
			return page(items, call.param("page"), false);
		});

		// A category: its sub-categories ("sort"), or the articles of one category or of a comma list ("article").
		server.on("NewWiki", "getList", call -> {
			String lid = call.param("lid") == null ? "" : call.param("lid");
			List<JsonObject> subs = new ArrayList<JsonObject>();
			for (JsonElement c : server.content("wiki-articles.json").getAsJsonObject().getAsJsonArray("categories")) {
				if (c.getAsJsonObject().get("parent").getAsString().equals(lid)) {
					JsonObject sub = new JsonObject();
					sub.addProperty("lid", c.getAsJsonObject().get("lid").getAsString());
					sub.addProperty("title", c.getAsJsonObject().get("title").getAsString());
					subs.add(sub);
				}
			}
			if (!subs.isEmpty()) {
				JsonObject reply = page(subs, call.param("page"), false);
				reply.addProperty("type", "sort");
				return reply;
			}
			List<String> lids = java.util.Arrays.asList(lid.split(","));
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonObject a : articles(server)) {
				if (lids.contains(a.get("lid").getAsString())) {
					found.add(listItem(a, views));
				}
			}
			JsonObject reply = page(found, call.param("page"), false);
			reply.addProperty("type", "article");
			return reply;
		});

		// Articles whose title, abstract or text holds the key.
		server.on("NewWiki", "search", call -> {
			String key = call.param("key") == null ? "" : call.param("key").trim();
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonObject a : articles(server)) {
				if (!key.isEmpty() && (a.get("title").getAsString().contains(key)
						|| a.get("abstracts").getAsString().contains(key) || a.get("content").toString().contains(key))) {
					found.add(listItem(a, views));
				}
			}
			JsonObject reply = page(found, call.param("page"), false);
			reply.addProperty("type", "article");
			return reply;
		});

		// The articles of a category, page counts as strings, each with its page url.
		server.on("Repository", "getArticle", call -> {
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonObject a : articles(server)) {
				if (a.get("lid").getAsString().equals(call.param("lid"))) {
					JsonObject item = listItem(a, views);
					item.addProperty("url", pageUrl(server, a.get("aid").getAsString()));
					found.add(item);
				}
			}
			return page(found, call.param("page"), true);
		});

		// Today's reading: one article a day (by date, in turn), a week a page going back from
		// today, or from the day before up_stamp; is_last "1" at the start of the history.
		server.on("NewHome", "getWeekList", call -> {
			JsonObject recommend = server.content("wiki-articles.json").getAsJsonObject().getAsJsonObject("recommend");
			List<JsonObject> all = articles(server);
			ZoneId zone = ZoneId.systemDefault();
			LocalDate today = LocalDate.now(zone);
			LocalDate first = today.minusDays(recommend.get("history_days").getAsInt() - 1);
			LocalDate day = call.param("up_stamp") == null ? today
					: java.time.Instant.ofEpochSecond(Long.parseLong(call.param("up_stamp"))).atZone(zone).toLocalDate().minusDays(1);
			JsonArray data = new JsonArray();
			LocalDate oldest = day;
			for (int i = 0; i < recommend.get("page_days").getAsInt() && !day.isBefore(first); i++, day = day.minusDays(1)) {
				JsonObject a = all.get((int) (day.toEpochDay() % all.size()));
				JsonObject item = new JsonObject();
				item.addProperty("name", recommend.get("name").getAsString());
				item.addProperty("date", day.equals(today) ? "Today" : day.toString());
				item.addProperty("aid", a.get("aid").getAsString());
				item.addProperty("tid", a.get("lid").getAsString());
				item.addProperty("title", a.get("title").getAsString());
				item.addProperty("abstracts", a.get("abstracts").getAsString());
				item.addProperty("icon", "");
				item.addProperty("url", pageUrl(server, a.get("aid").getAsString()));
				item.addProperty("count_view", String.valueOf(a.get("count_views").getAsInt() + views.getOrDefault(a.get("aid").getAsString(), 0)));
				item.addProperty("list_type", "1");
				data.add(item);
				oldest = day;
			}
			JsonObject reply = NiceServer.ok("");
			reply.addProperty("up_stamp", String.valueOf(oldest.atStartOfDay(zone).toEpochSecond()));
			reply.addProperty("is_last", oldest.isAfter(first) ? "0" : "1");
			reply.add("data", data);
			return reply;
		});

		// Share statistics: the share types this user has sent.
		server.on("Event", "statistics_share", call -> {
			list(call.user, "wiki_shares").add(call.param("share_type"));
			return NiceServer.ok("");
		});
	}

	static String pageUrl(NiceServer server, String aid) {
		return server.site() + "index.php?app=w3g&mod=NewWiki&act=detail&from_app=1&aid=" + aid;
	}

	static List<JsonObject> articles(NiceServer server) throws Exception {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement a : server.content("wiki-articles.json").getAsJsonObject().getAsJsonArray("articles")) {
			list.add(a.getAsJsonObject());
		}
		return list;
	}

	static JsonObject article(NiceServer server, String aid) throws Exception {
		for (JsonObject a : articles(server)) {
			if (a.get("aid").getAsString().equals(aid)) {
				return a;
			}
		}
		return null;
	}

	static JsonObject category(NiceServer server, String lid) throws Exception {
		for (JsonElement c : server.content("wiki-articles.json").getAsJsonObject().getAsJsonArray("categories")) {
			if (c.getAsJsonObject().get("lid").getAsString().equals(lid)) {
				return c.getAsJsonObject();
			}
		}
		return null;
	}

	static JsonObject listItem(JsonObject a, Map<String, Integer> views) {
		JsonObject item = new JsonObject();
		item.addProperty("aid", a.get("aid").getAsString());
		item.addProperty("lid", a.get("lid").getAsString());
		item.addProperty("title", a.get("title").getAsString());
		item.addProperty("abstracts", a.get("abstracts").getAsString());
		item.addProperty("count_views", String.valueOf(a.get("count_views").getAsInt() + views.getOrDefault(a.get("aid").getAsString(), 0)));
		return item;
	}

	/** One page (1-based, PAGE_SIZE items) with nowPage, totalPages, totalRows (as strings if asked). */
	static JsonObject page(List<JsonObject> items, String pageParam, boolean asStrings) {
		int page = pageParam == null || pageParam.isEmpty() ? 1 : Integer.parseInt(pageParam);
		int total = (items.size() + PAGE_SIZE - 1) / PAGE_SIZE;
		JsonArray data = new JsonArray();
		for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < Math.min(items.size(), page * PAGE_SIZE); i++) {
			data.add(items.get(i));
		}
		JsonObject reply = NiceServer.ok("");
		if (asStrings) {
			reply.addProperty("nowPage", String.valueOf(page));
			reply.addProperty("totalPages", String.valueOf(total));
			reply.addProperty("totalRows", String.valueOf(items.size()));
		} else {
			reply.addProperty("nowPage", page);
			reply.addProperty("totalPages", total);
			reply.addProperty("totalRows", items.size());
		}
		reply.add("data", data);
		return reply;
	}

	static NiceServer.Endpoint uncollect(String key) {
		return call -> {
			if (call.param("id") == null || collected(call.user, key).remove(call.param("id")) == null) {
				return NiceServer.fail("没有收藏这篇文章");
			}
			return NiceServer.ok("已取消收藏");
		};
	}

	static JsonObject collected(NiceServer.User user, String key) {
		if (!user.data.has(key)) {
			user.data.add(key, new JsonObject());
		}
		return user.data.getAsJsonObject(key);
	}

	static JsonArray list(NiceServer.User user, String key) {
		if (!user.data.has(key)) {
			user.data.add(key, new JsonArray());
		}
		return user.data.getAsJsonArray(key);
	}

	static boolean has(NiceServer.User user, String key, String value) {
		for (JsonElement e : list(user, key)) {
			if (e.getAsString().equals(value)) {
				return true;
			}
		}
		return false;
	}
}
