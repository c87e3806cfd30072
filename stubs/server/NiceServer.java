// Server replacement (stand-in for the app's own backend, which is not part of this repository).
// Answers index.php?...&mod=M&act=A on this machine with the JDK's HttpServer and Gson: status 1/0
// with msg, bare arrays where the app parses arrays. Keeps each user's data it is sent (in memory,
// keyed by oauth_token) and serves the content it holds from the data files in stubs/server/data.
// Start alone: see README ("The server replacement").
package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class NiceServer {

	public static final int DEFAULT_PORT = 8089;

	/** One endpoint: returns the reply (a JsonElement, or any object Gson can write). */
	public interface Endpoint {
		Object handle(Call call) throws Exception;
	}

	/** One request: its parameters (query and form body together) and the user its token names. */
	public static class Call {
		public final Map<String, String> params;
		/** The file parts of a multipart upload, by field name. */
		public final Map<String, byte[]> files;
		public final User user;

		Call(Map<String, String> params, Map<String, byte[]> files, User user) {
			this.params = params;
			this.files = files;
			this.user = user;
		}

		public String param(String name) {
			return params.get(name);
		}
	}

	/** A user's account and the data the app has sent for it. */
	public static class User {
		public final String uid;
		public final String token;
		public final String tokenSecret;
		public final JsonObject data = new JsonObject();
		/** The profile, with the field names of the app's UserInfo (WomanMama/getInfo). */
		public final JsonObject info = new JsonObject();

		User(String uid, String token, String tokenSecret) {
			this.uid = uid;
			this.token = token;
			this.tokenSecret = tokenSecret;
		}
	}

	private final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();
	/** Calls answered whatever token comes with them (before login, content). */
	private final java.util.Set<String> PUBLIC = new java.util.HashSet<String>();
	private final Map<String, User> usersByToken = new ConcurrentHashMap<String, User>();
	private final File dataDir;
	private HttpServer http;
	private int port;

	/** A reply sent as an HTML page (text/html) instead of JSON. */
	public static class Html {
		final String text;

		public Html(String text) {
			this.text = text;
		}
	}
	private int nextUid = 1000;

	public NiceServer(File dataDir) {
		this.dataDir = dataDir;
		Users.register(this);
		Content.register(this);
		Account.register(this);
		Home.register(this);
		Calendar.register(this);
		Health.register(this);
		HealthOld.register(this);
		Devices.register(this);
		Wiki.register(this);
		Food.register(this);
		Sport.register(this);
		Settings.register(this);
		Ai.register(this);
		Community.register(this);
	}

	public void on(String mod, String act, Endpoint endpoint) {
		if (endpoints.put(mod + "/" + act, endpoint) != null) {
			throw new IllegalStateException(mod + "/" + act + " is registered twice");
		}
	}

	/** Changes what a registered endpoint answers (a test's own content). */
	public void replace(String mod, String act, Endpoint endpoint) {
		endpoints.put(mod + "/" + act, endpoint);
	}

	/** An endpoint that needs no signed-in user. */
	public void onPublic(String mod, String act, Endpoint endpoint) {
		on(mod, act, endpoint);
		PUBLIC.add(mod + "/" + act);
	}

	public synchronized User addUser() {
		String uid = String.valueOf(nextUid++);
		User user = new User(uid, Long.toHexString(Double.doubleToLongBits(Math.random())) + uid,
				Long.toHexString(Double.doubleToLongBits(Math.random())));
		user.info.addProperty("uid", uid);
		user.info.addProperty("ctime", String.valueOf(System.currentTimeMillis() / 1000));
		usersByToken.put(user.token, user);
		return user;
	}

	/** A data file of stubs/server/data, parsed. */
	public JsonElement content(String name) throws IOException {
		byte[] bytes = Files.readAllBytes(new File(dataDir, name).toPath());
		return JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8));
	}

	public static JsonObject ok(String msg) {
		JsonObject reply = new JsonObject();
		reply.addProperty("status", 1);
		reply.addProperty("msg", msg);
		return reply;
	}

	public static JsonObject fail(String msg) {
		JsonObject reply = new JsonObject();
		reply.addProperty("status", 0);
		reply.addProperty("msg", msg);
		return reply;
	}

	public void start(int port) throws IOException {
		this.port = port;
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::serve);
		http.setExecutor(Executors.newFixedThreadPool(4));
		http.start();
	}

	/** This server's address as the app names it (http://127.0.0.1:port/), for links in replies. */
	public String site() {
		return "http://127.0.0.1:" + port + "/";
	}

	public void stop() {
		if (http != null) {
			http.stop(0);
			http = null;
		}
	}

	private void serve(HttpExchange exchange) throws IOException {
		Map<String, String> params = new LinkedHashMap<String, String>();
		parse(exchange.getRequestURI().getRawQuery(), params);
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		Map<String, byte[]> files = new HashMap<String, byte[]>();
		if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
			parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
		} else if (type.startsWith("multipart/form-data")) {
			parseMultipart(readAll(exchange.getRequestBody()), type.substring(type.indexOf("boundary=") + 9), params, files);
		}
		Endpoint endpoint = endpoints.get(params.get("mod") + "/" + params.get("act"));
		String token = params.get("oauth_token");
		User user = token == null ? null : usersByToken.get(token);
		String key = params.get("mod") + "/" + params.get("act");
		if (user == null && endpoints.containsKey(key) && !PUBLIC.contains(key)) {
			// No user for this token (none, or one this server never gave out): the app's "token invalid" reply.
			JsonObject reply = fail("token invalid");
			reply.addProperty("code", "00001");
			send(exchange, 200, reply);
			return;
		}
		int code = 200;
		Object reply;
		if (endpoint == null) {
			code = 404;
			reply = fail("unknown call " + params.get("mod") + "/" + params.get("act"));
		} else {
			try {
				reply = endpoint.handle(new Call(params, files, user));
			} catch (Exception e) {
				code = 500;
				reply = fail(String.valueOf(e));
			}
		}
		send(exchange, code, reply);
	}

	private static void send(HttpExchange exchange, int code, Object reply) throws IOException {
		if (reply instanceof Html) {
			byte[] page = ((Html) reply).text.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
			exchange.sendResponseHeaders(code, page.length);
			exchange.getResponseBody().write(page);
			exchange.getResponseBody().close();
			return;
		}
		if (reply instanceof byte[]) {
			// A file (a download), sent as it is.
			exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
			exchange.sendResponseHeaders(code, ((byte[]) reply).length);
			exchange.getResponseBody().write((byte[]) reply);
			exchange.getResponseBody().close();
			return;
		}
		byte[] body = (reply instanceof JsonElement ? reply.toString() : new Gson().toJson(reply))
				.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(code, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static void parse(String query, Map<String, String> into) throws IOException {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
			into.put(key, value);
		}
	}

	/** multipart/form-data: text parts into params, file parts (with a filename) into files. */
	private static void parseMultipart(byte[] body, String boundary, Map<String, String> params,
			Map<String, byte[]> files) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split("--" + boundary)) {
			int headerEnd = part.indexOf("\r\n\r\n");
			if (headerEnd < 0) {
				continue;
			}
			String headers = part.substring(0, headerEnd);
			String content = part.substring(headerEnd + 4);
			if (content.endsWith("\r\n")) {
				content = content.substring(0, content.length() - 2);
			}
			java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
			if (!name.find()) {
				continue;
			}
			byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
			if (headers.contains("filename=")) {
				files.put(name.group(1), bytes);
			} else {
				params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
			}
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		return out.toByteArray();
	}

	/** Starts the server alone: java ... server.NiceServer [port] [dataDir]. */
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		File dataDir = new File(args.length > 1 ? args[1] : "stubs/server/data");
		new NiceServer(dataDir).start(port);
		System.out.println("server replacement on http://127.0.0.1:" + port + "/");
	}
}
