// Server replacement: the Food endpoints (see NiceServer).
package server;

class Food {

	static void register(final NiceServer server) {
	}
}
