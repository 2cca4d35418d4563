package SCP;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import jpcap.JpcapCaptor;
import jpcap.JpcapSender;
import jpcap.NetworkInterface;
import jpcap.packet.Packet;

/**
 * Layer-2 file server. The node pulls the files block by block: it asks with a 0x0C20 frame
 * (file index and block number, 2 and 4 bytes) and the server answers with a 0x0C21 frame (file
 * index, file count, block number, file size, data length, then up to BLOCK_SIZE bytes). When the
 * node has every block it sends a 0x0C22 frame with "OK" or an error text.
 * Mode 1 serves one file to a node in normal mode, which starts asking once it is told to by the
 * FLUPGRADE post. Mode 2 ethernet-boots a node in boot mode with the loader and then the
 * firmware: the server calls the node with 0x0C23 frames until it starts asking.
 */
public class L2fwserver
{
	static final int BLOCK_REQUEST = 0x0C20;
	static final int BLOCK_DATA = 0x0C21;
	static final int TRANSFER_RESULT = 0x0C22;
	static final int BOOT_CALL = 0x0C23;
	static final int BLOCK_SIZE = 1024;
	/** How long the server waits for the node's first request, then for each next one. */
	private static final int FIRST_REQUEST_MS = 30000;
	private static final int NEXT_REQUEST_MS = 10000;
	/** The magic word that begins an image the boot code takes. */
	private static final byte[] MAGIC_WORD = {(byte) 0x2D, (byte) 0x5A, (byte) 0xD2, (byte) 0xA5};

	private volatile String sResponse = "INIT";
	private volatile long lTotalFrames = 0;
	private volatile long lCurrentFrames = 0;

	public L2fwserver()
	{
	}

	/** True when the file begins with the magic word. */
	public boolean magic_word_check(File f)
	{
		try {
			byte[] head = new byte[MAGIC_WORD.length];
			java.io.DataInputStream in = new java.io.DataInputStream(new java.io.FileInputStream(f));
			try {
				in.readFully(head);
			} finally {
				in.close();
			}
			return java.util.Arrays.equals(head, MAGIC_WORD);
		} catch (Exception e) {
			return false;
		}
	}

	public void l2fwserverStart(int nicIndex, final byte[] targetMac, File file1, File file2, final int mode)
	{
		sResponse = "INIT";
		lCurrentFrames = 0;
		final byte[][] files;
		final NetworkInterface nic;
		final JpcapSender sender;
		final JpcapCaptor captor;
		try {
			files = file2 == null ? new byte[][] {Files.readAllBytes(file1.toPath())}
					: new byte[][] {Files.readAllBytes(file1.toPath()), Files.readAllBytes(file2.toPath())};
			nic = JpcapCaptor.getDeviceList()[nicIndex];
			sender = JpcapSender.openDevice(nic);
			captor = JpcapCaptor.openDevice(nic, 65535, false, 100);
			captor.setFilter("ether src " + ScpClient.macString(targetMac) + " and ether dst " + ScpClient.macString(nic.mac_address), true);
		} catch (Exception e) {
			sResponse = "ERROR: " + e.getMessage();
			return;
		}
		final long[] firstFrame = new long[files.length + 1];
		for (int i = 0; i < files.length; i++) {
			firstFrame[i + 1] = firstFrame[i] + blockCount(files[i]);
		}
		lTotalFrames = firstFrame[files.length];

		new Thread() {
			public void run() {
				String sResult = serve(nic.mac_address, targetMac, sender, captor, files, firstFrame, mode);
				sender.close();
				captor.close();
				sResponse = sResult;
				lCurrentFrames = lTotalFrames;
			}
		}.start();
	}

	private static long blockCount(byte[] file)
	{
		return Math.max(1, (file.length + BLOCK_SIZE - 1) / BLOCK_SIZE);
	}

	/** Answers the node's requests until it reports its result; returns the final response. */
	private String serve(byte[] nicMac, byte[] targetMac, JpcapSender sender, JpcapCaptor captor,
			byte[][] files, long[] firstFrame, int mode)
	{
		boolean fgStarted = false;
		long lastHeard = System.currentTimeMillis();
		long lastCall = 0;
		while (true) {
			long now = System.currentTimeMillis();
			if (now - lastHeard > (fgStarted ? NEXT_REQUEST_MS : FIRST_REQUEST_MS)) {
				return "ERROR: no answer from " + ScpClient.macString(targetMac);
			}
			if (mode == 2 && !fgStarted && now - lastCall >= 1000) {
				ScpClient.sendFrame(sender, nicMac, targetMac, BOOT_CALL, new byte[] {(byte) files.length});
				lastCall = now;
			}
			Packet packet = captor.getPacket();
			if (packet == null) {
				continue;
			}
			int iProtocol = ScpClient.protocolOf(packet);
			if (iProtocol == TRANSFER_RESULT) {
				String sText = new String(packet.data, 10, packet.data[8] << 8 | packet.data[9] & 0xFF, StandardCharsets.UTF_8);
				return sText.startsWith("OK") ? "SUCCESSFUL" : "ERROR: " + sText;
			}
			if (iProtocol != BLOCK_REQUEST || packet.data.length < 14) {
				continue;
			}
			ByteBuffer request = ByteBuffer.wrap(packet.data, 8, 6);
			int iFile = request.getShort();
			int iBlock = request.getInt();
			if (iFile < 0 || iFile >= files.length || iBlock < 0 || iBlock >= blockCount(files[iFile])) {
				continue;
			}
			fgStarted = true;
			lastHeard = now;
			// A request for a block confirms every block before it.
			lCurrentFrames = Math.max(lCurrentFrames, firstFrame[iFile] + iBlock);
			int iOffset = iBlock * BLOCK_SIZE;
			int iLen = Math.min(BLOCK_SIZE, files[iFile].length - iOffset);
			ByteBuffer data = ByteBuffer.allocate(14 + iLen);
			data.putShort((short) iFile).putShort((short) files.length).putInt(iBlock).putInt(files[iFile].length).putShort((short) iLen);
			data.put(files[iFile], iOffset, iLen);
			ScpClient.sendFrame(sender, nicMac, targetMac, BLOCK_DATA, data.array());
		}
	}

	public String readResponse()
	{
		return sResponse;
	}

	public long readTotalFrames()
	{
		return lTotalFrames;
	}

	public long readCurrentFrames()
	{
		return lCurrentFrames;
	}

	public void initResponse()
	{
		sResponse = "INIT";
		lCurrentFrames = 0;
	}
}
