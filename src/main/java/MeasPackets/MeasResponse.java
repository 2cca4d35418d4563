package MeasPackets;

import java.util.BitSet;

/**
 * A node's answer to a MeasRequest, joined from its datagrams. The payload holds one unsigned
 * byte per value (SNR dB = u/4 - 10, CFR dB = u/4 - 49), each covering 2^freqAvg carriers; a
 * MIMO node sends the values of CH1, then those of CH2. Error codes: 0 ok, -1 no address or no
 * way to send, -2 no complete answer before the timeout, others as the node reports them.
 */
public class MeasResponse {
	private int iErrorMeas;
	private int iPhyMetric;
	private int iFreqAvg;
	private int iNValues;
	private byte[] measPayload = new byte[0];
	private BitSet received = new BitSet();

	public MeasResponse() {
	}

	public int getErrorMeas() {
		return iErrorMeas;
	}

	public void setErrorMeas(int errorMeas) {
		iErrorMeas = errorMeas;
	}

	public int getPhyMetric() {
		return iPhyMetric;
	}

	public int getFreqAvg() {
		return iFreqAvg;
	}

	public int getNValues() {
		return iNValues;
	}

	public byte[] getMeasPayload() {
		return measPayload;
	}

	/**
	 * Takes in one datagram of the response; true once every value has arrived (a repeated
	 * datagram fills the same values again).
	 */
	public boolean add(MeasResponsePacket packet) {
		if (measPayload.length != packet.iNValues) {
			measPayload = new byte[packet.iNValues];
			received.clear();
		}
		iErrorMeas = packet.iErrorMeas;
		iPhyMetric = packet.iPhyMetric;
		iFreqAvg = packet.iFreqAvg;
		iNValues = packet.iNValues;
		int length = Math.min(packet.values.length, iNValues - packet.iOffset);
		System.arraycopy(packet.values, 0, measPayload, packet.iOffset, length);
		received.set(packet.iOffset, packet.iOffset + length);
		return received.cardinality() == iNValues;
	}
}
