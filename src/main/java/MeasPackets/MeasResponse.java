package MeasPackets;

// TEMP compile-only signatures; the real class comes from the measurement issue.
public class MeasResponse {
	public int getErrorMeas() {
		return -1;
	}

	public int getPhyMetric() {
		return 0;
	}

	public int getFreqAvg() {
		return 0;
	}

	public int getNValues() {
		return 0;
	}

	public byte[] getMeasPayload() {
		return new byte[0];
	}
}
