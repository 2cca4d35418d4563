/*
 * Tests the "HW Config" tab, which only exists after the advanced key combination. setUp starts
 * the default lab. openTab presses the combination in the local node's password field, re-selects
 * nodes so the tab set is rebuilt, and returns the requested panel. The small helpers find widgets
 * by name inside that panel and read or change them on the EDT. Writes are confirmed on the device
 * with the command-line tool in get(). Refused writes are checked by showing that no password
 * prompt follows the error message.
 */
package GUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import lab.Gui;
import lab.Lab;
import lab.Panels;

/** The "HW Config" tab, opened by Ctrl+Alt+Shift+D, in the program started against the default lab. */
public class JPanelHWInfoTest {
	JTree tree;

	@Before
	public void setUp() throws Exception {
		tree = Gui.startDefaultLab();
	}

	@After
	public void tearDown() throws Exception {
		Gui.closeAll();
		Lab.stopDevice();
		Panels.advancedKeysOff();
	}

	/** Ctrl+Alt+Shift+D in the local node's encryption-password field, then a click on the node; returns its tab. */
	static JPanel openTab(JTree tree, String node, String title, String panel) throws Exception {
		// The combination is always pressed in the local node's "G.hn Config" tab, whatever node
		// is wanted.
		Gui.select(tree, "0101 - Local");
		selectTab("G.hn Config");
		final JTextField pw = Gui.find(JTextField.class, "jtfPairingPW", null);
		Gui.edt(() -> {
			pw.dispatchEvent(new KeyEvent(pw, KeyEvent.KEY_PRESSED, System.currentTimeMillis(),
					InputEvent.CTRL_DOWN_MASK | InputEvent.ALT_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK, KeyEvent.VK_D, KeyEvent.CHAR_UNDEFINED));
			return null;
		});
		// Another node is selected first so that selecting the target builds its tabs anew with
		// the advanced ones included: 0102 when the target is local, 0101 otherwise.
		Gui.select(tree, node.contains("Local") ? "0102 - Remote" : "0101 - Local");
		Thread.sleep(1000);
		Gui.select(tree, node);
		final JPanel p = Gui.find(JPanel.class, panel, null);
		selectTab(title);
		return p;
	}

	static void selectTab(String title) throws Exception {
		final JTabbedPane tabs = Gui.find(JTabbedPane.class, "NodeTabbedPane", null);
		Gui.edt(() -> {
			// For a missing title indexOfTab gives -1, and JTabbedPane clears the selection
			// instead of throwing, so a missing tab fails later, at the lookup.
			tabs.setSelectedIndex(tabs.indexOfTab(title));
			return null;
		});
	}

	static String text(JPanel panel, String name) throws Exception {
		return Gui.edt(() -> Gui.search(panel, JLabel.class, name, null).getText());
	}

	static void type(JPanel panel, String name, String text) throws Exception {
		final JTextField field = Gui.search(panel, JTextField.class, name, null);
		Gui.edt(() -> {
			field.setText(text);
			return null;
		});
	}

	static void click(JPanel panel, String name) {
		Gui.click(Gui.search(panel, JButton.class, name, null));
	}

	static void password() throws Exception {
		Gui.answer(Gui.dialog("Please Enter Password"), "admin", JOptionPane.OK_OPTION);
	}

	/** A refused write reaches no password prompt, so nothing is sent to the node. */
	static void assertNoPasswordPrompt() throws Exception {
		// Gives a prompt time to appear. Window.getWindows also lists hidden and disposed dialogs,
		// so only showing windows are searched for a pane whose text matches Password.
		Thread.sleep(1500);
		for (Window w : Gui.edt(() -> Window.getWindows())) {
			assertNull(Gui.edt(() -> w.isShowing() ? Gui.search(w, JOptionPane.class, null, "Password") : null));
		}
	}

	static String get(String mac, String name) throws Exception {
		// Runs the production tool's parameter get against the node; its output has the form
		// NAME=value with a trailing newline, as the asserts expect.
		return Lab.run("production.GhnTool", "-i", Lab.NIC_IP, "-t", mac, "-c", "parameter", "-o", "get", "-p", name).out;
	}

