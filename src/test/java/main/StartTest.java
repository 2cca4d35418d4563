/*
 * Starts the program against a lab device and checks the main tree and what selecting each kind of
 * item shows; after each test every window is closed and the device stopped. Most tests use the
 * default lab through Gui.startDefaultLab, while the last two start the device with a node table
 * changed by Panels.table.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTree;

import org.junit.After;
import org.junit.Test;

import lab.Gui;
import lab.Lab;
import lab.Panels;

/**
 * The program started against the default lab: the main window, its tree and what a click on each item shows; a
 * remote node that does not answer.
 */
public class StartTest {
	/**
	 * The tree of the current test.
	 */
	JTree tree;

	@After
	public void tearDown() throws Exception {
		Gui.closeAll();
		Lab.stopDevice();
	}

	@Test
	public void showsTreeAndNetworkTabs() throws Exception {
		tree = Gui.startDefaultLab();
		List<String> labels = Gui.labels(tree);
		assertEquals("NIC:" + Lab.NIC_IP, labels.get(0));
		assertEquals("G.hn Network", labels.get(1));
		// The local adapter and its user device come right after the NIC and network items; the
		// remotes' order is not fixed, so they are checked with containsAll.
		assertEquals(Arrays.asList("020000000101 - Local", "02:00:00:00:00:01 - User"), labels.subList(2, 4));
		assertTrue(labels.toString(), labels.containsAll(Arrays.asList("020000000102 - Remote", "02:00:00:00:20:01 - User",
				"020000000103 - Remote", "02:00:00:00:30:01 - User", "02:00:00:00:30:02 - User")));
		// 9 = NIC + network + 3 nodes + 4 user devices (one local, one under REMOTE1, two under
		// REMOTE2).
		assertEquals(9, labels.size());
		JTabbedPane tabs = Gui.find(JTabbedPane.class, "NetworkTabbedPane", null);
		assertEquals("G.hn Network Config", tabs.getTitleAt(0));
		assertEquals("Notches Configuration", tabs.getTitleAt(1));
	}

	@Test
	public void nodeClickShowsItsTabs() throws Exception {
		tree = Gui.startDefaultLab();
		// select matches by substring, so "0101 - Local" finds the local node's label.
		Gui.select(tree, "0101 - Local");
		JPanel local = Gui.find(JPanel.class, "BasicConfigPanel", null);
		assertEquals(Lab.LOCAL, Gui.search(local, JLabel.class, "lblMacAddrValue", null).getText());
		JTabbedPane tabs = Gui.find(JTabbedPane.class, "NodeTabbedPane", null);
		assertEquals("G.hn Config", tabs.getTitleAt(1));
		Gui.select(tree, "0103 - Remote");
		JPanel remote = Gui.find(JPanel.class, "BasicConfigPanelRemote", null);
		assertEquals(Lab.REMOTE2, Gui.search(remote, JLabel.class, "lblMacAddrValue", null).getText());
	}

	@Test
	public void userDeviceClickShowsItsMac() throws Exception {
		tree = Gui.startDefaultLab();
		Gui.select(tree, "02:00:00:00:30:02 - User");
		JPanel panel = Gui.find(JPanel.class, "EndUserDevice", null);
		assertEquals("02:00:00:00:30:02", Gui.search(panel, JLabel.class, "lblMacAddrValue", null).getText());
	}

	@Test
	public void nicClickShowsInfoAndGoesBackToNetwork() throws Exception {
		tree = Gui.startDefaultLab();
		Gui.select(tree, "NIC:");
		// Selecting the NIC item opens an info dialog; after OK the selection moves back to the
		// network item, which the pause leaves time for.
		Gui.ok("Click on a G.hn node or network");
		Thread.sleep(500);
		assertEquals("G.hn Network", tree.getSelectionPath().getLastPathComponent().toString());
	}

	@Test
	public void remoteThatDoesNotAnswerGoesToNeighbors() throws Exception {
		// A bare name drops FW_VERSION from REMOTE1's table, so that node cannot be read: it is
		// reported without access and listed under Neighboring Networks rather than as a Remote
		// node.
		Lab.startDevice("local " + Lab.LOCAL + " local.tsv", "remote " + Lab.REMOTE1 + " " + Panels.table("remote1.tsv", "SYSTEM.GENERAL.FW_VERSION"),
				"remote " + Lab.REMOTE2 + " remote2.tsv");
		Gui.start();
		Gui.ok("No access to node 020000000102");
		List<String> labels = Gui.labels(Gui.mainTree());
		assertTrue(labels.toString(), labels.containsAll(Arrays.asList("020000000103 - Remote", "Neighboring Networks", "020000000102-HomeGhn")));
		assertFalse(labels.toString(), labels.contains("020000000102 - Remote"));
	}

	@Test
	public void emptyDomainNameListsTheRemotesAsNodes() throws Exception {
		// "NODE.GENERAL.DOMAIN_NAME=" splits into the name and "", so Panels.table keeps the line
		// with an empty value; the remotes must still be listed as nodes.
		Lab.startDevice("local " + Lab.LOCAL + " " + Panels.table("local.tsv", "NODE.GENERAL.DOMAIN_NAME="), "remote " + Lab.REMOTE1 + " remote1.tsv",
				"remote " + Lab.REMOTE2 + " remote2.tsv");
		Gui.start();
		List<String> labels = Gui.labels(Gui.mainTree());
		assertTrue(labels.toString(), labels.containsAll(Arrays.asList("020000000102 - Remote", "020000000103 - Remote")));
	}
}
