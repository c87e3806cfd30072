// Server replacement: the Health endpoints (see NiceServer).
package server;

class Health {

	static void register(final NiceServer server) {
	}
}
