// Server replacement: the Account endpoints (see NiceServer): log in (DES-encrypted credentials),
// register, SMS codes, the bound phone, passwords, third-party sign-in, the first-login profile and the pulls after
// login. Stands in for the SMS service too: each code it sends is kept per phone and printed to its
// log (smsCode reads it).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class Account {

	private static final Map<NiceServer, Account> STATES = new WeakHashMap<NiceServer, Account>();

	private final NiceServer server;
	private final Random random = new SecureRandom();
	/** Accounts by what their owner logs in with: phone, email or user name. */
	private final Map<String, NiceServer.User> byLogin = new ConcurrentHashMap<String, NiceServer.User>();
	/** Accounts by third-party identity, "type:type_uid". */
	private final Map<String, NiceServer.User> byThird = new ConcurrentHashMap<String, NiceServer.User>();
	private final Map<String, String> passwords = new ConcurrentHashMap<String, String>();
	private final Map<String, String> phones = new ConcurrentHashMap<String, String>();
	private final Map<String, String> codes = new ConcurrentHashMap<String, String>();
	/** Users who have signed in before (is_new "0" on a later login). */
	private final Map<String, Boolean> signedIn = new ConcurrentHashMap<String, Boolean>();
	private final List<NiceServer.User> users = new ArrayList<NiceServer.User>();
	/** Keys given out by get_key and not used yet, newest last. */
	private final List<String> keys = new ArrayList<String>();

	private Account(NiceServer server) {
		this.server = server;
	}

	/** The last SMS code sent to this phone, or null. */
	public static String smsCode(NiceServer server, String phone) {
		return state(server).codes.get(phone);
	}

	/** An account that logs in with this phone (or email) and password, its profile empty. */
	public static NiceServer.User addAccount(NiceServer server, String login, String password) {
		return state(server).create(login, password);
	}

	/** The phone this user logs in with, or null: the one place the bound phone is kept. */
	public static String phone(NiceServer server, NiceServer.User user) {
		return state(server).phones.get(user.uid);
	}

	/** The SMS stand-in: sends a new code to this phone (smsCode reads it). */
	public static JsonObject sendCode(NiceServer server, String phone) {
		return state(server).send(phone);
	}

	/** Whether code is the last one sent to this phone. */
	public static boolean codeMatches(NiceServer server, String phone, String code) {
		return state(server).codeMatches(phone, code == null ? null : code.trim());
	}

	/**
	 * Makes this phone (its code used up) and password, if not null, the user's sign-in; the phone
	 * replaces the one bound before.
	 */
	public static void setLogin(NiceServer server, NiceServer.User user, String phone, String password) {
		state(server).bind(user, phone, password);
	}

	private static synchronized Account state(NiceServer server) {
		return STATES.get(server);
	}

	static void register(final NiceServer server) {
		final Account a = new Account(server);
		synchronized (Account.class) {
			STATES.put(server, a);
		}

		// Log in: the key the app encrypts login and passwd with.
		server.onPublic("WomanLogin", "get_key", call -> {
			String key = Long.toHexString(a.random.nextLong() | Long.MIN_VALUE);
			synchronized (a.keys) {
				a.keys.add(key);
			}
			JsonObject reply = NiceServer.ok("");
			reply.addProperty("key", key);
			return reply;
		});
		server.onPublic("WomanLogin", "authorize", call -> {
			String[] plain = a.decrypt(call.param("login"), call.param("passwd"));
			if (plain == null) {
				return NiceServer.fail("Login failed, please try again");
			}
			NiceServer.User user = a.find(plain[0]);
			if (user == null || !plain[1].equals(a.passwords.get(user.uid))) {
				return NiceServer.fail("Wrong account or password");
			}
			return a.loginReply(user);
		});

		// Third-party sign-in: a new identity gets a new account that must set up its stage.
		server.onPublic("WomanLogin", "get_other_login", call -> {
			String third = call.param("type") + ":" + call.param("type_uid");
			if (call.param("type_uid") == null || call.param("type_uid").isEmpty()) {
				return NiceServer.fail("Authorization failed");
			}
			NiceServer.User user = a.byThird.get(third);
			if (user == null) {
				user = a.create(null, null);
				a.byThird.put(third, user);
			}
			return a.loginReply(user);
		});
		server.onPublic("Oauth", "get_other_login_info", call -> {
			NiceServer.User user = a.byThird.get(call.param("type") + ":" + call.param("type_uid"));
			if (user == null) {
				JsonObject reply = NiceServer.ok("");
				reply.addProperty("status", 2);
				return reply;
			}
			return a.loginReply(user);
		});
		// Binds a third-party identity to an existing account, named by its login and password.
		server.onPublic("Oauth", "bind_other_login", call -> {
			NiceServer.User user = a.find(call.param("uname"));
			if (user == null || !String.valueOf(call.param("password")).equals(a.passwords.get(user.uid))) {
				return NiceServer.fail("Wrong account or password");
			}
			a.byThird.put(call.param("type") + ":" + call.param("type_uid"), user);
			return a.loginReply(user);
		});

		// Register: a phone not yet used, its code, then the password.
		server.onPublic("WomanRegister", "sendVerifyCode", call -> {
			if (a.find(call.param("phone")) != null) {
				return NiceServer.fail("This phone number is already registered");
			}
			return a.send(call.param("phone"));
		});
		server.onPublic("WomanRegister", "checkVerifyCode", call -> a.check(call.param("phone"), call.param("code")));
		server.onPublic("WomanRegister", "register", call -> {
			String login = call.param("login");
			if (a.find(login) != null) {
				return NiceServer.fail("This phone number is already registered");
			}
			if (!a.codeMatches(login, call.param("code"))) {
				return NiceServer.fail("Wrong verification code");
			}
			String password = call.param("password");
			if (password == null || password.length() < 6) {
				return NiceServer.fail("The password needs at least 6 characters");
			}
			a.codes.remove(login);
			NiceServer.User user = a.create(login, password);
			a.perfect(user, call.params);
			byte[] pic = call.files.get("pic");
			if (pic != null && pic.length > 0) {
				Settings.saveAvatar(server, user, pic);
			}
			return a.loginReply(user);
		});
		// Register with a user name and password, bound to a third-party identity.
		server.onPublic("WomanRegister", "bind_other_login", call -> {
			String uname = call.param("uname");
			if (uname == null || uname.isEmpty() || a.find(uname) != null || a.nameTaken(uname, null)) {
				return NiceServer.fail("This user name is already taken");
			}
			NiceServer.User user = a.create(uname, call.param("password"));
			a.byThird.put(call.param("type") + ":" + call.param("type_uid"), user);
			a.perfect(user, call.params);
			return a.loginReply(user);
		});

		// Forgotten password: a registered phone, its code, the new password.
		server.onPublic("WomanLogin", "sendFindPasswordSMS", call -> {
			if (a.find(call.param("phone")) == null) {
				return NiceServer.fail("This phone number is not registered");
			}
			return a.send(call.param("phone"));
		});
		server.onPublic("WomanLogin", "checkFindPasswordSMS", call -> a.check(call.param("phone"), call.param("code")));
		server.onPublic("WomanLogin", "resetPassword", call -> a.setPassword(a.find(call.param("phone")), call));

		// Change the password while logged in: the code goes to the account's own phone.
		server.on("WomanMama", "sendModifyPasswordSMS", call -> {
			if (!String.valueOf(call.param("phone")).equals(a.phones.get(call.user.uid))) {
				return NiceServer.fail("This is not the phone number of your account");
			}
			return a.send(call.param("phone"));
		});
		server.on("WomanMama", "checkModifyPasswordSMS", call -> a.check(call.param("phone"), call.param("code")));
		server.on("WomanMama", "modifyPassword", call -> {
			if (!String.valueOf(call.param("phone")).equals(a.phones.get(call.user.uid))) {
				return NiceServer.fail("This is not the phone number of your account");
			}
			return a.setPassword(call.user, call);
		});
		server.on("WomanMama", "setpassword", call -> {
			if (!String.valueOf(call.param("old_password")).equals(a.passwords.get(call.user.uid))) {
				return NiceServer.fail("The old password is wrong");
			}
			a.passwords.put(call.user.uid, call.param("new_password"));
			return NiceServer.ok("Password changed");
		});

		// Bind a phone (and a password) to the signed-in account.
		server.on("WomanMama", "sendBindPhoneSMS", call -> {
			if (a.find(call.param("phone")) != null) {
				return NiceServer.fail("This phone number is already bound to an account");
			}
			return a.send(call.param("phone"));
		});
		server.on("WomanMama", "checkBindPhoneSMS", call -> a.check(call.param("phone"), call.param("code")));
		server.on("WomanMama", "bindPhone", call -> {
			String phone = call.param("phone") != null ? call.param("phone") : call.param("login");
			if (a.find(phone) != null) {
				return NiceServer.fail("This phone number is already bound to an account");
			}
			if (!a.codeMatches(phone, call.param("code"))) {
				return NiceServer.fail("Wrong verification code");
			}
			a.bind(call.user, phone, call.param("password"));
			return NiceServer.ok("Phone bound");
		});

		// Change the phone of the signed-in account: a new phone not yet used, and its code.
		server.on("WomanMama", "sendModifyPhoneSMS", call -> {
			if (a.find(call.param("phone")) != null) {
				return NiceServer.fail("This phone number is already bound to an account");
			}
			return a.send(call.param("phone"));
		});
		server.on("WomanMama", "modifyPhone", call -> {
			String phone = call.param("phone");
			NiceServer.User owner = a.find(phone);
			if (owner != null && owner != call.user) {
				return NiceServer.fail("This phone number is already bound to an account");
			}
			if (!a.codeMatches(phone, call.param("code"))) {
				return NiceServer.fail("Wrong verification code");
			}
			a.bind(call.user, phone, null);
			JsonObject reply = NiceServer.ok("Phone changed");
			reply.addProperty("type", "phone");
			return reply;
		});

		// First-login set-up: the stage and the profile (POST from CreateAccount, PUT after birth).
		server.on("WomanMama", "perfect_info", call -> {
			if (call.param("uname") != null && !call.param("uname").isEmpty() && a.nameTaken(call.param("uname"), call.user)) {
				return NiceServer.fail("This nickname is already taken");
			}
			if (call.param("type_uid") != null) {
				a.byThird.put(call.param("type") + ":" + call.param("type_uid"), call.user);
			}
			a.perfect(call.user, call.params);
			return NiceServer.ok("Saved");
		});
		server.on("WomanMama", "nickname_check", call -> {
			if (a.nameTaken(call.param("uname"), call.user)) {
				return NiceServer.fail("This nickname is already taken");
			}
			return NiceServer.ok("");
		});

		// The pulls after login: the user's stored records (bare arrays).
		server.on("WomanSync", "sync_temperature", call -> {
			long max = Long.parseLong(call.param("max_stid") == null ? "0" : call.param("max_stid"));
			JsonArray newer = new JsonArray();
			for (JsonElement e : records(call.user, "temperature")) {
				JsonObject o = e.getAsJsonObject();
				if (!o.has("stid") || o.get("stid").getAsLong() > max) {
					newer.add(o);
				}
			}
			return newer;
		});
		server.on("WomanSync", "sync_menses", call -> records(call.user, "menses"));
		server.on("WomanSync", "sync_fetal", call -> records(call.user, "fetal"));
		server.on("WomanSync", "sync_weight", call -> records(call.user, "weight"));
		server.on("WomanSync", "sync_baby_weight", call -> records(call.user, "baby_weight"));
		server.on("WomanSync", "sync_sameroom", call -> records(call.user, "sameroom"));
	}

	private static JsonArray records(NiceServer.User user, String key) {
		JsonElement list = user.data.get(key);
		return list != null && list.isJsonArray() ? list.getAsJsonArray() : new JsonArray();
	}

	private NiceServer.User create(String login, String password) {
		NiceServer.User user = server.addUser();
		synchronized (users) {
			users.add(user);
		}
		if (login != null) {
			byLogin.put(login, user);
			if (login.contains("@")) {
				user.info.addProperty("email", login);
			} else if (login.matches("\\+?\\d+")) {
				phones.put(user.uid, login);
			}
		}
		if (password != null) {
			passwords.put(user.uid, password);
		}
		return user;
	}

	/**
	 * The account of this login. A phone typed without its country code matches the number it was
	 * registered with (country code + number), and one sent with its country code matches a number
	 * registered bare (the app registers +86 numbers without their code).
	 */
	private NiceServer.User find(String login) {
		if (login == null || login.isEmpty()) {
			return null;
		}
		NiceServer.User user = byLogin.get(login);
		if (user != null || !login.matches("\\d{6,}")) {
			return user;
		}
		for (Map.Entry<String, NiceServer.User> e : byLogin.entrySet()) {
			String known = e.getKey();
			if (known.endsWith(login) && known.substring(0, known.length() - login.length()).matches("\\+?\\d{1,3}")) {
				return e.getValue();
			}
			if (login.endsWith(known) && login.substring(0, login.length() - known.length()).matches("\\d{1,3}")) {
				return e.getValue();
			}
		}
		return null;
	}

	private boolean nameTaken(String uname, NiceServer.User self) {
		synchronized (users) {
			for (NiceServer.User u : users) {
				if (u != self && u.info.has("uname") && u.info.get("uname").getAsString().equalsIgnoreCase(uname)) {
					return true;
				}
			}
		}
		return false;
	}

	private JsonObject send(String phone) {
		if (phone == null || phone.isEmpty()) {
			return NiceServer.fail("Please enter the phone number");
		}
		String code = String.format("%04d", random.nextInt(10000));
		codes.put(phone, code);
		System.out.println("[server] SMS code for " + phone + ": " + code);
		return NiceServer.ok("The verification code has been sent");
	}

	private void bind(NiceServer.User user, String phone, String password) {
		codes.remove(phone);
		String old = phones.put(user.uid, phone);
		if (old != null && !old.equals(phone)) {
			byLogin.remove(old);
		}
		byLogin.put(phone, user);
		if (password != null) {
			passwords.put(user.uid, password);
		}
	}

	private boolean codeMatches(String phone, String code) {
		return phone != null && code != null && code.equals(codes.get(phone));
	}

	private JsonObject check(String phone, String code) {
		return codeMatches(phone, code) ? NiceServer.ok("Verification code correct")
				: NiceServer.fail("Wrong verification code");
	}

	private JsonObject setPassword(NiceServer.User user, NiceServer.Call call) {
		String phone = call.param("phone");
		if (user == null) {
			return NiceServer.fail("This phone number is not registered");
		}
		if (!codeMatches(phone, call.param("code"))) {
			return NiceServer.fail("Wrong verification code");
		}
		String password = call.param("password");
		if (password == null || password.length() < 6) {
			return NiceServer.fail("The password needs at least 6 characters");
		}
		codes.remove(phone);
		passwords.put(user.uid, password);
		return NiceServer.ok("Password changed, please log in again");
	}

	/** Stage and profile fields the app sends (perfect_info, register), under UserInfo names. */
	private void perfect(NiceServer.User user, Map<String, String> p) {
		String[][] names = {{"flag", "user_stage_flag"}, {"uname", "uname"}, {"birth_day", "user_birthday"},
				{"height", "user_height"}, {"weight", "user_weight"}, {"period_cycle", "user_period_cycle"},
				{"period_days", "user_period_days"}, {"last_period", "user_last_period"},
				{"expected_date", "user_expected_date"}, {"baby_birthday", "user_baby_birthday"},
				{"baby_sex", "user_baby_sex"}, {"breast_milk", "breast_milk"}};
		for (String[] n : names) {
			String value = p.get(n[0]);
			if (value == null || value.isEmpty()) {
				continue;
			}
			if (n[1].equals("user_height") || n[1].equals("user_weight")) {
				value = value.replaceAll("[^0-9.]", "");
			}
			user.info.addProperty(n[1], value);
		}
		if (p.containsKey("weight")) {
			user.info.addProperty("user_weight_unit", "0");
		}
		if (p.containsKey("flag")) {
			user.info.addProperty("stage_flag", p.get("flag"));
		}
	}

	private JsonObject loginReply(NiceServer.User user) {
		JsonObject reply = NiceServer.ok("Login successful");
		reply.addProperty("oauth_token", user.token);
		reply.addProperty("oauth_token_secret", user.tokenSecret);
		reply.addProperty("uid", user.uid);
		reply.addProperty("need_perfect", user.info.has("user_stage_flag") ? "0" : "1");
		reply.addProperty("is_new", signedIn.put(user.uid, true) == null ? "1" : "0");
		return reply;
	}

	/** login and passwd, decrypted with the key they were encrypted with (used once), or null. */
	private String[] decrypt(String login, String passwd) {
		if (login == null || passwd == null) {
			return null;
		}
		synchronized (keys) {
			for (int i = keys.size() - 1; i >= 0; i--) {
				try {
					String[] plain = {des(login, keys.get(i)), des(passwd, keys.get(i))};
					keys.remove(i);
					return plain;
				} catch (Exception wrongKey) {
					// encrypted with another key
				}
			}
		}
		return null;
	}

	/** DES/CBC/PKCS5Padding, key and IV the first 8 UTF-8 bytes of the key, Base64 (as the app's DesUtils). */
	private static String des(String base64, String key) throws Exception {
		byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyBytes)),
				new IvParameterSpec(keyBytes, 0, 8));
		return new String(cipher.doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
	}
}
