package MeasNetwork;

import java.net.InetAddress;

import MeasPackets.MeasRequest;
import MeasPackets.MeasResponse;

// TEMP compile-only signatures; the real class comes from the measurement issue.
public class MeasClient {
	public MeasClient() {
	}

	public MeasResponse getMeas(InetAddress address, MeasRequest request) {
		return new MeasResponse();
	}
}
