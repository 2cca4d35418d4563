/*
 * Starts a local adapter and a remote node with WiFi, opens the GUI, and drives the WiFi tab, the
 * WiFi upgrade and the WiFi branches of reboot and factory reset. The tests check widget values
 * and the lines that the program and the device print. A static block copies every byte written to
 * System.out into log, and setUp clears it so that checks see only the current test's output.
 * Swing widgets are changed only through edt, which runs the code on the event thread through
 * Gui.edt. idle waits for queued event work without a limit, while free waits for it with a
 * one-minute limit.
 */
package wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import jpcap.NetworkInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import lab.Gui;
import lab.Lab;
import upgrade.Upgrade;

/**
 * The WiFi tab of a node with a WiFi module, the WiFi firmware upgrade and the WiFi paths of reboot
 * and factory reset, against the local adapter and a remote node with WiFi (nodes/wifi.tsv).
 */
public class WifiTest {
	/**
	 * MAC of the remote node with WiFi; it appears in the tree as "0104 - Remote".
	 */
	static final String WIFI = "02:00:00:00:01:04";
	/**
	 * Text fields are found by their tool tip, and these two tips mark the SSID and pre-shared key
	 * fields of a VAP pane.
	 */
	static final String SSID_TIP = "Set SSID to enable this VAP", PSK_TIP = "key length should be 8 ~ 15";
	/** What the program and the device printed (the device's lines start with "device: "). */
	static final StringBuffer log = new StringBuffer();
	/**
	 * The main tree; setUp sets it, and the reboot test moves it to the tree built after the
	 * reboot.
	 */
	JTree tree;

	static {
		// The previous stream still receives every byte, so output keeps reaching the console
		// while log collects it.
		final PrintStream out = System.out;
		// Autoflush is on, and because the block runs once when the class loads, every test shares
		// the one wrapped stream.
		System.setOut(new PrintStream(new OutputStream() {
			public void write(int b) {
				out.write(b);
				// Each byte is appended as one char, so the log is matched only against plain
				// ASCII text.
				log.append((char) b);
			}
		}, true));
	}

	@Before
	public void setUp() throws Exception {
		Lab.startDevice("local " + Lab.LOCAL + " local.tsv", "remote " + WIFI + " wifi.tsv");
		// Clearing after the device has started drops its start-up lines from the log.
		log.setLength(0);
		Gui.start();
		// The tree is fetched only after the detection message has appeared.
		Gui.find(JLabel.class, null, "Detecting G.hn nodes...");
		tree = Gui.mainTree();
	}

	@After
	public void tearDown() throws Exception {
		Gui.closeAll();
		Lab.stopDevice();
	}

	@Test
	public void showsNetRadioVapsAndStatus() throws Exception {
		JPanelWifiConfig wifi = wifiTab();
		// Four VAP tabs sit between Radio and Status, and vapPane[0] to vapPane[3] hold their
		// fields.
		assertEquals(Arrays.asList("Net", "Radio", "Vap1", "Vap2", "Vap3", "Vap4", "Status", "Upgrade"), titles(tabs(wifi)));
		assertEquals("Bridge", wifi.cbOpMode.getSelectedItem());
		assertEquals("Auto", wifi.cbChannel.getSelectedItem());
		assertEquals("11bgn HT20", wifi.cbMode.getSelectedItem());
		assertEquals("LabWiFi", field(wifi.vapPane[0], SSID_TIP).getText());
		assertEquals("labkey1234", field(wifi.vapPane[0], PSK_TIP).getText());
		// In the default start mode, Vap2's SSID field is disabled.
		assertFalse("standard start mode disables Vap2", field(wifi.vapPane[1], SSID_TIP).isEnabled());
		assertEquals("1.0.2", wifi.lblStatusFwVer.getText());
		assertEquals("02:00:00:00:41:01", wifi.lblStatusEthMac.getText());
		assertEquals(1, wifi.statusSSIDDTM.getRowCount());
		assertEquals("LabWiFi", wifi.statusSSIDDTM.getValueAt(0, 1));
		assertEquals(2, wifi.statusRSSIDTM.getRowCount());
		// The second RSSI row holds a peer MAC written with dashes rather than colons.
		assertEquals("02-00-00-00-42-02", wifi.statusRSSIDTM.getValueAt(1, 1));
	}

