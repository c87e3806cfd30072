// Server replacement: the Devices endpoints (see NiceServer).
package server;

class Devices {

	static void register(final NiceServer server) {
	}
}
