/*
 * Tests the "IPv4 Config" tab of remote node NODE and provides static helpers that the IPv6 test
 * imports. in() looks up a named component inside a panel on the EDT and fails with "no <name>"
 * when there is none; text, type, press and selected are built on it. updateIpDnsAndDhcp drives
 * the three update buttons in order. reload waits for Refresh to replace the tree, so the values
 * read afterwards come from the node and not from what the test typed. assertIpUpdateRefused uses
 * dialogShown to check that no prompt follows the error.
 */
package GUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import lab.Gui;
import lab.Lab;

/** The "IPv4 Config" tab of remote node 0102 (stubs/device/nodes/remote1.tsv) in the running program. */
public class JPanelIpConfigTest {
	/**
	 * Also used by the IPv6 test, so changing it moves both tests to another node.
	 */
	static final String NODE = "0102 - Remote";

	@Before
	public void setUp() throws Exception {
		// Selecting the node builds its tabs, including both IP panels.
		Gui.select(Gui.startDefaultLab(), NODE);
	}

	@After
	public void tearDown() throws Exception {
		Gui.closeAll();
		Lab.stopDevice();
	}

	@Test
	public void showsNodeValues() throws Exception {
		JPanel p = Gui.find(JPanel.class, "IpConfigPanel", null);
		assertEquals("10.77.0.3", text(p, "tfIpAddress"));
		assertEquals("255.255.255.0", text(p, "tfNetmask"));
		assertEquals("10.77.0.254", text(p, "tfGateway"));
		assertEquals("0.0.0.0", text(p, "tfAddIp2"));
		assertEquals("0.0.0.0", text(p, "tfAddNetmask1"));
		assertEquals("10.77.0.53", text(p, "tfDns"));
		// The node table holds a static configuration, so the DHCP client starts disabled.
		assertTrue(selected(p, "rdbtnDhcpDisabled"));
	}

	@Test
	public void updatesAddressDnsAndDhcp() throws Exception {
		JPanel p = Gui.find(JPanel.class, "IpConfigPanel", null);
		type(p, "tfIpAddress", "10.77.0.30");
		type(p, "tfNetmask", "255.255.0.0");
		type(p, "tfGateway", "10.77.0.1");
		updateIpDnsAndDhcp(p, "10.77.0.9");

		p = reload("IpConfigPanel");
		assertEquals("10.77.0.30", text(p, "tfIpAddress"));
		assertEquals("255.255.0.0", text(p, "tfNetmask"));
		assertEquals("10.77.0.1", text(p, "tfGateway"));
		assertEquals("10.77.0.9", text(p, "tfDns"));
		assertTrue(selected(p, "rdbtnDhcpEnabled"));
	}

	@Test
	public void refusesMalformedAddress() throws Exception {
		JPanel p = Gui.find(JPanel.class, "IpConfigPanel", null);
		// 300 is out of range for an octet, so the update is refused before anything is sent.
		type(p, "tfIpAddress", "10.77.0.300");
		assertIpUpdateRefused(p, "Malformed IPv4 address");
	}

	/**
	 * Presses Update IP (giving the password once), types the DNS server and presses its Update,
	 * then enables the DHCP client and presses its Update; each time waits for the success dialog.
	 */
	static void updateIpDnsAndDhcp(JPanel p, String dns) throws Exception {
		press(p, "btnUpdateIp");
		// Only the first update prompts; the DNS and DHCP updates reuse that password.
		Gui.answer(Gui.dialog("Please Enter Password"), "admin", JOptionPane.OK_OPTION);
		Gui.ok("IP configuration successfully updated");
		type(p, "tfDns", dns);
		press(p, "btnUpdateDns");
		Gui.ok("DNS server successfully updated");
		press(p, "rdbtnDhcpEnabled");
		press(p, "btnUpdateDhcp");
		Gui.ok("DHCP client configuration successfully updated");
	}

	/** Presses Update IP, expects the error message and asserts that nothing was sent. */
	static void assertIpUpdateRefused(JPanel p, String message) throws Exception {
		press(p, "btnUpdateIp");
		Gui.ok(message);
		// Waits so that a password prompt, if one were coming, has time to show.
		Thread.sleep(1000);
		assertNull("nothing is sent, so no password is asked", dialogShown());
	}

	/** Presses the toolbar's Refresh (every node read anew) and shows the node's tab again. */
	static JPanel reload(String panel) throws Exception {
		JTree old = Gui.find(JTree.class, "TreeNetwork", null);
		Gui.click(Gui.find(JButton.class, "jbRefresh", null));
		// Waits at most 60 s, polling every 200 ms. The tree is compared by identity because
		// Refresh creates a new JTree. If none appears in time, the old tree is used and the value
		// asserts that follow fail.
		long end = System.currentTimeMillis() + 60000;
		JTree tree;
		while ((tree = Gui.find(JTree.class, "TreeNetwork", null)) == old && System.currentTimeMillis() < end) {
			Thread.sleep(200);
		}
		Gui.select(tree, NODE);
		return Gui.find(JPanel.class, panel, null);
	}

	static Component in(final JPanel p, final String name) throws Exception {
		Component c = Gui.edt(new Callable<Component>() {
			public Component call() {
				return Gui.search(p, Component.class, name, null);
			}
		});
		// A renamed or missing widget fails here with its name, rather than with a
		// ClassCastException or NullPointerException in the caller.
		if (c == null) {
			throw new AssertionError("no " + name);
		}
		return c;
	}

	static String text(JPanel p, String name) throws Exception {
		final Component c = in(p, name);
		return Gui.edt(new Callable<String>() {
			public String call() {
				// Only labels and text components are expected; any other component type throws
				// ClassCastException.
				return c instanceof JLabel ? ((JLabel) c).getText() : ((JTextComponent) c).getText();
			}
		});
	}

	static void type(JPanel p, String name, final String text) throws Exception {
		final JTextComponent c = (JTextComponent) in(p, name);
		Gui.edt(new Callable<Object>() {
			public Object call() {
				c.setText(text);
				return null;
			}
		});
	}

	static void press(JPanel p, String name) throws Exception {
		Gui.click((AbstractButton) in(p, name));
	}

	static boolean selected(JPanel p, String name) throws Exception {
		final AbstractButton b = (AbstractButton) in(p, name);
		return Gui.edt(new Callable<Boolean>() {
			public Boolean call() {
				return b.isSelected();
			}
		});
	}

	/** The message of a dialog on screen, or null. */
	static Object dialogShown() throws Exception {
		return Gui.edt(new Callable<Object>() {
			public Object call() {
				for (Window w : Window.getWindows()) {
					// Returns the message of the first showing window that holds a JOptionPane of
					// any text; hidden windows are skipped because disposed dialogs stay in
					// Window.getWindows.
					JOptionPane pane = w.isShowing() ? Gui.search(w, JOptionPane.class, null, null) : null;
					if (pane != null) {
						return pane.getMessage();
					}
				}
				return null;
			}
		});
	}
}
