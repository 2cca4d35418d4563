/*
 * Runs the production command-line programs as separate processes through Lab.run against the
 * device that Lab starts, then compares what they print. Most tests start one local node, one
 * remote node and one boot node from WITH_BOOT. The teardown stops the device after each test so
 * that the next test starts fresh. The tests cover discovery, version listing, reboot, ethernet
 * boot, parameter get and set, rate, upgrade and MAC change, including the error lines each tool
 * prints.
 */
package production;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.After;
import org.junit.Test;

import lab.Lab;
import lab.Lab.Result;
import lab.Panels;

/** The command-line tools, each run as a process as a user runs it, against the stand-in device. */
public class ToolsTest {
	/**
	 * Each entry gives a node kind, its MAC and the table file it is started with.
	 */
	private static final String[] WITH_BOOT = {"local " + Lab.LOCAL + " local.tsv", "remote " + Lab.REMOTE1 + " remote1.tsv",
			"boot " + Lab.BOOT + " boot.tsv"};

	@After
	public void tearDown() throws Exception {
		Lab.stopDevice();
	}

	/**
	 * Puts "-i" and the NIC address in front of the arguments, so tool("-c", "reboot") runs
	 * GhnTool -i <nic> -c reboot.
	 */
	private static Result tool(String... args) throws Exception {
		String[] all = new String[args.length + 2];
		all[0] = "-i";
		all[1] = Lab.NIC_IP;
		System.arraycopy(args, 0, all, 2, args.length);
		return Lab.run("production.GhnTool", all);
	}

	@Test
	public void discoverListsNormalAndBootNodes() throws Exception {
		Lab.startDevice(WITH_BOOT);
		Result r = Lab.run("production.GhnDiscover", "-i", Lab.NIC_IP);
		// Discovery lists the local adapter and the boot node, but not the remote node behind the
		// local one.
		assertEquals(Lab.LOCAL + " (normal)\n" + Lab.BOOT + " (boot)\n", r.out);
		assertTrue(Lab.run("production.GhnDiscover", "-h").out.contains("GhnDiscover"));
		// An address other than the NIC's is rejected, and the error is printed to standard output
		// rather than thrown.
		assertTrue(Lab.run("production.GhnDiscover", "-i", "10.77.9.9").out.contains("Error: invalid nic_ip"));
	}

	@Test
	public void verShowsFirmwareOfNormalNodesAndListsBootNodes() throws Exception {
		Lab.startDevice(WITH_BOOT);
		Result r = Lab.run("production.GhnVer", "-i", Lab.NIC_IP);
		assertEquals(Lab.LOCAL + " (normal): 2.1.5@C76F85\n" + Lab.BOOT + " (boot)\n", r.out);
	}

	@Test
	public void rebootRestartsTheNodeAndRefusesMalformedMac() throws Exception {
		Lab.startDevice(WITH_BOOT);
		Result r = Lab.run("production.GhnReboot", "-i", Lab.NIC_IP, "-m", Lab.LOCAL);
		assertEquals("OK, target rebooting.\n", r.out);
		// Right after the reboot, the local node no longer answers discovery.
		assertFalse(Lab.run("production.GhnDiscover", "-i", Lab.NIC_IP).out.contains(Lab.LOCAL));
		// This MAC has only five octets, so the tool refuses it as invalid.
		assertTrue(Lab.run("production.GhnReboot", "-i", Lab.NIC_IP, "-m", "02:00:00:01:01").out.contains("Error: invalid target_mac"));
	}

