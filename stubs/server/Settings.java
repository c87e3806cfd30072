// Server replacement: the Settings endpoints (see NiceServer).
package server;

class Settings {

	static void register(final NiceServer server) {
	}
}