	@Test
	public void updateWritesProfileAndShowsItAfterReload() throws Exception {
		final JPanelWifiConfig wifi = wifiTab();
		select(tabs(wifi), "Radio");
		setChannel(wifi, "11");
		edt(new Runnable() {
			public void run() {
				// Start mode index 2 enables the fields of the later VAPs, as the next assertion
				// checks for Vap2.
				wifi.cbStartMode.setSelectedIndex(2);
			}
		});
		assertTrue("with VLAN enables Vap2", field(wifi.vapPane[1], SSID_TIP).isEnabled());
		select(tabs(wifi), "Vap4");
		setText(field(wifi.vapPane[3], PSK_TIP), "labkey4-new");
		// update writes the profile and waits for the reload, so the assertions after it read
		// values back from the reloaded profile rather than the edited widgets.
		update(wifi, "LabWiFi-5");
		assertEquals("11", wifi.cbChannel.getSelectedItem());
		assertEquals("LabWiFi-5", field(wifi.vapPane[0], SSID_TIP).getText());
		assertEquals("labkey4-new", field(wifi.vapPane[3], PSK_TIP).getText());
		// Vap1's key was not edited, so it keeps its loaded value.
		assertEquals("labkey1234", field(wifi.vapPane[0], PSK_TIP).getText());
		assertEquals(2, wifi.cbStartMode.getSelectedIndex());
		// The start mode chosen above survives the reload and still enables Vap4.
		assertTrue(field(wifi.vapPane[3], SSID_TIP).isEnabled());
	}

	@Test
	public void preSharedKeyOfWrongLengthIsRefused() throws Exception {
		JPanelWifiConfig wifi = wifiTab();
		select(tabs(wifi), "Vap1");
		JButton update = Gui.search(wifi, JButton.class, null, "Update Settings");
		// "seven77" has 7 characters and "sixteen-chars-16" has 16, each just outside the 8 to 15
		// range named in the field's tip.
		for (String key : new String[] {"seven77", "sixteen-chars-16"}) {
			setText(field(wifi.vapPane[0], PSK_TIP), key);
			Gui.click(update);
			Gui.ok("Error: invalid WPA pre-shared key length.");
		}
		// Leaves time for any write to happen before checking that the log shows none.
		Thread.sleep(1000);
		assertFalse(log.toString(), log.toString().contains("WiFi profile written"));
	}

	@Test
	public void statusRefreshShowsTheModuleState() throws Exception {
		JPanelWifiConfig wifi = wifiTab();
		update(wifi, "LabWiFi-6");
		select(tabs(wifi), "Status");
		// Before the refresh, the status table still shows the old SSID even though the profile
		// was already written.
		assertEquals("LabWiFi", wifi.statusSSIDDTM.getValueAt(0, 1));
		Gui.click(Gui.search(wifi, JButton.class, null, "Refresh"));
		idle();
		assertEquals("LabWiFi-6", wifi.statusSSIDDTM.getValueAt(0, 1));
	}

	@Test
	public void statusRefreshGivesUpWhileTheModuleIsNotReady() throws Exception {
		givesUpWhileNotReady("Status", "Refresh");
	}

	@Test
	public void upgradePaneUpgradesFirmware() throws Exception {
		JPanelWifiConfig wifi = wifiTab();
		select(tabs(wifi), "Upgrade");
		// The Upgrade pane shows the same version as the Status pane, 1.0.2.
		assertEquals("1.0.2", wifi.lblWifiFwVer.getText());
		JButton upgrade = Gui.search(wifi, JButton.class, null, "Upgrade");
		Gui.click(upgrade);
		// An image named ghnfirmware is refused here; one named wifiboot.n is accepted, and its
		// version then shows on the pane.
		Gui.chooseFile(image("ghnfirmware", "9.9"));
		Gui.ok("Invalid file format.");
		Gui.click(upgrade);
		Gui.chooseFile(image("wifiboot.n", "1.0.3-boot"));
		password();
		Gui.ok("WiFi firmware successfully updated.");
		assertEquals("1.0.3-boot", wifi.lblWifiFwVer.getText());
	}

