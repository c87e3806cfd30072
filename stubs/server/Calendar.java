// Server replacement: the Calendar endpoints (see NiceServer).
package server;

class Calendar {

	static void register(final NiceServer server) {
	}
}
