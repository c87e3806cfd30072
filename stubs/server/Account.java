// Server replacement: the Account endpoints (see NiceServer).
package server;

class Account {

	static void register(final NiceServer server) {
	}
}
