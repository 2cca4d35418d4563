package MeasPackets;

// TEMP compile-only signatures; the real class comes from the measurement issue.
public class MeasRequest {
	public MeasRequest() {
	}

	public void setPID(int i) {
	}

	public void setTimeStamp(int i) {
	}

	public void setDID(int i) {
	}

	public void setTimeAvg(int i) {
	}

	public void setAskProbe(int i) {
	}

	public void setRemoveAGC(int i) {
	}

	public void setBandReq(int i) {
	}

	public void setMeasType(int i) {
	}

	public void setFreqAvg(int i) {
	}
}
