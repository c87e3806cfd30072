// Server replacement: the user's profile (WomanMama/getInfo), shared by all areas (see NiceServer).
package server;

class Users {

	static void register(final NiceServer server) {
		// The profile as the app's UserInfo reads it.
		server.on("WomanMama", "getInfo", call -> call.user.info);
	}
}