	@Test
	public void resetToDefaultRestoresTheProfile() throws Exception {
		JPanelWifiConfig wifi = wifiTab();
		update(wifi, "LabWiFi-7");
		select(tabs(wifi), "Upgrade");
		Gui.click(Gui.search(wifi, JButton.class, null, "Reset to Default"));
		idle();
		assertEquals("LabWiFi", field(wifi.vapPane[0], SSID_TIP).getText());
		// The reset is checked through the log, where the WiFi module's DEFAULT line appears.
		assertTrue(log.toString(), log.toString().contains("WiFi module: DEFAULT=\"1\""));
	}

	@Test
	public void resetToDefaultGivesUpWhileTheModuleIsNotReady() throws Exception {
		givesUpWhileNotReady("Upgrade", "Reset to Default");
	}

	@Test
	public void wepModeOutsideTheListStillLoadsTheVap() throws Exception {
		JPanelWifiConfig wifi = wifiTab();
		// Turns WPA off and sets WEP mode 0 with one key, and Vap1 still loads that key into the
		// field whose tip asks for 5 or 13 characters.
		loadVap1(wifi, "AP_WPA", "0", "AP_WEP_MODE", "0", "WEPKEY_1", "54321");
		assertEquals("54321", field(wifi.vapPane[0], "key length should be 5 or 13").getText());
	}

	@Test
	public void openVapNeedsNoPreSharedKey() throws Exception {
		JPanelWifiConfig wifi = wifiTab();
		// With security set to None, an empty key gets past the length check that refused 7 and 16
		// characters.
		loadVap1(wifi, "AP_SECMODE", "None");
		setText(field(wifi.vapPane[0], PSK_TIP), "");
		update(wifi, "LabWiFi-open");
		assertEquals("", field(wifi.vapPane[0], PSK_TIP).getText());
	}

	@Test
	public void commandsOnAnInterfaceThatFailsToOpenFail() throws Exception {
		// With an interface name that does not exist, both string commands return null and the MAC
		// change returns -1.
		NetworkInterface nic = new NetworkInterface();
		nic.name = "no-such-nic";
		byte[] mac = {2, 0, 0, 0, 0x41, 1};
		assertNull(WifiLib.sCmd(nic, mac, "reboot"));
		assertNull(WifiLib.sGhnScopeCmd(nic, mac, "reboot"));
		assertEquals(-1, WifiLib.iMacConfig(nic, mac, mac));
	}

	@Test
	public void upgradeTabUpgradesWifiModule() throws Exception {
		Upgrade panel = upgradeTab("0104 - Remote");
		JLabel version = Gui.search(panel, JLabel.class, null, "1.0.2");
		Gui.click(Gui.search(panel, JButton.class, null, "Upgrade"));
		Gui.chooseFile(image("wifi.bgn", "2.0.0"));
		password();
		// The 40 s wait lets the module upgrade run before the result dialog is looked for.
		Thread.sleep(40000);
		Gui.ok("WiFi firmware successfully updated.");
		// The version label found before the upgrade is the same component that now shows the new
		// version.
		assertEquals("2.0.0", version.getText());
	}

	@Test
	public void upgradeTabWithoutWifiModuleRefuses() throws Exception {
		Upgrade panel = upgradeTab("0101 - Local");
		// The local adapter has no WiFi tab, and its upgrade tab refuses a WiFi image with a
		// message.
		assertEquals(-1, Gui.find(JTabbedPane.class, "NodeTabbedPane", null).indexOfTab("WiFi"));
		Gui.click(Gui.search(panel, JButton.class, null, "Upgrade"));
		Gui.chooseFile(image("wifi.bgn", "2.0.0"));
		Gui.ok("No WiFi module installed.");
	}

	@Test
	public void rebootTakesTheWifiPath() throws Exception {
		Upgrade panel = upgradeTab("0104 - Remote");
		Gui.click(Gui.search(panel, JButton.class, null, "Reboot"));
		password();
		Gui.ok("Reboot successfully.");
		assertTrue(log.toString(), log.toString().contains("WiFi module: REBOOT=\"1\""));
		// The WiFi path waits for the module: the node still has its WiFi tab afterwards.
		JTree old = tree;
		// Polls until Gui.mainTree returns a different tree, which is the one built after the
		// reboot.
		while ((tree = Gui.mainTree()) == old) {
			Thread.sleep(100);
		}
		// Lets the new tree finish loading its nodes before one is selected.
		Thread.sleep(1000);
		Gui.select(tree, "0104 - Remote");
		assertTrue(Gui.find(JTabbedPane.class, "NodeTabbedPane", null).indexOfTab("WiFi") >= 0);
	}

