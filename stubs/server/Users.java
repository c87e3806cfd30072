// Server replacement: the user's profile (WomanMama/getInfo), shared by all areas (see NiceServer).
package server;

class Users {

	static void register(final NiceServer server) {
		// The profile as the app's UserInfo reads it.
		server.on("WomanMama", "getInfo", call -> {
			// The stage's other names the app reads (stage_flag, user_stage_name) follow user_stage_flag.
			Settings.stage(call.user.info);
			return call.user.info;
		});
	}
}
