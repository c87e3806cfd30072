// Server replacement: the Settings endpoints (see NiceServer): profile changes (WomanMama/modify,
// perfect_base, uploadAvatar, setarea, setemail) kept in the user's profile (call.user.info, read back by
// WomanMama/getInfo), the bound sign-ins (account_management, bind/unbind; the phone is the account's
// login phone, kept by Account, as are the SMS codes), privacy, blacklist and feedback (WomanMember/*,
// Oauth/sendFeedback), the areas of data/settings-areas.json (Area/*) and the about page.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

class Settings {

	/** Profile fields WomanMama/modify changes: its key, and the UserInfo field it is kept under. */
	private static final Map<String, String> FIELDS = new HashMap<String, String>();

	static {
		FIELDS.put("uname", "uname");
		FIELDS.put("height", "user_height");
		FIELDS.put("birthday", "user_birthday");
		FIELDS.put("weight", "user_weight");
		FIELDS.put("pregnant_weight", "user_pregnant_weight");
		FIELDS.put("target_weight", "user_target_weight");
		FIELDS.put("postpartum_weight", "postpartum_weight");
		FIELDS.put("expected_date", "user_expected_date");
		FIELDS.put("baby_birthday", "user_baby_birthday");
		FIELDS.put("baby_sex", "user_baby_sex");
		FIELDS.put("breast_milk", "breast_milk");
	}

	/** The sign-in kinds account_management lists besides the phone (ShareSDK names, lower case). */
	private static final String[] PLATFORMS = { "facebook", "twitter", "google", "weixin", "qq", "sina" };

	private static final int BLACKLIST_PAGE = 10;

