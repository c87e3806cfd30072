// Server replacement: the Sport endpoints (see NiceServer).
package server;

class Sport {

	static void register(final NiceServer server) {
	}
}
