// Server replacement: the Ai endpoints (see NiceServer).
package server;

class Ai {

	static void register(final NiceServer server) {
	}
}