	@Test
	public void factoryResetTakesTheWifiPath() throws Exception {
		Upgrade panel = upgradeTab("0104 - Remote");
		Gui.click(Gui.search(panel, JButton.class, null, "Reset to Factory Default"));
		password();
		// The factory reset on the WiFi path takes longer than a plain one, so the result dialog
		// is looked for only after this wait.
		Thread.sleep(20000);
		Gui.ok("Factory reset successfully.");
		assertTrue(log.toString(), log.toString().contains("WiFi module: DEFAULT=\"1\""));
	}

	/** Selects the WiFi node and its WiFi tab. */
	JPanelWifiConfig wifiTab() throws Exception {
		Gui.select(tree, "0104 - Remote");
		// The node's panels exist once it is selected, so both lookups follow Gui.select.
		final JPanelWifiConfig wifi = Gui.find(JPanelWifiConfig.class, null, null);
		final JTabbedPane tabs = Gui.find(JTabbedPane.class, "NodeTabbedPane", null);
		edt(new Runnable() {
			public void run() {
				tabs.setSelectedComponent(wifi);
			}
		});
		return wifi;
	}

	/** Selects a node and its "Upgrade / Default / Reboot" tab. */
	Upgrade upgradeTab(String node) throws Exception {
		// Takes the tree label of the node, for example "0104 - Remote" or "0101 - Local".
		Gui.select(tree, node);
		final Upgrade panel = Gui.find(Upgrade.class, null, null);
		final JTabbedPane tabs = Gui.find(JTabbedPane.class, "NodeTabbedPane", null);
		edt(new Runnable() {
			public void run() {
				tabs.setSelectedComponent(panel);
			}
		});
		return panel;
	}

	/** Sets Vap1's SSID, presses "Update Settings & Reboot WiFi" and waits for the reload. */
	void update(JPanelWifiConfig wifi, String ssid) throws Exception {
		select(tabs(wifi), "Vap1");
		setText(field(wifi.vapPane[0], SSID_TIP), ssid);
		Gui.click(Gui.search(wifi, JButton.class, null, "Update Settings & Reboot WiFi"));
		password();
		Gui.ok("WiFi profile successfully updated");
		idle();
	}

	/**
	 * Presses the button of the tab while the node reports its module not ready: the reload gives
	 * up within a minute, with an error.
	 */
	void givesUpWhileNotReady(String tab, String button) throws Exception {
		JPanelWifiConfig wifi = wifiTab();
		select(tabs(wifi), tab);
		// busy("1") makes the node report its module not ready before the click; finally clears
		// the flag even when free times out.
		busy("1");
		Gui.click(Gui.search(wifi, JButton.class, null, button));
		password();
		try {
			// The event thread stays occupied while the reload retries, so free returns only once
			// the reload has given up.
			free();
		} finally {
			busy("0");
		}
		Gui.ok("Error: failed to reload data.");
	}

	/** Sets keys and values in the profile the tab holds and loads Vap1 from it. */
	static void loadVap1(final JPanelWifiConfig wifi, final String... keysAndValues) throws Exception {
		edt(new Runnable() {
			public void run() {
				// keysAndValues holds key and value pairs, read two at a time.
				for (int i = 0; i < keysAndValues.length; i += 2) {
					wifi.vSetProfileParameter(keysAndValues[i], keysAndValues[i + 1]);
				}
				// Profile values reach the widgets only when Vap1 is refreshed from them.
				wifi.vapPane[0].vRefreshVap(0);
			}
		});
	}

	/** Sets the module's upgrade flag, with which the node reports it not ready. */
	static void busy(String flag) throws Exception {
		Lab.run("production.GhnTool", "-i", Lab.NIC_IP, "-t", WIFI, "-c", "parameter", "-o", "set", "-p",
				"LOGFILE.GENERAL.WIFI_STATUS", "-v", "UPGRADE_BUSY=\"" + flag + "\"", "-y", "10", "-a", "admin");
	}

	/** The first write to a node asks for its password. */
	static void password() throws Exception {
		Gui.answer(Gui.dialog("Please Enter Password"), "admin", JOptionPane.OK_OPTION);
	}

