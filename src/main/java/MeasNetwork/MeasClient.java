package MeasNetwork;

import MeasPackets.MeasRequest;
import MeasPackets.MeasResponse;
import MeasPackets.MeasResponsePacket;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;

/**
 * Asks a node for one SNR or CFR measurement over UDP: one request datagram to PORT of the
 * node's IPv4 address, answered by one or more MeasResponsePacket datagrams to the port it came
 * from. Each request uses a socket of its own, so a late answer never mixes into the next one.
 */
public class MeasClient {
	public static final int PORT = 40300;
	/** How long the whole answer may take. */
	static final int TIMEOUT_MS = 2000;

	public MeasClient() {
	}

	/** The node's answer; error -2 when it is not complete within TIMEOUT_MS, -1 without an address. */
	public MeasResponse getMeas(InetAddress address, MeasRequest request) {
		MeasResponse response = new MeasResponse();
		if (address == null) {
			response.setErrorMeas(-1);
			return response;
		}
		DatagramSocket socket = null;
		try {
			socket = new DatagramSocket();
			byte[] data = request.getBytes();
			socket.send(new DatagramPacket(data, data.length, address, PORT));
			long deadline = System.currentTimeMillis() + TIMEOUT_MS;
			boolean complete = false;
			while (!complete) {
				socket.setSoTimeout((int) Math.max(1, deadline - System.currentTimeMillis()));
				DatagramPacket datagram = new DatagramPacket(new byte[MeasResponsePacket.SIZE], MeasResponsePacket.SIZE);
				socket.receive(datagram);
				complete = response.add(new MeasResponsePacket(datagram));
			}
		} catch (SocketTimeoutException e) {
			response.setErrorMeas(-2);
		} catch (IOException e) {
			response.setErrorMeas(-1);
		} finally {
			if (socket != null) {
				socket.close();
			}
		}
		return response;
	}
}
