// Server replacement: the Wiki endpoints (see NiceServer).
package server;

class Wiki {

	static void register(final NiceServer server) {
	}
}
