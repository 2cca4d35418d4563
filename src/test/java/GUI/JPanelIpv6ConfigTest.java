/*
 * Tests the "IPv6 Config" tab of the same node, using the same flow as the IPv4 test. Every
 * lookup, edit, update and reload goes through JPanelIpConfigTest's static helpers and its NODE. A
 * change to those helpers therefore changes both classes' behaviour.
 */
package GUI;

import static GUI.JPanelIpConfigTest.assertIpUpdateRefused;
import static GUI.JPanelIpConfigTest.reload;
import static GUI.JPanelIpConfigTest.selected;
import static GUI.JPanelIpConfigTest.text;
import static GUI.JPanelIpConfigTest.type;
import static GUI.JPanelIpConfigTest.updateIpDnsAndDhcp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.JPanel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import lab.Gui;
import lab.Lab;

/** The "IPv6 Config" tab of remote node 0102 (stubs/device/nodes/remote1.tsv) in the running program. */
public class JPanelIpv6ConfigTest {

	@Before
	public void setUp() throws Exception {
		Gui.select(Gui.startDefaultLab(), JPanelIpConfigTest.NODE);
	}

	@After
	public void tearDown() throws Exception {
		Gui.closeAll();
		Lab.stopDevice();
	}

	@Test
	public void showsNodeValues() throws Exception {
		JPanel p = Gui.find(JPanel.class, "Ipv6ConfigPanel", null);
		// The SLAAC, link-local and DHCP addresses are read-only labels; the editable manual
		// address starts as "::" with prefix 64, and the first additional address is empty.
		assertEquals("2001:db8::ff:fe00:102", text(p, "lblSlaacAddressValue"));
		assertEquals("64", text(p, "lblSlaacPrefixValue"));
		assertEquals("fe80::ff:fe00:102", text(p, "lblLinkLocalAddressValue"));
		assertEquals("64", text(p, "lblLinkLocalPrefixValue"));
		assertEquals("2001:db8::1:102", text(p, "lblDhcpAddressValue"));
		assertEquals("::", text(p, "tfIpAddress"));
		assertEquals("64", text(p, "tfPrefix"));
		assertEquals("", text(p, "tfAddIp1"));
		assertEquals("64", text(p, "tfAddPrefix4"));
		assertTrue(selected(p, "rdbtnDhcpDisabled"));
	}

	@Test
	public void updatesManualAddressesDnsAndDhcp() throws Exception {
		JPanel p = Gui.find(JPanel.class, "Ipv6ConfigPanel", null);
		type(p, "tfIpAddress", "2001:db8::30");
		type(p, "tfPrefix", "48");
		type(p, "tfGateway", "2001:db8::1");
		// The first two additional addresses are filled, but only the first gets a new prefix; the
		// second keeps what the node had.
		type(p, "tfAddIp1", "2001:db8:1::30");
		type(p, "tfAddPrefix1", "56");
		type(p, "tfAddIp2", "2001:db8:2::30");
		updateIpDnsAndDhcp(p, "2001:db8::53");

		p = reload("Ipv6ConfigPanel");
		assertEquals("2001:db8::30", text(p, "tfIpAddress"));
		assertEquals("48", text(p, "tfPrefix"));
		assertEquals("2001:db8::1", text(p, "tfGateway"));
		assertEquals("2001:db8:1::30", text(p, "tfAddIp1"));
		assertEquals("56", text(p, "tfAddPrefix1"));
		assertEquals("2001:db8:2::30", text(p, "tfAddIp2"));
		assertEquals("2001:db8::53", text(p, "tfDns"));
		assertTrue(selected(p, "rdbtnDhcpEnabled"));
	}

	@Test
	public void refusesAdditionalAddressAfterEmptyOne() throws Exception {
		JPanel p = Gui.find(JPanel.class, "Ipv6ConfigPanel", null);
		// An additional address is filled in the second slot while the first is empty, which must
		// be refused before any password prompt.
		type(p, "tfAddIp2", "2001:db8:2::30");
		assertIpUpdateRefused(p, "additional addresses must be filled from the first one on");
	}
}
