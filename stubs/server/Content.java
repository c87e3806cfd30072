// Server replacement: the content endpoints (served from the data files in stubs/server/data).
package server;

class Content {

	static void register(final NiceServer server) {
		// Open-screen ad and forced-upgrade config, read by the launcher.
		server.onPublic("WomanLogin", "startUp", call -> server.content("startup.json"));
	}
}