	static void register(final NiceServer server) {
		// One profile field (key/val), or the due date CalculationBirthDay appends as expected_date.
		server.on("WomanMama", "modify", call -> {
			String key = call.param("key");
			String val = call.param("val");
			if (key == null && call.param("expected_date") != null) {
				key = "expected_date";
				val = call.param("expected_date");
			}
			String field = FIELDS.get(key);
			if (field == null) {
				return NiceServer.fail("无法修改该项");
			}
			if (val == null || val.trim().isEmpty()) {
				return NiceServer.fail("内容不能为空");
			}
			val = val.trim();
			if ((key.endsWith("weight") || key.equals("height")) && !number(val)) {
				return NiceServer.fail("请输入正确的数值");
			}
			if ((key.endsWith("date") || key.endsWith("birthday")) && !date(val)) {
				return NiceServer.fail("日期格式不正确");
			}
			call.user.info.addProperty(field, val);
			return NiceServer.ok("修改成功");
		});

		// The avatar (multipart "pic"): kept, and served back at the address the profile names.
		server.on("WomanMama", "uploadAvatar", call -> {
			byte[] pic = call.files.get("pic");
			if (pic == null || pic.length == 0) {
				return NiceServer.fail("请选择头像");
			}
			saveAvatar(server, call.user, pic);
			return NiceServer.ok("头像上传成功");
		});
		server.onPublic("WomanMama", "avatar", call -> {
			if (call.user == null || !call.user.data.has("settings_avatar")) {
				return NiceServer.fail("没有头像");
			}
			return Base64.getDecoder().decode(call.user.data.get("settings_avatar").getAsString());
		});

		// The stage and its dates (ModifyRegMes), or a guest's account data (Perfectpersonaldata:
		// login, uname, password, code and maybe the avatar "pic").
		server.on("WomanMama", "perfect_base", call -> {
			if (call.param("login") != null) {
				String login = call.param("login");
				if (!Account.codeMatches(server, login, call.param("code"))) {
					return NiceServer.fail("验证码错误");
				}
				if (call.param("uname") == null || call.param("uname").trim().isEmpty()) {
					return NiceServer.fail("昵称不能为空");
				}
				String password = call.param("password");
				if (password == null || password.length() < 6) {
					return NiceServer.fail("密码至少6位");
				}
				call.user.info.addProperty("uname", call.param("uname").trim());
				Account.setLogin(server, call.user, login, password);
				byte[] pic = call.files.get("pic");
				if (pic != null && pic.length > 0) {
					saveAvatar(server, call.user, pic);
				}
				return NiceServer.ok("资料已完善");
			}
			String flag = call.param("flag");
			JsonObject info = call.user.info;
			if ("0".equals(flag)) {
				if (!date(call.param("last_period")) || !number(call.param("period_cycle"))
						|| !number(call.param("period_days"))) {
					return NiceServer.fail("请填写完整的经期信息");
				}
				info.addProperty("user_last_period", call.param("last_period"));
				info.addProperty("user_period_cycle", call.param("period_cycle"));
				info.addProperty("user_period_days", call.param("period_days"));
			} else if ("2".equals(flag)) {
				if (!date(call.param("expected_date"))) {
					return NiceServer.fail("请填写预产期");
				}
				info.addProperty("user_expected_date", call.param("expected_date"));
			} else if ("3".equals(flag)) {
				if (!date(call.param("baby_birthday"))) {
					return NiceServer.fail("请填写宝宝生日");
				}
				info.addProperty("user_baby_birthday", call.param("baby_birthday"));
				info.addProperty("user_baby_sex", call.param("baby_sex"));
				info.addProperty("breast_milk", call.param("breast_milk"));
			} else {
				return NiceServer.fail("状态不正确");
			}
			info.addProperty("user_stage_flag", flag);
			stage(info);
			return NiceServer.ok("修改成功");
		});

		// The area is a city of data/settings-areas.json, sent under "country".
		server.on("WomanMama", "setarea", call -> {
			for (JsonElement p : server.content("settings-areas.json").getAsJsonArray()) {
				for (JsonElement c : p.getAsJsonObject().getAsJsonArray("cities")) {
					if (c.getAsJsonObject().get("area_id").getAsString().equals(call.param("country"))) {
						String province = p.getAsJsonObject().get("title").getAsString();
						String city = c.getAsJsonObject().get("title").getAsString();
						call.user.info.addProperty("province", p.getAsJsonObject().get("area_id").getAsString());
						call.user.info.addProperty("city", call.param("country"));
						call.user.info.addProperty("location", province + " " + city);
						return NiceServer.ok("地区已设置为" + province + " " + city);
					}
				}
			}
			return NiceServer.fail("地区不存在");
		});
		server.on("Area", "getProvince", call -> {
			JsonArray provinces = new JsonArray();
			for (JsonElement p : server.content("settings-areas.json").getAsJsonArray()) {
				provinces.add(area(p.getAsJsonObject()));
			}
			return provinces;
		});
		server.on("Area", "getCityList", call -> {
			JsonObject reply = NiceServer.ok("");
			JsonArray cities = new JsonArray();
			for (JsonElement p : server.content("settings-areas.json").getAsJsonArray()) {
				if (p.getAsJsonObject().get("area_id").getAsString().equals(call.param("area_id"))) {
					for (JsonElement c : p.getAsJsonObject().getAsJsonArray("cities")) {
						cities.add(area(c.getAsJsonObject()));
					}
				}
			}
			reply.add("data", cities);
			return reply;
		});

		server.on("WomanMama", "setemail", call -> {
			String email = call.param("email");
			if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
				return NiceServer.fail("邮箱格式不正确");
			}
			call.user.info.addProperty("email", email);
			return NiceServer.ok("邮箱修改成功");
		});

		// The sign-ins: the phone (bound through an SMS code) and the third-party accounts.
		server.on("WomanMama", "account_management", call -> binds(server, call.user));
		server.on("WomanMember", "user_bind", call -> binds(server, call.user));
		server.on("WomanMama", "bind_other_account", call -> bindOther(server, call));
		server.on("WomanMama", "get_other_login", call -> bindOther(server, call));
		server.on("NewRegister", "get_other_login_info", call -> bindOther(server, call));
		server.on("WomanMama", "unbind_other_account", call -> unbindOther(server, call));
		server.on("WomanMember", "unbind", call -> unbindOther(server, call));

