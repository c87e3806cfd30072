// Server replacement: the content endpoints (served from the data files in stubs/server/data).
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;

class Content {

	static void register(final NiceServer server) {
		// Open-screen ad and forced-upgrade config, read by the launcher.
		server.onPublic("WomanLogin", "startUp", call -> server.content("startup.json"));
		// The app's own web pages (WebviewActivity's webType pages: about, buy a device, the Doppler guide).
		try {
			for (final String act : server.content("pages.json").getAsJsonObject().keySet()) {
				server.onPublic("Page", act, call -> page(server.content("pages.json").getAsJsonObject().getAsJsonObject(act)));
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static NiceServer.Html page(JsonObject page) {
		String title = page.get("title").getAsString();
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(title)
				.append("</title></head><body><h1>").append(title).append("</h1>");
		for (JsonElement p : page.getAsJsonArray("content")) {
			html.append("<p>").append(p.getAsString()).append("</p>");
		}
		return new NiceServer.Html(html.append("</body></html>").toString());
	}
}
