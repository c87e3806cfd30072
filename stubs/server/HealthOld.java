// Server replacement: the HealthOld endpoints (see NiceServer).
package server;

class HealthOld {

	static void register(final NiceServer server) {
	}
}
