package MeasPackets;

import java.nio.ByteBuffer;

/**
 * Parameters of one SNR or CFR measurement asked of a node. The request datagram holds them as
 * nine 4-byte big-endian integers in this order: PID, time stamp, DID of the TX peer, time
 * averaging, probe (1) or data (0) symbols, AGC removal, band, measurement type (0 SNR probe,
 * 1 SNR data, 3 CFR) and frequency averaging (2^n carriers per value).
 */
public class MeasRequest {
	private int iPID;
	private int iTimeStamp;
	private int iDID;
	private int iTimeAvg;
	private int iAskProbe;
	private int iRemoveAGC;
	private int iBandReq;
	private int iMeasType;
	private int iFreqAvg;

	public MeasRequest() {
	}

	public void setPID(int pid) {
		iPID = pid;
	}

	public void setTimeStamp(int timeStamp) {
		iTimeStamp = timeStamp;
	}

	public void setDID(int did) {
		iDID = did;
	}

	public void setTimeAvg(int timeAvg) {
		iTimeAvg = timeAvg;
	}

	public void setAskProbe(int askProbe) {
		iAskProbe = askProbe;
	}

	public void setRemoveAGC(int removeAGC) {
		iRemoveAGC = removeAGC;
	}

	public void setBandReq(int bandReq) {
		iBandReq = bandReq;
	}

	public void setMeasType(int measType) {
		iMeasType = measType;
	}

	public void setFreqAvg(int freqAvg) {
		iFreqAvg = freqAvg;
	}

	/** The request datagram. */
	public byte[] getBytes() {
		return ByteBuffer.allocate(36).putInt(iPID).putInt(iTimeStamp).putInt(iDID).putInt(iTimeAvg).putInt(iAskProbe)
				.putInt(iRemoveAGC).putInt(iBandReq).putInt(iMeasType).putInt(iFreqAvg).array();
	}
}
