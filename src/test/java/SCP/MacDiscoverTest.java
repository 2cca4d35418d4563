/*
 * Runs the MacDiscover thread on the lab's network interface, once with a local, a remote and a
 * boot node up and once with no device, then checks the MACs found and their frame types.
 */
package SCP;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.After;
import org.junit.Test;

import lab.Lab;
import production.GhnLib;
import production.Nic;

public class MacDiscoverTest {
	@After
	public void tearDown() throws Exception {
		Lab.stopDevice();
	}

	@Test
	public void findsNormalAndBootNodesByMac() throws Exception {
		Lab.startDevice("local " + Lab.LOCAL + " local.tsv", "remote " + Lab.REMOTE1 + " remote1.tsv", "boot " + Lab.BOOT + " boot.tsv");
		MacDiscover discover = new MacDiscover(Nic.getNics(), Nic.getNicIndexByIp(Lab.NIC_IP), 2000);
		discover.start();
		discover.join(5000);
		// Only the local and the boot node are found, not remote1.
		assertEquals(2, discover.getFoundCount());
		for (int i = 0; i < 2; i++) {
			byte[] mac = discover.getMacPlc()[i];
			boolean boot = GhnLib.macInBytesToString(mac).equals(Lab.BOOT);
			assertArrayEquals(GhnLib.macHexStringToByteArray(boot ? Lab.BOOT : Lab.LOCAL), mac);
			// The boot node is reported with frame type 2, and the local node with frame type 1.
			assertEquals(boot ? 2 : 1, discover.getFrameType()[i]);
		}
	}

	@Test
	public void findsNothingAndEndsAfterTimeoutWithoutDevice() throws Exception {
		MacDiscover discover = new MacDiscover(Nic.getNics(), Nic.getNicIndexByIp(Lab.NIC_IP), 1000);
		discover.start();
		// The join waits well past the 1000 ms timeout, so the thread must have ended by itself.
		discover.join(4000);
		assertFalse(discover.isAlive());
		assertEquals(0, discover.getFoundCount());
	}
}
