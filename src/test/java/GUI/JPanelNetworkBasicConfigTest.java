/*
 * Tests the network-wide tab "G.hn Network Config". Each test starts the device with its own node
 * tables, some edited through Panels.table to change a node's type or chip revision, and then
 * starts the program. network() selects the network entry and returns the tab. Every node asks for
 * its password in a prompt whose title names the node. The order in which nodes are written is
 * therefore checked by the titles that Panels.password and passwords() return.
 */
package GUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Dialog;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import lab.Gui;
import lab.Lab;
import lab.Panels;

/** The network tab "G.hn Network Config": updates written to every node, remotes first. */
public class JPanelNetworkBasicConfigTest {
	/**
	 * Prompt titles for the local node and the two remotes, in that order.
	 */
	static final String L = "Password of node 020000000101", R1 = "Password of node 020000000102", R2 = "Password of node 020000000103";
	JTree tree;

	@After
	public void tearDown() throws Exception {
		Gui.closeAll();
		Lab.stopDevice();
		Panels.advancedKeysOff();
	}

	JPanel network() throws Exception {
		Gui.select(tree, "G.hn Network");
		return (JPanel) Panels.tab(Gui.find(JTabbedPane.class, "NetworkTabbedPane", null), "G.hn Network Config");
	}

	@Test
	public void domainNameAndEncryptionPasswordGoToEndPointsThenDomainMasterThenLocal() throws Exception {
		// The local node is made an end point and 0103 the domain master, so the prompt order
		// below shows the local node is written last, whatever its type.
		Lab.startDevice("local " + Lab.LOCAL + " " + Panels.table("local.tsv", "NODE.GENERAL.NODE_TYPE=END_POINT"),
				"remote " + Lab.REMOTE1 + " remote1.tsv",
				"remote " + Lab.REMOTE2 + " " + Panels.table("remote2.tsv", "NODE.GENERAL.NODE_TYPE=DOMAIN_MASTER"));
		Gui.start();
		tree = Gui.mainTree();
		JPanel panel = network();
		assertEquals("HomeGhn", Panels.value(panel, "jtfDomainName"));
		Panels.type(panel, "jtfDomainName", "");
		Panels.click(panel, "btnUpdateDomainName");
		Gui.ok("Domain Name string length must be from 1 up to 32 characters");
		Panels.type(panel, "jtfDomainName", "123456789012345678901234567890123");
		Panels.click(panel, "btnUpdateDomainName");
		Gui.ok("Domain Name string length must be from 1 up to 32 characters");
		Panels.type(panel, "jtfDomainName", "LabNet");
		Panels.click(panel, "btnUpdateDomainName");
		// A remote that refuses the update makes it an error; the next update asks it again
		assertEquals(R1, Panels.password("wrong"));
		// After the wrong answer, 0103 and then the local node are still asked; the error only
		// appears once all three are done.
		assertEquals(Arrays.asList(R2, L), passwords(2));
		Gui.ok("Error in update order");
		// The retry prompts only 0102; the nodes that took "admin" are not asked again.
		Panels.click(panel, "btnUpdateDomainName");
		assertEquals(R1, Panels.password("admin"));
		Gui.ok("Domain Name successfully updated");
		for (String mac : new String[] {Lab.LOCAL, Lab.REMOTE1, Lab.REMOTE2}) {
			assertEquals("LabNet", Panels.device(mac, "NODE.GENERAL.DOMAIN_NAME"));
		}

		Panels.type(panel, "jtfEncryptionKey", "1234567890123");
		// Neither the refused nor the accepted encryption update prompts, since every node's
		// password is already known.
		Panels.click(panel, "btnUpdateEncryptionPW");
		Gui.ok("Encryption key string length must be less than 13 bytes");
		Panels.type(panel, "jtfEncryptionKey", "NetKey");
		Panels.click(panel, "btnUpdateEncryptionPW");
		Gui.ok("Encryption Configuration successfully updated");
		assertEquals("NetKey", Panels.value(panel, "jtfEncryptionKey"));
		for (String mac : new String[] {Lab.LOCAL, Lab.REMOTE1, Lab.REMOTE2}) {
			assertEquals("NetKey", Panels.device(mac, "PAIRING.GENERAL.PASSWORD"));
		}
		// The node tab of 0103 shows the values that the network update wrote.
		JPanel remote = (JPanel) Panels.nodeTab(tree, "0103 - Remote", "G.hn Config");
		assertEquals("LabNet NetKey", Panels.value(remote, "jtfDomainName") + " " + Panels.value(remote, "jtfPairingPW"));
	}