		// The code goes through the account's SMS stand-in; the phone becomes the account's login phone.
		NiceServer.Endpoint sendCode = call -> {
			String phone = call.param("phone");
			if (phone == null || !phone.matches("\\d{6,15}")) {
				return NiceServer.fail("手机号格式不正确");
			}
			return Account.sendCode(server, phone);
		};
		server.on("WomanMama", "send_bind_code", sendCode);
		server.on("WomanMember", "send_bind_code", sendCode);
		server.on("WomanMember", "do_bind_phone", call -> {
			if (!Account.codeMatches(server, call.param("phone"), call.param("code"))) {
				return NiceServer.fail("验证码错误");
			}
			Account.setLogin(server, call.user, call.param("phone"), null);
			return NiceServer.ok("绑定成功");
		});

		server.on("WomanMember", "setting", call -> {
			JsonObject reply = NiceServer.ok("");
			JsonObject privacy = call.user.data.has("settings_privacy")
					? call.user.data.getAsJsonObject("settings_privacy") : new JsonObject();
			for (String key : new String[] { "privacy_add_friends", "privacy_send_letter", "privacy_reply",
					"privacy_space" }) {
				reply.addProperty(key, privacy.has(key) ? privacy.get(key).getAsInt() : 0);
			}
			return reply;
		});
		server.on("WomanMember", "privacy", call -> {
			JsonObject privacy = new JsonObject();
			for (String key : new String[] { "privacy_add_friends", "privacy_send_letter", "privacy_reply",
					"privacy_space" }) {
				String value = call.param(key);
				if (!"0".equals(value) && !"1".equals(value)) {
					return NiceServer.fail("设置有误");
				}
				privacy.addProperty(key, Integer.parseInt(value));
			}
			call.user.data.add("settings_privacy", privacy);
			return NiceServer.ok("设置成功");
		});

		// The users this user has blocked (data "settings_blacklist": uid, uname, avatar, reason), a page of ten.
		server.on("WomanMember", "blacklist", call -> {
			JsonArray all = blacklist(call.user);
			int page = Math.max(1, Integer.parseInt(call.param("page") == null ? "1" : call.param("page")));
			JsonObject reply = NiceServer.ok("");
			JsonArray data = new JsonArray();
			for (int i = (page - 1) * BLACKLIST_PAGE; i < Math.min(all.size(), page * BLACKLIST_PAGE); i++) {
				data.add(all.get(i));
			}
			reply.addProperty("nowPage", page);
			reply.addProperty("totalPages", (all.size() + BLACKLIST_PAGE - 1) / BLACKLIST_PAGE);
			reply.addProperty("totalRows", all.size());
			reply.add("data", data);
			return reply;
		});
		server.on("WomanMember", "removeblacklist", call -> {
			JsonArray all = blacklist(call.user);
			for (int i = 0; i < all.size(); i++) {
				if (all.get(i).getAsJsonObject().get("uid").getAsString().equals(call.param("uid"))) {
					all.remove(i);
					return NiceServer.ok("已移出黑名单");
				}
			}
			return NiceServer.fail("该用户不在黑名单中");
		});

