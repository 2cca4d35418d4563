/*
 * Exercises the node tabs for connections, stats, traffic filtering, QoS, Ethernet and VLAN
 * against the default stub lab through the Panels helpers. These helpers read labels and tables,
 * type into fields, choose combo entries, click buttons and read back the value stored on the stub
 * device. One test restarts the device with changed node tables while the program runs, and checks
 * that each tab shows the old values until its Refresh is clicked. The other tests enter
 * out-of-range or non-numeric input, expect an error message, and then submit valid input and
 * expect a success message. rows and cells read JTable contents on the event thread.
 */
package GUI;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTree;

import org.junit.After;
import org.junit.Test;

import lab.Gui;
import lab.Lab;
import lab.Panels;

/**
 * The node tabs "G.hn Connections", "Traffic Filtering" and the QCA8337 switch tabs "QoS Config",
 * "Ethernet Config", "VLAN Config" and "Stats", driven as a user does.
 */
public class NodeTabsTest {
	/**
	 * Set by start, which every test calls first.
	 */
	JTree tree;

	@After
	public void tearDown() throws Exception {
		Gui.closeAll();
		Lab.stopDevice();
	}

	void start() throws Exception {
		tree = Gui.startDefaultLab();
	}

	@Test
	public void connectionsAndStatsShowTheNodeAndRefreshReadsItAgain() throws Exception {
		start();
		JPanel connections = (JPanel) Panels.nodeTab(tree, "0101 - Local", "G.hn Connections");
		// Each remote appears as "DID MAC tx/rx" and the rows are sorted, so the order does not
		// depend on the table.
		assertEquals("[2 020000000102 1392/1328, 3 020000000103 1440/1376]", rows(connections));
		assertEquals("DOMAIN_MASTER", Panels.value(connections, "lblNTValue"));
		JPanel stats = (JPanel) Panels.nodeTab(tree, "0102 - Remote", "Stats");
		// Reads the first three rows and four columns: port, link, speed/duplex and a flag.
		assertEquals("[LAN1 Up 100M/Full On, LAN2 Down - -, G.hn Up 1000M/Full On]", cells(stats, "tableStatus", 3, 4));
		assertEquals("[LAN1 61877 20514302 84120 66218405 0 0, LAN2 0 0 0 0 0 0, G.hn 84214 66278623 61657 20410752 0 0]",
				cells(stats, "tableStatistics", 3, 7));
		// The nodes change underneath: the local adapter becomes an end point, remote1's LAN2 comes up, remote2 leaves
		Lab.startDevice("local " + Lab.LOCAL + " " + Panels.table("local.tsv", "NODE.GENERAL.NODE_TYPE=END_POINT"),
				"remote " + Lab.REMOTE1 + " " + Panels.table("remote1.tsv", "LOGFILE.GENERAL.SWC_STATUS=Up,100M/Full,On,Up,10M/Half,Off,Up,1000M/Full,On",
						"LOGFILE.GENERAL.SWC_STATIS=61877,20514302,1,84120,66218405,0,0,0,7,700,0,8,800,0,1,2,84214,66278623,0,61657,20410752,0,0,0"));
		Panels.click(stats, "Refresh");
		waitFor(stats, "tableStatus", "[LAN1 Up 100M/Full On, LAN2 Up 10M/Half Off, G.hn Up 1000M/Full On]");
		// Each port takes eight stored values, and a byte count is a low and a high 32-bit word.
		// For example, LAN1's 20514302 with a high word of 1 gives 1 × 4294967296 + 20514302 =
		// 4315481598.
		assertEquals("[LAN1 61877 4315481598 84120 66218405 0 0, LAN2 7 700 8 800 1 2, G.hn 84214 66278623 61657 20410752 0 0]",
				cells(stats, "tableStatistics", 3, 7));
		connections = (JPanel) Panels.nodeTab(tree, "0101 - Local", "G.hn Connections");
		// The node type label keeps its old value until the tab's own Refresh is clicked.
		assertEquals("DOMAIN_MASTER", Panels.value(connections, "lblNTValue"));
		Panels.click(connections, "btnRefresh");
		for (int i = 0; i < 50 && !"END_POINT".equals(Panels.value(connections, "lblNTValue")); i++) {
			Thread.sleep(100);
		}
		assertEquals("END_POINT", Panels.value(connections, "lblNTValue"));
		// Remote2 is absent from the restarted device, so only one connection is left.
		assertEquals("[2 020000000102 1392/1328]", rows(connections));
	}

	@Test
	public void trafficFilteringUpdatesTheLimitAndRefusesANonNumber() throws Exception {
		start();
		JPanel panel = (JPanel) Panels.nodeTab(tree, "0101 - Local", "Traffic Filtering");
		assertEquals("0", Panels.value(panel, "tfBcastLimit"));
		Panels.type(panel, "tfBcastLimit", "fast");
		Panels.click(panel, "button");
		Gui.ok("Error in Broadcast suppression limit");
		// After the refusal the field shows the previous value again.
		assertEquals("0", Panels.value(panel, "tfBcastLimit"));
		Panels.type(panel, "tfBcastLimit", "25");
		Panels.click(panel, "button");
		// This is the first write to the local node in this test, so a password is asked.
		Panels.password("admin");
		Gui.ok("Broadcast suppression limit successfully updated");
		assertEquals("25", Panels.device(Lab.LOCAL, "CLDRIVER.BCASTSUP.XPUT"));
	}