	@Test
	public void configurationPasswordThenProfileAfterAdvancedKeysAndRefresh() throws Exception {
		// Only the local node's chip revision is changed; the profile test below relies on this
		// revision.
		Lab.startDevice("local " + Lab.LOCAL + " " + Panels.table("local.tsv", "SYSTEM.GENERAL.ASIC_REV=2"),
				"remote " + Lab.REMOTE1 + " remote1.tsv", "remote " + Lab.REMOTE2 + " remote2.tsv");
		Gui.start();
		tree = Gui.mainTree();
		JPanel panel = network();
		// Without the advanced keys the profile combo is disabled and its update button hidden,
		// but the current profile is still shown.
		assertFalse(Panels.get(panel, JComboBox.class, "comboBoxProfile").isEnabled());
		assertFalse(Panels.get(panel, JButton.class, "btnUpdateProfile").isVisible());
		assertEquals("PLC 100MHz", Panels.get(panel, JComboBox.class, "comboBoxProfile").getSelectedItem());
		// A mismatched confirmation and an empty password are refused with the same message,
		// before any prompt.
		Panels.type(panel, "jtfConfPassword", "s3cret", "jtfConfPasswordConfirm", "s3creT");
		Panels.click(panel, "btnUpdatePassword");
		Gui.ok("Error in password string");
		Panels.type(panel, "jtfConfPassword", "", "jtfConfPasswordConfirm", "");
		Panels.click(panel, "btnUpdatePassword");
		Gui.ok("Error in password string");
		Panels.type(panel, "jtfConfPassword", "s3cret", "jtfConfPasswordConfirm", "s3cret");
		Panels.click(panel, "btnUpdatePassword");
		// Three prompts: the local node always comes last, and the two remotes may come in either
		// order.
		List<String> order = passwords(3);
		assertEquals(L, order.get(2));
		assertTrue(order.toString(), order.containsAll(Arrays.asList(R1, R2)));
		Gui.ok("Password successfully updated.");

		JPanel local = (JPanel) Panels.nodeTab(tree, "0101 - Local", "G.hn Config");
		// The key combination is pressed in the local node's tab; only the Refresh that follows
		// makes the network tab show the profile controls.
		JPanelBasicConfigTest.pressCtrlAltShiftD(Panels.get(local, JTextField.class, "jtfPairingPW"));
		Gui.click(Gui.find(JButton.class, "jbRefresh", null));
		tree = Panels.rebuilt(tree);
		panel = network();
		assertTrue(Panels.get(panel, JComboBox.class, "comboBoxProfile").isEnabled());
		assertTrue(Panels.get(panel, JButton.class, "btnUpdateProfile").isVisible());
		// On this IC version the MIMO profile is mode 19
		Panels.choose(panel, "comboBoxProfile", "PLC 50MHz MIMO");
		Panels.click(panel, "btnUpdateProfile");
		// Each of the three nodes now asks for, and accepts, the new configuration password.
		for (int i = 0; i < 3; i++) {
			Panels.password("s3cret");
		}
		Gui.ok("Profile successfully updated");
		for (String mac : new String[] {Lab.LOCAL, Lab.REMOTE1, Lab.REMOTE2}) {
			assertEquals("19", Panels.device(mac, "PHYMNG.GENERAL.RUNNING_PHYMODE_ID"));
		}
		assertEquals("PLC 50MHz MIMO", Panels.get(panel, JComboBox.class, "comboBoxProfile").getSelectedItem());
	}

	@Test
	public void configurationPasswordRefusedByARemoteShowsTheError() throws Exception {
		Lab.startDefaultDevice();
		Gui.start();
		tree = Gui.mainTree();
		JPanel panel = network();
		Panels.type(panel, "jtfConfPassword", "s3cret", "jtfConfPasswordConfirm", "s3cret");
		Panels.click(panel, "btnUpdatePassword");
		for (int i = 0; i < 3; i++) {
			// The prompts may come in any order, so each one is told apart by its window title.
			// Only 0102 gets a wrong password, and its error dialog appears before the next
			// prompt. The overall success message still follows.
			JOptionPane pane = Gui.dialog("Please Enter Password");
			boolean refused = ((Dialog) SwingUtilities.getWindowAncestor(pane)).getTitle().equals(R1);
			Gui.answer(pane, refused ? "wrong" : "admin", JOptionPane.OK_OPTION);
			if (refused) {
				Gui.ok("Error: failed to update configuration password.");
			}
		}
		Gui.ok("Password successfully updated.");
	}

	/** Answers that many password prompts with "admin"; their titles in order. */
	static List<String> passwords(int n) throws Exception {
		// Collects the title of each prompt, answering every one with "admin".
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < n; i++) {
			titles.add(Panels.password("admin"));
		}
		return titles;
	}
}
