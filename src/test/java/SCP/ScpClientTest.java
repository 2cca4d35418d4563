/*
 * Runs the SCP client and the L2 firmware server against the lab device, which setUp starts once
 * for the whole class and tearDown stops. Each request is started and then polled: await repeats a
 * read every 50 ms until the answer is no longer the pending empty string, and the L2 test polls
 * the frame counters the same way. The device is shared by all tests here, so a value a test sets
 * on a node stays set for the tests after it.
 */
package SCP;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Hashtable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import lab.Lab;
import production.GhnLib;
import production.Nic;

/** The rules the tools and the GUI rest on: SCP's pending and final answers, and the L2 transfer. */
public class ScpClientTest {
	/**
	 * Index of the adapter whose IP is Lab.NIC_IP, resolved once in setUp and passed to every
	 * client and GhnLib call.
	 */
	private static int nic;
	/**
	 * The local node's MAC as bytes: the target of the get and the node the L2 server serves.
	 */
	private static final byte[] LOCAL = GhnLib.macHexStringToByteArray(Lab.LOCAL);

	@BeforeClass
	public static void setUp() throws Exception {
		Lab.startDefaultDevice();
		nic = Nic.getNicIndexByIp(Lab.NIC_IP);
	}

	@AfterClass
	public static void tearDown() throws Exception {
		Lab.stopDevice();
	}

	/**
	 * get picks readParameters, else readResponse. The pending answer is the very "" literal, as
	 * the get test checks with assertSame, so the reference comparison recognizes it.
	 */
	private static String await(ScpClient client, boolean get) throws Exception {
		String s;
		while ((s = get ? client.readParameters() : client.readResponse()) == "") {
			Thread.sleep(50);
		}
		return s;
	}

	@Test
	public void getIsPendingThenAnswersEveryParameterWithTypesByBaseName() throws Exception {
		ScpClient client = new ScpClient();
		// A null name asks for every parameter; right after the start the answer is still pending.
		client.scpGetStart(nic, null, LOCAL);
		assertSame("", client.readParameters());
		assertTrue(await(client, true).startsWith("OK"));
		Hashtable types = client.readParametersTypeHashtable();
		assertEquals("2", types.get("SYSTEM.GENERAL.HW_RESET"));
		assertEquals("8", types.get("SYSTEM.PRODUCTION.MAC_ADDR"));
		assertTrue(types.containsKey("POWERMASK.USER.NOTCHES"));
		assertEquals(Lab.LOCAL, client.readParametersHashtable().get("SYSTEM.PRODUCTION.MAC_ADDR"));
		// The three MACs of the default lab, local first, joined by commas.
		assertEquals(Lab.LOCAL + "," + Lab.REMOTE1 + "," + Lab.REMOTE2, client.readParametersHashtable().get("DIDMNG.GENERAL.MACS"));
	}

	@Test
	public void getOfAbsentNodeTimesOutToError() throws Exception {
		ScpClient client = new ScpClient();
		// No node in the lab has this MAC, so nothing answers and the read ends in ERROR instead
		// of staying pending.
		client.scpGetStart(nic, "SYSTEM.GENERAL.FW_VERSION", GhnLib.macHexStringToByteArray("02:00:00:00:0F:0F"));
		assertTrue(await(client, true).startsWith("ERROR"));
	}

	@Test
	public void postGivesPerNameResultsAndRefusesWrongPassword() throws Exception {
		ScpClient client = new ScpClient();
		// Names and values are paired by position after splitting on ';': DOMAIN_NAME gets "Attic"
		// and NO.SUCH.NAME gets "1". The overall answer is still OK; the failure shows only in
		// that name's entry.
		client.scpPostStart(nic, "NODE.GENERAL.DOMAIN_NAME;NO.SUCH.NAME", "Attic;1", "10", "admin",
				new HashGenerator().hashGenerator("admin"), GhnLib.macHexStringToByteArray(Lab.REMOTE1), 2);
		assertTrue(await(client, false).startsWith("OK"));
		assertTrue(((String) client.readSetParametersHashtable().get("NODE.GENERAL.DOMAIN_NAME")).startsWith("OK"));
		assertTrue(((String) client.readSetParametersHashtable().get("NO.SUCH.NAME")).contains("ERROR"));
		// Read back through GhnLib, so the value is checked on the device rather than in the
		// client's table.
		assertEquals("Attic", GhnLib.htGetParameters(nic, "NODE.GENERAL.DOMAIN_NAME", GhnLib.macHexStringToByteArray(Lab.REMOTE1))
				.get("NODE.GENERAL.DOMAIN_NAME"));

		client = new ScpClient();
		client.scpPostStart(nic, "NODE.GENERAL.DOMAIN_NAME", "Cellar", "10", "wrong",
				new HashGenerator().hashGenerator("wrong"), GhnLib.macHexStringToByteArray(Lab.REMOTE1), 2);
		// With the wrong password the whole answer is ERROR, not just one name's result.
		assertTrue(await(client, false).startsWith("ERROR"));
	}

	@Test
	public void l2TransferReportsProgressAndSetsResultBeforeTheLastFrame() throws Exception {
		L2fwserver server = new L2fwserver();
		server.l2fwserverStart(nic, LOCAL, Lab.randomFile(400000), null, 1);
		// The total is known from the file size before any frame is sent.
		assertSame("INIT", server.readResponse());
		long total = server.readTotalFrames();
		assertEquals(391, total);
		// Setting these upgrade parameters on the local node starts the transfer; 0 means the set
		// was accepted.
		assertEquals(0, GhnLib.iSetParameters(nic, "FLUPGRADE.GENERAL.SOURCE;FLUPGRADE.GENERAL.SECTION;FLUPGRADE.GENERAL.START",
				"L2;osup;1", "12;10;0", "admin", LOCAL, 1));
		boolean midway = false;
		long current;
		String response;
		// midway records a reading strictly between 0 and the total, which shows progress is
		// reported frame by frame; the response read in the same pass as the last count is already
		// final.
		do {
			Thread.sleep(5);
			current = server.readCurrentFrames();
			response = server.readResponse();
			midway |= current > 0 && current < total;
		} while (current < total);
		assertTrue(midway);
		// The result is set before the count reaches the total.
		assertEquals("SUCCESSFUL", response);
		server.initResponse();
		assertSame("INIT", server.readResponse());
	}

	@Test
	public void l2ServerWithUnreadableFileAnswersError() throws Exception {
		L2fwserver server = new L2fwserver();
		server.l2fwserverStart(nic, LOCAL, new File("/nonexistent"), null, 1);
		assertTrue(server.readResponse().startsWith("ERROR"));
	}

	@Test
	public void crcWithLeadingZeroDigitsKeepsItsLowBytes() throws Exception {
		// The result is always four bytes, with leading zero bytes kept at the front.
		assertArrayEquals(new byte[] {0, 0, (byte) 0xBE, 0x26}, new CRC32ForByteArray().crc32ForByteArray(new byte[] {0, 0, 0, (byte) 237}));
	}
}