	@Test
	public void showsHardwareFacts() throws Exception {
		Gui.select(tree, "0101 - Local");
		JTabbedPane tabs = Gui.find(JTabbedPane.class, "NodeTabbedPane", null);
		// Before the key combination the tab does not exist.
		assertEquals(-1, tabs.indexOfTab("HW Config"));
		JPanel p = openTab(tree, "0101 - Local", "HW Config", "HWInfoPanel");
		String[] names = {"lblHWProductValue", "lblHWRevisionValue", "lblSerialNumberValue", "lblAsicValue", "lblChipsetValue",
				"lblMediumValue", "lblMIMOValue", "lblUpTimeValue", "lblEthBootValue", "lblEthASpeedValue", "lblEthADuplexValue",
				"lblEthALinkValue", "lblEthAModeValue", "lblEthATypeValue", "lblEthAInternalPhyValue", "lblEthBSpeedValue",
				"lblEthBDuplexValue", "lblEthBLinkValue", "lblEthBModeValue", "lblEthBTypeValue", "lblEthBInternalPhyValue"};
		String[] shown = new String[names.length];
		for (int i = 0; i < names.length; i++) {
			shown[i] = text(p, names[i]);
		}
		// The 21 labels, read in the order of names, must match the node table's values one for
		// one.
		assertEquals(Arrays.asList("GHN-BRIDGE-C85", "1.0", "GB7700000101", "GHN-ASIC", "GHN-CHIPSET-A", "PLC", "N", "86412", "NO",
				"1000", "FULL", "UP", "AUTO", "RGMII", "NO", "0", "HALF", "DOWN", "AUTO", "MII", "YES"), Arrays.asList(shown));
		assertEquals(Lab.LOCAL, Gui.search(p, JTextField.class, "tfMacAddr", null).getText());
	}

	@Test
	public void setsMacAndRebootsNode() throws Exception {
		JPanel p = openTab(tree, "0103 - Remote", "HW Config", "HWInfoPanel");
		// Lowercase input is shown back uppercase in both dialogs, and after the reboot the node
		// is read under its new MAC.
		type(p, "tfMacAddr", "02:00:00:00:01:0b");
		click(p, "btnSetMac");
		Gui.answer(Gui.dialog("Set MAC address to 02:00:00:00:01:0B"), null, JOptionPane.YES_OPTION);
		password();
		Gui.ok("MAC address set to 02:00:00:00:01:0B and node rebooted");
		assertEquals("SYSTEM.PRODUCTION.MAC_ADDR=02:00:00:00:01:0B\n", get("02:00:00:00:01:0B", "SYSTEM.PRODUCTION.MAC_ADDR"));
	}

	@Test
	public void refusesMalformedMac() throws Exception {
		JPanel p = openTab(tree, "0103 - Remote", "HW Config", "HWInfoPanel");
		// Only five groups: the error comes before any password prompt, and the field goes back to
		// the node's current MAC.
		type(p, "tfMacAddr", "02:00:00:00:01");
		click(p, "btnSetMac");
		Gui.ok("Error in MAC address");
		assertNoPasswordPrompt();
		assertEquals(Lab.REMOTE2, Gui.search(p, JTextField.class, "tfMacAddr", null).getText());
	}

	File confFile(String... lines) throws Exception {
		File f = File.createTempFile("node", ".conf");
		f.deleteOnExit();
		// Each string becomes one line of the file.
		Files.write(f.toPath(), Arrays.asList(lines));
		return f;
	}

	@Test
	public void loadsConfigurationFile() throws Exception {
		JPanel p = openTab(tree, "0101 - Local", "HW Config", "HWInfoPanel");
		click(p, "btnLoadConfFile");
		// The empty middle line is accepted; both labels show the loaded values without a refresh.
		Gui.chooseFile(confFile("SYSTEM.PRODUCTION.SERIAL_NUMBER=SN-CFG-7", "", "SYSTEM.PRODUCTION.HW_REVISION=2.3"));
		password();
		Gui.ok("Configuration file successfully loaded");
		assertEquals("SN-CFG-7", text(p, "lblSerialNumberValue"));
		assertEquals("2.3", text(p, "lblHWRevisionValue"));
	}

	@Test
	public void refusesFileWithLineWithoutEquals() throws Exception {
		JPanel p = openTab(tree, "0101 - Local", "HW Config", "HWInfoPanel");
		click(p, "btnLoadConfFile");
		// The second line has no '=', so the whole file is refused, and the valid serial-number
		// line above it is not written either.
		Gui.chooseFile(confFile("SYSTEM.PRODUCTION.SERIAL_NUMBER=SN-CFG-7", "SYSTEM.PRODUCTION.HW_REVISION"));
		Gui.ok("Error in configuration file");
		assertNoPasswordPrompt();
		assertEquals("SYSTEM.PRODUCTION.SERIAL_NUMBER=GB7700000101\n", get(Lab.LOCAL, "SYSTEM.PRODUCTION.SERIAL_NUMBER"));
	}
}
