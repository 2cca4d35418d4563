/*
 * Drives the node tab "G.hn Config" the way a user would, through the lab helpers. Each test calls
 * start(), which launches the default lab and keeps its node tree. The test then opens a node's
 * tab, types and clicks by component name, and answers each dialog in the order the program raises
 * it. Results are checked in the widgets and in the device parameters read back with
 * Panels.device. pressCtrlAltShiftD is also used by the network config test. waitFor absorbs
 * widget changes that arrive after the dialog has closed.
 */
package GUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;

import org.junit.After;
import org.junit.Test;

import lab.Gui;
import lab.Lab;
import lab.Panels;
import main.VerCtrl;

/** The node tab "G.hn Config" of the local adapter and of a remote node, driven as a user does. */
public class JPanelBasicConfigTest {
	/**
	 * Set by start(); the reboot test swaps it for the tree that Panels.rebuilt returns, because
	 * the program replaces its tree.
	 */
	JTree tree;

	@After
	public void tearDown() throws Exception {
		// Runs after every test, including a failed one, so open windows, the running device and
		// the advanced-key state do not carry into the next test.
		Gui.closeAll();
		Lab.stopDevice();
		Panels.advancedKeysOff();
	}

	void start() throws Exception {
		tree = Gui.startDefaultLab();
	}

	@Test
	public void remoteNodeRoleDomainNameAndEncryptionPassword() throws Exception {
		start();
		JPanel panel = (JPanel) Panels.nodeTab(tree, "0103 - Remote", "G.hn Config");
		// Remote 0103 starts with no forced node type.
		assertEquals("true", Panels.value(panel, "rdbtnAutomatic"));
		Panels.click(panel, "radioButtonEP");
		// Answering No must leave the node automatic; waitFor is needed because the radio button
		// only falls back after the dialog has closed.
		Gui.answer(Gui.dialog("Force node type to End Point?"), null, JOptionPane.NO_OPTION);
		waitFor(panel, "rdbtnAutomatic", "true");
		Panels.click(panel, "radioButtonEP");
		// Only this first accepted change asks for the node password; the DM and automatic changes
		// below get no prompt.
		Panels.yes("Force node type to End Point?");
		Panels.password("admin");
		Gui.ok("Node type changed to EP correctly");
		waitFor(panel, "radioButtonEP", "true");
		// The device parameter shows the forced type was really written; NONE below shows that
		// automatic clears it.
		assertEquals("END_POINT", Panels.device(Lab.REMOTE2, "MASTERSELECTION.GENERAL.FORCE_NODE"));
		Panels.click(panel, "radioButtonDM");
		Panels.yes("Force node type to Domain Master?");
		Gui.ok("Node type changed to DM correctly");
		waitFor(panel, "radioButtonDM", "true");
		Panels.click(panel, "rdbtnAutomatic");
		Panels.yes("Force node to automatic configuration?");
		Gui.ok("Node configuration changed to automatic correctly");
		waitFor(panel, "rdbtnAutomatic", "true");
		assertEquals("NONE", Panels.device(Lab.REMOTE2, "MASTERSELECTION.GENERAL.FORCE_NODE"));

		// The domain name must be 1 to 32 characters, so the empty and 33-character strings are
		// refused, and exactly 32 is written unchanged.
		Panels.type(panel, "jtfDomainName", "");
		Panels.click(panel, "btnUpdateDN");
		Gui.ok("Domain Name string length must be from 1 up to 32 characters");
		Panels.type(panel, "jtfDomainName", "123456789012345678901234567890123");
		Panels.click(panel, "btnUpdateDN");
		Gui.ok("Domain Name string length must be from 1 up to 32 characters");
		Panels.type(panel, "jtfDomainName", "12345678901234567890123456789012");
		Panels.click(panel, "btnUpdateDN");
		Gui.ok("Domain Name successfully updated");
		assertEquals("12345678901234567890123456789012", Panels.device(Lab.REMOTE2, "NODE.GENERAL.DOMAIN_NAME"));

		// Thirteen characters are refused and twelve accepted; the field keeps the accepted key
		// afterwards.
		Panels.type(panel, "jtfPairingPW", "1234567890123");
		Panels.click(panel, "btnUpdatePW");
		Gui.ok("Encryption key string length must be less than 13 bytes");
		Panels.type(panel, "jtfPairingPW", "123456789012");
		Panels.click(panel, "btnUpdatePW");
		Gui.ok("Encryption Configuration successfully updated");
		assertEquals("123456789012", Panels.device(Lab.REMOTE2, "PAIRING.GENERAL.PASSWORD"));
		assertEquals("123456789012", Panels.value(panel, "jtfPairingPW"));
	}

