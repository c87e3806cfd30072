// Server replacement: the Home endpoints (see NiceServer).
package server;

class Home {

	static void register(final NiceServer server) {
	}
}