		server.on("Oauth", "sendFeedback", call -> {
			String content = call.param("content");
			if (content == null || content.trim().isEmpty()) {
				return NiceServer.fail("内容不能为空");
			}
			if (!call.user.data.has("settings_feedback")) {
				call.user.data.add("settings_feedback", new JsonArray());
			}
			call.user.data.getAsJsonArray("settings_feedback").add(content.trim());
			return NiceServer.ok("感谢您的反馈");
		});
	}

	/** The stage flag's copies the app reads (stage_flag, user_stage_name), from user_stage_flag. */
	static void stage(JsonObject info) {
		if (!info.has("user_stage_flag")) {
			return;
		}
		String flag = info.get("user_stage_flag").getAsString();
		info.addProperty("stage_flag", flag);
		info.addProperty("user_stage_name", "0".equals(flag) ? "备孕中" : "2".equals(flag) ? "怀孕中"
				: "3".equals(flag) ? "已有宝宝" : "");
	}

	/** Keeps a user's avatar and points the profile's avatar fields at WomanMama/avatar. */
	static void saveAvatar(NiceServer server, NiceServer.User user, byte[] pic) {
		user.data.addProperty("settings_avatar", Base64.getEncoder().encodeToString(pic));
		// A new address each time, so the app's image cache does not keep the old picture.
		String url = server.site() + "index.php?app=api&mod=WomanMama&act=avatar&oauth_token=" + user.token
				+ "&v=" + System.currentTimeMillis();
		user.info.addProperty("has_avatar", 1);
		for (String field : new String[] { "avatar", "avatar_original", "avatar_big", "avatar_middle",
				"avatar_small", "avatar_tiny" }) {
			user.info.addProperty(field, url);
		}
	}

	private static JsonObject area(JsonObject from) {
		JsonObject area = new JsonObject();
		area.add("area_id", from.get("area_id"));
		area.add("title", from.get("title"));
		return area;
	}

	private static JsonArray binds(NiceServer server, NiceServer.User user) {
		JsonArray list = new JsonArray();
		JsonObject phone = new JsonObject();
		String cellphone = Account.phone(server, user);
		phone.addProperty("type", "phone");
		phone.addProperty("isBind", cellphone != null ? 1 : 0);
		if (cellphone != null) {
			phone.addProperty("cellphone", cellphone);
		}
		list.add(phone);
		JsonObject bound = others(user);
		for (String platform : PLATFORMS) {
			JsonObject item = new JsonObject();
			item.addProperty("type", platform);
			item.addProperty("isBind", bound.has(platform) ? 1 : 0);
			list.add(item);
		}
		return list;
	}

	private static JsonObject others(NiceServer.User user) {
		if (!user.data.has("settings_binds")) {
			user.data.add("settings_binds", new JsonObject());
		}
		return user.data.getAsJsonObject("settings_binds");
	}

	/** ShareSDK's platform name ("Facebook", "GooglePlus", "Wechat" ...) as account_management names it. */
	private static String platform(String type) {
		String t = type == null ? "" : type.toLowerCase();
		if (t.startsWith("google")) {
			return "google";
		}
		if (t.startsWith("wechat")) {
			return "weixin";
		}
		if (t.startsWith("sina")) {
			return "sina";
		}
		return t;
	}

	private static Object bindOther(NiceServer server, NiceServer.Call call) {
		String type = platform(call.param("type"));
		if (java.util.Arrays.asList(PLATFORMS).indexOf(type) < 0) {
			return NiceServer.fail("不支持的账号类型");
		}
		if (call.param("type_uid") == null || call.param("type_uid").isEmpty()) {
			return NiceServer.fail("授权失败");
		}
		JsonObject bound = others(call.user);
		if (bound.has(type)) {
			return NiceServer.fail("该账号类型已绑定");
		}
		JsonObject account = new JsonObject();
		account.addProperty("type_uid", call.param("type_uid"));
		account.addProperty("access_token", call.param("access_token"));
		bound.add(type, account);
		JsonObject reply = NiceServer.ok("绑定成功");
		reply.addProperty("type", type);
		return reply;
	}

	private static Object unbindOther(NiceServer server, NiceServer.Call call) {
		String type = platform(call.param("type"));
		JsonObject bound = others(call.user);
		if (!bound.has(type)) {
			return NiceServer.fail("该账号未绑定");
		}
		// At least one way to sign in stays.
		if (Account.phone(server, call.user) == null && bound.size() <= 1) {
			return NiceServer.fail("至少保留一种登录方式");
		}
		bound.remove(type);
		return NiceServer.ok("解绑成功");
	}

	private static JsonArray blacklist(NiceServer.User user) {
		if (!user.data.has("settings_blacklist")) {
			user.data.add("settings_blacklist", new JsonArray());
		}
		return user.data.getAsJsonArray("settings_blacklist");
	}

	private static boolean number(String value) {
		try {
			return value != null && Double.parseDouble(value) > 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	private static boolean date(String value) {
		try {
			LocalDate.parse(value);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