	@Test
	public void switchTabsWriteSubmitAndReloadAndRefuseOutOfRangeInput() throws Exception {
		start();
		JPanel qos = (JPanel) Panels.nodeTab(tree, "0101 - Local", "QoS Config");
		assertEquals("5060", Panels.value(qos, "textSPort0"));
		// 65536 is one above the largest 16-bit port number and is refused.
		Panels.type(qos, "textEPort2", "65536");
		Panels.click(qos, "Update");
		Gui.ok("Error: invalid port number");
		// Field names and values alternate, so several fields are set with one call.
		Panels.type(qos, "textSPort2", "8000", "textEPort2", "8080");
		Panels.choose(qos, "comboBoxQMap2", 1);
		Panels.choose(qos, "comboBoxQSchedule", 1);
		Panels.click(qos, "Update");
		Panels.password("admin");
		Gui.ok("QoS configuration successfully updated");
		assertEquals("8000 8080 1 1", Panels.value(qos, "textSPort2") + " " + Panels.value(qos, "textEPort2") + " "
				+ Panels.value(qos, "comboBoxQMap2") + " " + Panels.value(qos, "comboBoxQSchedule"));
		assertEquals("8080", Panels.device(Lab.LOCAL, "LOGFILE.GENERAL.QOS_S2_EPORT"));

		JPanel eth = (JPanel) Panels.nodeTab(tree, "0101 - Local", "Ethernet Config");
		Panels.choose(eth, "comboBoxLan1RxCtrl", 1);
		// A rate of 0 and a rate of 15631 are both refused, while 15630 is accepted. No password
		// prompt follows, because the node was already written in this test.
		Panels.type(eth, "textLan1RxRate", "0");
		Panels.click(eth, "Update");
		Gui.ok("Error: invalid Rate");
		Panels.type(eth, "textLan1RxRate", "15631");
		Panels.click(eth, "Update");
		Gui.ok("Error: invalid Rate");
		Panels.type(eth, "textLan1RxRate", "15630", "textCoaxTxRate", "0");
		Panels.choose(eth, "comboBoxLan2Speed", 2);
		Panels.click(eth, "Update");
		Gui.ok("Port configuration successfully updated");
		assertEquals("1 15630 2", Panels.value(eth, "comboBoxLan1RxCtrl") + " " + Panels.value(eth, "textLan1RxRate") + " "
				+ Panels.value(eth, "comboBoxLan2Speed"));
		assertEquals("15630", Panels.device(Lab.LOCAL, "LOGFILE.GENERAL.RATE_P0_RX"));

		JPanel vlan = (JPanel) Panels.nodeTab(tree, "0101 - Local", "VLAN Config");
		// A VID of 0 is refused and 4094 is accepted.
		Panels.type(vlan, "textCoaxVid", "0");
		Panels.click(vlan, "Update");
		Gui.ok("Error: invalid VID");
		Panels.type(vlan, "textCoaxVid", "4094", "textLan1Vid", "100");
		Panels.choose(vlan, "comboBoxVlanOn", 1);
		Panels.choose(vlan, "comboBoxLan1OutRule", 2);
		Panels.click(vlan, "Update");
		Gui.ok("Tag VLAN configuration successfully updated");
		assertEquals("1 100 2 4094", Panels.value(vlan, "comboBoxVlanOn") + " " + Panels.value(vlan, "textLan1Vid") + " "
				+ Panels.value(vlan, "comboBoxLan1OutRule") + " " + Panels.value(vlan, "textCoaxVid"));
		assertEquals("4094", Panels.device(Lab.LOCAL, "LOGFILE.GENERAL.VLAN_P2_VID"));
	}

	/** The connection rows as "DID MAC tx/rx", sorted. */
	static String rows(JPanel panel) throws Exception {
		final JTable table = Gui.search(panel, JTable.class, "jtblConnections", null);
		return Gui.edt(new Callable<String>() {
			public String call() {
				List<String> rows = new ArrayList<String>();
				for (int i = 0; i < table.getRowCount(); i++) {
					// Rows whose first cell is null are blank rows and are skipped.
					if (table.getValueAt(i, 0) != null) {
						rows.add(table.getValueAt(i, 0) + " " + table.getValueAt(i, 1) + " " + table.getValueAt(i, 2) + "/" + table.getValueAt(i, 3));
					}
				}
				Collections.sort(rows);
				return rows.toString();
			}
		});
	}

	/**
	 * Reads the first rows × cols cells as space-joined rows, for example "[LAN1 Up 100M/Full On,
	 * ...]", whatever the table's actual size.
	 */
	static String cells(JPanel panel, String name, final int rows, final int cols) throws Exception {
		final JTable table = Panels.get(panel, JTable.class, name);
		return Gui.edt(new Callable<String>() {
			public String call() {
				List<String> list = new ArrayList<String>();
				for (int i = 0; i < rows; i++) {
					StringBuilder row = new StringBuilder();
					for (int j = 0; j < cols; j++) {
						row.append(j > 0 ? " " : "").append(table.getValueAt(i, j));
					}
					list.add(row.toString());
				}
				return list.toString();
			}
		});
	}

	static void waitFor(JPanel panel, String table, String expected) throws Exception {
		// Polls the first three rows and four columns for about five seconds, since Refresh
		// reloads the table after the click.
		for (int i = 0; i < 50 && !cells(panel, table, 3, 4).equals(expected); i++) {
			Thread.sleep(100);
		}
		assertEquals(expected, cells(panel, table, 3, 4));
	}
}