	@Test
	public void ethBootBootsTheBootNodeAndReportsMissingFile() throws Exception {
		Lab.startDevice(WITH_BOOT);
		String loader = Lab.randomFile(3000).getPath();
		// The loader file exists, so the error names only the firmware path that cannot be opened.
		Result missing = Lab.run("production.GhnEthBoot", "-i", Lab.NIC_IP, "-l", loader, "-w", "/nonexistent/fw.bin");
		assertTrue(missing.out.contains("Error: failed to open firmware file: /nonexistent/fw.bin"));
		Result r = Lab.run("production.GhnEthBoot", "-i", Lab.NIC_IP, "-l", loader, "-w", Lab.randomFile(20000).getPath());
		assertTrue(r.out, r.out.endsWith("Successfully booted by ethernet.\nEthernet boot ok.\n"));
		// Gives the booted node time to come back; it is then found at the same MAC, but as a
		// normal node.
		Thread.sleep(2500);
		assertTrue(Lab.run("production.GhnDiscover", "-i", Lab.NIC_IP).out.contains(Lab.BOOT + " (normal)"));
	}

	@Test
	public void toolVersionAndParameterGetSet() throws Exception {
		Lab.startDevice(WITH_BOOT);
		// Without -t, the tool picks the one normal node by itself.
		assertTrue(tool("-c", "version").out.contains(Lab.LOCAL + " (normal): 2.1.5@C76F85"));
		assertTrue(tool("-c", "parameter", "-o", "set", "-p", "NODE.GENERAL.DOMAIN_NAME", "-v", "Flat", "-y", "10", "-a", "admin").out
				.contains("ok, NODE.GENERAL.DOMAIN_NAME=Flat"));
		// The set with "admin" succeeds but this set with another password fails; the get below
		// shows the value is still "Flat".
		Result wrong = tool("-t", Lab.LOCAL, "-c", "parameter", "-o", "set", "-p", "NODE.GENERAL.DOMAIN_NAME", "-v", "X", "-a", "nimda");
		assertTrue(wrong.out.contains("Error: failed to set NODE.GENERAL.DOMAIN_NAME=X"));
		Result get = tool("-t", Lab.LOCAL, "-c", "parameter", "-o", "get", "-p", "NODE.GENERAL.DOMAIN_NAME");
		assertEquals("NODE.GENERAL.DOMAIN_NAME=Flat\n", get.out);
	}

	@Test
	public void toolRebootsTheOneNormalNode() throws Exception {
		Lab.startDevice(WITH_BOOT);
		Result r = tool("-c", "reboot");
		assertEquals("Found " + Lab.LOCAL + " (normal)\nTarget rebooting.\n", r.out);
	}

	@Test
	public void toolRateWithTheOnlyRemote() throws Exception {
		Lab.startDevice(WITH_BOOT);
		Result r = tool("-t", Lab.LOCAL, "-c", "rate");
		assertTrue(r.out, r.out.contains(Lab.LOCAL + " -> " + Lab.REMOTE1 + " rate: "));
	}

	@Test
	public void toolRateWithRemoteGivenAmongSeveral() throws Exception {
		Lab.startDefaultDevice();
		// With several remotes on the default device, rate needs -r to choose one.
		assertTrue(tool("-t", Lab.LOCAL, "-c", "rate").out.contains("Several remote G.hn devices found"));
		Result r = tool("-t", Lab.LOCAL, "-c", "rate", "-r", Lab.REMOTE2);
		// The expected rate comes from the fourth comma-separated value on the printed TX_BPS
		// line; for a value of 1000 it is 1000 * 32 / 1000 = 32 bps, using integer division.
		String tx = r.out.split("DIDMNG.GENERAL.TX_BPS=")[1].split("\n")[0].split(",")[3];
		assertTrue(r.out, r.out.contains(Lab.LOCAL + " -> " + Lab.REMOTE2 + " rate: " + Integer.parseInt(tx) * 32 / 1000 + " bps"));
	}

	@Test
	public void toolRateReportsARemoteMacOutsideTheNetwork() throws Exception {
		Lab.startDevice(WITH_BOOT);
		// REMOTE2 is not one of this device's nodes, so the output ends with an error that names
		// it.
		Result r = tool("-t", Lab.LOCAL, "-c", "rate", "-r", Lab.REMOTE2);
		assertTrue(r.out, r.out.endsWith("Error: no remote G.hn device " + Lab.REMOTE2 + "\n"));
	}