	@Test
	public void wrongPasswordFailsAndIsAskedAgainNextTime() throws Exception {
		start();
		JPanel panel = (JPanel) Panels.nodeTab(tree, "0101 - Local", "G.hn Config");
		Panels.type(panel, "jtfDomainName", "LabNet");
		Panels.click(panel, "btnUpdateDN");
		// Panels.password returns the prompt's title, which names the local node.
		assertEquals("Password of node 020000000101", Panels.password("guess"));
		Gui.ok("Error in update order");
		// A refused update puts the node's current name back in the field.
		assertEquals("HomeGhn", Panels.value(panel, "jtfDomainName"));
		Panels.type(panel, "jtfDomainName", "LabNet");
		// The wrong password is not kept, so the retry prompts again.
		Panels.click(panel, "btnUpdateDN");
		Panels.password("admin");
		Gui.ok("Domain Name successfully updated");
		assertEquals("LabNet", Panels.device(Lab.LOCAL, "NODE.GENERAL.DOMAIN_NAME"));
	}

	@Test
	public void advancedKeysOpenTheSectionUpgradeThenRebootAndFactoryReset() throws Exception {
		start();
		JPanel panel = (JPanel) Panels.nodeTab(tree, "0101 - Local", "G.hn Config");
		// Without the advanced keys, the upgrade panel is hidden and the section list has two
		// entries.
		assertFalse(Panels.get(panel, JPanel.class, "upgPanel").isVisible());
		assertEquals(2, Panels.get(panel, JComboBox.class, "comboBoxSection").getItemCount());
		pressCtrlAltShiftD(Panels.get(panel, JTextField.class, "jtfPairingPW"));
		// The key press sets all three VerCtrl flags at once.
		assertTrue(VerCtrl.fgUseAdvancedConfig && VerCtrl.fgUseFullUpgradeFunc && VerCtrl.fgUseBasicUpgrade);
		// The new tabs and sections only appear once another node is selected and the local node
		// is selected again.
		Panels.nodeTab(tree, "0102 - Remote", "G.hn Config");
		panel = (JPanel) Panels.nodeTab(tree, "0101 - Local", "G.hn Config");
		JTabbedPane tabs = Gui.find(JTabbedPane.class, "NodeTabbedPane", null);
		assertTrue(tabs.indexOfTab("HW Config") > 0 && tabs.indexOfTab("Advanced Config") > 0);
		assertTrue(Panels.get(panel, JPanel.class, "upgPanel").isVisible());
		assertEquals(10, Panels.get(panel, JComboBox.class, "comboBoxSection").getItemCount());

		// Builds an 8000-byte random file and sets its first four bytes to fixed values before
		// choosing it as the firmware image.
		File image = File.createTempFile("lab-firmware", ".bin");
		image.deleteOnExit();
		byte[] data = Files.readAllBytes(Lab.randomFile(8000).toPath());
		System.arraycopy(new byte[] {0x2D, 0x5A, (byte) 0xD2, (byte) 0xA5}, 0, data, 0, 4);
		Files.write(image.toPath(), data);
		Panels.choose(panel, "comboBoxSection", "Firmware");
		Panels.click(panel, "btnUpgradeFw");
		Gui.chooseFile(image);
		Panels.password("admin");
		Gui.ok("Firmware upgrade successfully done");
		Panels.choose(panel, "comboBoxSection", "Config Settings");
		// The config-settings upgrade reuses the password given for the firmware upgrade, so it
		// gets no prompt.
		Panels.click(panel, "btnUpgradeFw");
		Gui.chooseFile(Lab.randomFile(3000));
		Gui.ok("Upgrade successfully done");

		Panels.click(panel, "btnReboot");
		Gui.ok("Reboot successfully.");
		// Reboot rebuilds the tree, so the panel must be looked up again in the new tree before
		// the factory reset.
		tree = Panels.rebuilt(tree);
		panel = (JPanel) Panels.nodeTab(tree, "0101 - Local", "G.hn Config");
		Panels.click(panel, "btnFactory");
		// After the reboot, the factory reset prompts for the password again.
		Panels.password("admin");
		Gui.ok("Factory Reset successfully.");
		Panels.rebuilt(tree);
	}

	/**
	 * Requests focus, then dispatches a KEY_PRESSED event with Ctrl, Alt and Shift and VK_D
	 * straight to the field on the EDT, so the field's key listeners run without a real keyboard.
	 */
	static void pressCtrlAltShiftD(final JTextField field) throws Exception {
		Gui.edt(new Callable<Object>() {
			public Object call() {
				field.requestFocusInWindow();
				field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_PRESSED, System.currentTimeMillis(),
						InputEvent.CTRL_DOWN_MASK | InputEvent.ALT_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK, KeyEvent.VK_D, 'D'));
				return null;
			}
		});
	}

	static void waitFor(JPanel panel, String name, String value) throws Exception {
		// Polls at most 50 times, 100 ms apart, which is about 5 s, and stops as soon as the value
		// matches.
		for (int i = 0; i < 50 && !value.equals(Panels.value(panel, name)); i++) {
			Thread.sleep(100);
		}
		// If the value never matches, this fails and reports the last value read.
		assertEquals(value, Panels.value(panel, name));
	}
}
