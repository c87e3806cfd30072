// Server replacement: the Community endpoints (see NiceServer).
package server;

class Community {

	static void register(final NiceServer server) {
	}
}