	@Test
	public void toolRateReportsAParameterTheNodeRefuses() throws Exception {
		// The local node's table comes from Panels.table with DIDMNG.GENERAL.NUM_DIDS, and the
		// rate command then fails to read that parameter.
		Lab.startDevice("local " + Lab.LOCAL + " " + Panels.table("local.tsv", "DIDMNG.GENERAL.NUM_DIDS"), "remote " + Lab.REMOTE1 + " remote1.tsv");
		Result r = tool("-t", Lab.LOCAL, "-c", "rate");
		assertTrue(r.out, r.out.endsWith("Error: failed to get DIDMNG.GENERAL.NUM_DIDS\n"));
	}

	@Test
	public void toolUpgradesNormalNodeAndSetsNewMac() throws Exception {
		Lab.startDevice(WITH_BOOT);
		String newMac = "02:00:00:00:01:0A";
		// With -s OSUP the result line names OSUP; the next call has no -s and reports RAW.
		Result r = tool("-t", Lab.LOCAL, "-c", "upgrade", "-s", "OSUP", "-f", Lab.randomFile(100000).getPath());
		assertTrue(r.out, r.out.contains("Upgrade successfully done.\nOSUP upgrade ok\n"));
		// -n sets the new MAC and -b makes the output end with "Target rebooting."; discovery
		// later finds the node at the new MAC.
		r = tool("-t", Lab.LOCAL, "-c", "upgrade", "-f", Lab.randomFile(100000).getPath(), "-n", newMac, "-b");
		assertTrue(r.out, r.out.endsWith("Set MAC address to " + newMac + "\nRAW upgrade ok\nTarget rebooting.\n"));
		// Gives the rebooted node time to answer again before discovery runs.
		Thread.sleep(3500);
		assertTrue(Lab.run("production.GhnDiscover", "-i", Lab.NIC_IP).out.contains(newMac + " (normal)"));
	}

	@Test
	public void toolUpgradeBootsTheOnlyBootNodeFirst() throws Exception {
		Lab.startDevice("boot " + Lab.BOOT + " boot.tsv");
		File loader = Lab.randomFile(3000);
		// Only a boot node answers, so the tool first boots it with the -l loader and -w firmware,
		// detects it again as normal, and then writes the -f image.
		Result r = tool("-c", "upgrade", "-l", loader.getPath(), "-w", Lab.randomFile(20000).getPath(), "-f", Lab.randomFile(50000).getPath());
		assertTrue(r.out, r.out.contains("Successfully booted by ethernet.\nRe-detecting G.hn device...\nFound " + Lab.BOOT + " (normal)\nStart to upgrade..."));
		assertTrue(r.out, r.out.endsWith("RAW upgrade ok\n"));
	}

	@Test
	public void macconfigMovesTheLocalNodeToANewMac() throws Exception {
		Lab.startDefaultDevice();
		Result r = tool("-t", Lab.LOCAL, "-n", "02:00:00:00:01:0C", "-c", "macconfig");
		assertEquals("change MAC ok.\n", r.out);
	}

	@Test
	public void macconfigFailsWhenNoNodeAnswersAtTheNewMac() throws Exception {
		Lab.startDefaultDevice();
		// The tool waits 10 s after the console's "hw rst"; the device is gone by the time it checks.
		new Thread() {
			public void run() {
				try {
					Thread.sleep(7000);
					Lab.stopDevice();
				} catch (Exception e) {
				}
			}
		}.start();
		// The tool runs in the foreground while the thread above stops the device, so the check at
		// the new MAC finds no node.
		Result r = tool("-t", Lab.LOCAL, "-n", "02:00:00:00:01:0C", "-c", "macconfig");
		assertTrue(r.out, r.out.endsWith("change MAC failed.\n"));
	}
}
