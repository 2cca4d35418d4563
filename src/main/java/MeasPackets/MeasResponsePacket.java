package MeasPackets;

import java.net.DatagramPacket;
import java.nio.ByteBuffer;

/**
 * One datagram of a measurement response, at most SIZE bytes. Its header holds five 4-byte
 * big-endian integers, the node's error code (0 ok), the PHY metric (the measurement type
 * measured), the frequency averaging, the number of values of the whole response and the offset
 * of this datagram's values in it; the values follow, one unsigned byte each. A response with
 * more values than one datagram holds comes in several, each with the next offset.
 */
public class MeasResponsePacket {
	/** The largest datagram, and its header. */
	public static final int SIZE = 1472;
	public static final int HEADER = 20;

	int iErrorMeas;
	int iPhyMetric;
	int iFreqAvg;
	int iNValues;
	int iOffset;
	byte[] values;

	public MeasResponsePacket(DatagramPacket datagram) {
		ByteBuffer buffer = ByteBuffer.wrap(datagram.getData(), datagram.getOffset(), datagram.getLength());
		iErrorMeas = buffer.getInt();
		iPhyMetric = buffer.getInt();
		iFreqAvg = buffer.getInt();
		iNValues = buffer.getInt();
		iOffset = buffer.getInt();
		values = new byte[buffer.remaining()];
		buffer.get(values);
	}
}