	/**
	 * A packaged WiFi image: a 128-byte header (model, name, raw size, checksum), then the raw
	 * image, which starts with its version.
	 */
	static File image(String name, String version) throws Exception {
		byte[] raw = new byte[5000];
		// Seed 1 gives the same raw bytes on every call, so two images differ only in their
		// version prefix and header.
		new Random(1).nextBytes(raw);
		byte[] v = (version + "\0").getBytes(StandardCharsets.UTF_8);
		// The version and its NUL overwrite the first bytes of the raw image, before the checksum
		// is taken.
		System.arraycopy(v, 0, raw, 0, v.length);
		int sum = 0;
		for (byte b : raw) {
			// Bytes are summed as unsigned 0 to 255, so 0xFF and 0x01 add up to 256, not 0; only
			// the low 16 bits are stored below.
			sum += b & 0xFF;
		}
		// Little-endian order writes the size int and the checksum short low byte first.
		ByteBuffer file = ByteBuffer.allocate(128 + raw.length).order(ByteOrder.LITTLE_ENDIAN);
		((ByteBuffer) file.position(6)).put("LAB-WIFI".getBytes(StandardCharsets.UTF_8));
		((ByteBuffer) file.position(34)).put(name.getBytes(StandardCharsets.UTF_8));
		// The absolute puts at 76 and 84 leave the position alone: the raw size 5000 takes four
		// bytes and the checksum's low 16 bits take two.
		file.putInt(76, raw.length).putShort(84, (short) sum);
		((ByteBuffer) file.position(128)).put(raw);
		File f = File.createTempFile("wifi", ".img");
		f.deleteOnExit();
		// The backing array holds all 128 + 5000 bytes, whatever the buffer's position is.
		Files.write(f.toPath(), file.array());
		return f;
	}

	static JTabbedPane tabs(JPanelWifiConfig wifi) {
		// Takes the first tabbed pane found inside the WiFi panel, which holds Net through
		// Upgrade.
		return Gui.search(wifi, JTabbedPane.class, null, null);
	}

	static List<String> titles(JTabbedPane tabs) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < tabs.getTabCount(); i++) {
			titles.add(tabs.getTitleAt(i));
		}
		return titles;
	}

	/** The text field with that tool tip in the component. */
	static JTextField field(Component c, String tip) {
		// Searches depth first, the component itself before its children in order; the first match
		// wins, and null means no match.
		if (c instanceof JTextField && tip.equals(((JTextField) c).getToolTipText())) {
			return (JTextField) c;
		}
		// A non-container has no children, so the empty array ends that branch.
		for (Component child : c instanceof Container ? ((Container) c).getComponents() : new Component[0]) {
			JTextField found = field(child, tip);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	static void select(final JTabbedPane tabs, final String title) throws Exception {
		edt(new Runnable() {
			public void run() {
				// Looks the tab up by its title, so a renamed tab gives index -1.
				tabs.setSelectedIndex(tabs.indexOfTab(title));
			}
		});
	}

	static void setText(final JTextField field, final String text) throws Exception {
		edt(new Runnable() {
			public void run() {
				field.setText(text);
			}
		});
	}

	static void setChannel(final JPanelWifiConfig wifi, final String channel) throws Exception {
		edt(new Runnable() {
			public void run() {
				wifi.cbChannel.setSelectedItem(channel);
			}
		});
	}

	/** Waits until the event thread has done what is queued, e.g. a button's handler. */
	static void idle() throws Exception {
		// An empty task queued behind the button handlers finishes only after they have run.
		edt(new Runnable() {
			public void run() {
			}
		});
	}

	/** Waits a minute at most for the event thread to take what is queued. */
	static void free() throws Exception {
		FutureTask<Object> task = new FutureTask<Object>(new Runnable() {
			public void run() {
			}
		}, null);
		// Unlike idle, this wait is bounded: get throws a TimeoutException after 60 s, and that
		// fails the test.
		SwingUtilities.invokeLater(task);
		task.get(60, TimeUnit.SECONDS);
	}

	static void edt(final Runnable r) throws Exception {
		// Wraps the Runnable as a Callable with a null result, so that Gui.edt can run it.
		Gui.edt(new Callable<Object>() {
			public Object call() {
				r.run();
				return null;
			}
		});
	}
}
