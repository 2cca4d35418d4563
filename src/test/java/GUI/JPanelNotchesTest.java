/*
 * Drives the node tab "Notches" and the network tab "Notches Configuration" against a stub lab
 * whose node tables are seeded with user notch lists. Each test calls start, which writes
 * temporary copies of the node tables with the given triples, starts the device and then the
 * program. The test then opens a tab, fills the add fields or picks an entry to remove, answers
 * the password prompts and the result message, and compares the table rows. tearDown stops the
 * device after every test, so each start begins from fresh tables. The rows are read on the event
 * thread and polled until they match.
 */
package GUI;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.table.TableModel;

import org.junit.After;
import org.junit.Test;

import lab.Gui;
import lab.Lab;

/** The node tab "Notches" and the network tab "Notches Configuration", driven as a user does. */
public class JPanelNotchesTest {
	/**
	 * Set by start; nodeTab needs it, so every test calls start first.
	 */
	JTree tree;

	@After
	public void tearDown() throws Exception {
		// JUnit runs this after each test, even a failed one, so no window or stub device carries
		// over into the next test.
		Gui.closeAll();
		Lab.stopDevice();
	}

	@Test
	public void nodeAddsUserNotch() throws Exception {
		start(new String[0], new String[0], new String[0]);
		JPanel panel = nodeTab("0102 - Remote");
		add(panel, "5000", "6000", "20");
		// Exactly one prompt appears, because only one node is written.
		password(1);
		Gui.ok("Notch successfully added");
		// An entered depth is shown as typed, and the user status label changes to enabled once a
		// notch exists.
		assertRows(panel, "1:5000-6000/20");
		assertEquals("Enabled: YES", Gui.search(panel, JLabel.class, "lblUserStatusValue", null).getText());
	}

	@Test
	public void nodeRemovesUserNotchBySlot() throws Exception {
		start(new String[] {"1000,1100,10", "2000,2100,20", "3000,3100,30"}, new String[0], new String[0]);
		JPanel panel = nodeTab("0101 - Local");
		// Stored depths show as half their value in the table: the stored triples 1000,1100,10 /
		// 2000,2100,20 / 3000,3100,30 appear with depths 5, 10 and 15.
		assertRows(panel, "1:1000-1100/5", "2:2000-2100/10", "3:3000-3100/15");
		// Index 1 is the second combo entry, here slot 2.
		remove(panel, 1);
		password(1);
		Gui.ok("Notch successfully removed");
		// The remaining slots keep their numbers and are not renumbered, so slot 3 stays 3.
		assertRows(panel, "1:1000-1100/5", "3:3000-3100/15");
	}

	@Test
	public void refusesDepthOver100AndFullList() throws Exception {
		String[] nine = new String[9];
		List<String> rows = new ArrayList<String>();
		// Fills slots 1 to 9 with a stored depth of 20, which is displayed as 10. For example, i =
		// 2 gives "2000,2100,20" and the row "2:2000-2100/10".
		for (int i = 1; i <= 9; i++) {
			nine[i - 1] = (1000 * i) + "," + (1000 * i + 100) + ",20";
			rows.add(i + ":" + (1000 * i) + "-" + (1000 * i + 100) + "/10");
		}
		start(nine, new String[0], new String[0]);
		JPanel panel = nodeTab("0101 - Local");
		// A depth of 101 is refused before any password prompt, and the table is left unchanged.
		add(panel, "20000", "20100", "101");
		Gui.ok("Error: notch not added");
		assertRows(panel, rows.toArray(new String[0]));
		// A depth of 100 is the largest accepted value. It goes into slot 10, which leaves all ten
		// slots in use.
		add(panel, "20000", "20100", "100");
		password(1);
		Gui.ok("Notch successfully added");
		rows.add("10:20000-20100/100");
		assertRows(panel, rows.toArray(new String[0]));
		// With the list full, even a valid notch is refused. No password is asked, since the node
		// was already written in this test.
		add(panel, "21000", "21100", "10");
		Gui.ok("Error: notch not added");
		assertRows(panel, rows.toArray(new String[0]));
	}

	@Test
	public void networkAddsNotchToEveryNode() throws Exception {
		// Only remote1 starts with a notch, so the network add has to append after it there and
		// use slot 1 on the other two nodes.
		start(new String[0], new String[] {"1000,1100,10"}, new String[0]);
		JPanel panel = networkTab();
		add(panel, "5000", "6000", "20");
		// The add writes all three nodes, so there is one password prompt per node.
		password(3);
		Gui.ok("Notch successfully added to every node");
		// The network table lists only the new notch. In remote1's own tab the new notch takes
		// slot 2, after its existing one.
		assertRows(panel, "1:5000-6000/20");
		assertRows(nodeTab("0102 - Remote"), "1:1000-1100/5", "2:5000-6000/20");
		assertRows(nodeTab("0103 - Remote"), "1:5000-6000/20");
		assertRows(nodeTab("0101 - Local"), "1:5000-6000/20");
	}

	@Test
	public void networkRemovesNotchFromEachNodesOwnSlot() throws Exception {
		// The notch 5000,6000,40 sits in a different slot on each node: slot 2 on local, slot 1 on
		// remote1, slot 3 on remote2. Slot 1 of remote2 is the empty triple.
		start(new String[] {"1000,1100,10", "5000,6000,40"}, new String[] {"5000,6000,40"},
				new String[] {"0,0,0", "7000,7100,10", "5000,6000,40"});
		JPanel panel = networkTab();
		// The network table matches the local node's list, with stored depth 40 shown as 20.
		assertRows(panel, "1:1000-1100/5", "2:5000-6000/20");
		remove(panel, 1);
		password(3);
		Gui.ok("Notch successfully removed from every node");
		assertRows(panel, "1:1000-1100/5");
		// The notch is removed from whichever slot holds it on each node. Remote1 ends up empty,
		// and remote2 keeps only slot 2, still numbered 2.
		assertRows(nodeTab("0102 - Remote"));
		assertRows(nodeTab("0103 - Remote"), "2:7000-7100/5");
	}

	/** Starts the default lab with the given user notches (stored triples) per node, then the program. */
	void start(String[] local, String[] remote1, String[] remote2) throws Exception {
		Lab.startDevice("local " + Lab.LOCAL + " " + table("local.tsv", local), "remote " + Lab.REMOTE1 + " " + table("remote1.tsv", remote1),
				"remote " + Lab.REMOTE2 + " " + table("remote2.tsv", remote2));
		// The program starts only after the device, so its first scan finds the seeded nodes.
		Gui.start();
		tree = Gui.mainTree();
	}

	/** A copy of a node table with its user notch list set; its name relative to stubs/device/nodes. */
	static String table(String file, String[] notches) throws Exception {
		// The path is resolved against the working directory, so tests must run from the project
		// root.
		File nodes = new File("stubs/device/nodes").getAbsoluteFile();
		List<String> list = new ArrayList<String>(Arrays.asList(notches));
		// The list is padded to ten triples with "0,0,0", the value for an unused slot. A longer
		// list is written as given.
		while (list.size() < 10) {
			list.add("0,0,0");
		}
		List<String> lines = Files.readAllLines(new File(nodes, file).toPath(), StandardCharsets.UTF_8);
		for (int i = 0; i < lines.size(); i++) {
			// Only the value of the tab-separated line with this key is replaced. Every other line
			// of the copied table stays as it was.
			if (lines.get(i).startsWith("POWERMASK.USER.NOTCHES\t")) {
				lines.set(i, "POWERMASK.USER.NOTCHES\t11\tRW\t" + String.join(",", list));
			}
		}
		// A fresh temporary file per call lets tests seed different lists without touching the
		// shared tables.
		File copy = File.createTempFile("notches", ".tsv");
		copy.deleteOnExit();
		Files.write(copy.toPath(), lines, StandardCharsets.UTF_8);
		// Lab.startDevice takes table names relative to the nodes directory, so the temporary path
		// is rewritten relative to it.
		return nodes.toPath().relativize(copy.toPath()).toString();
	}

	JPanel nodeTab(String node) throws Exception {
		// Selecting the tree node makes the node tab pane show that node's panels.
		Gui.select(tree, node);
		return tab("NodeTabbedPane", "NotchesPanel");
	}

	JPanel networkTab() throws Exception {
		return tab("NetworkTabbedPane", "NetworkNotchesPanel");
	}

	static JPanel tab(String tabs, String name) throws Exception {
		final JTabbedPane pane = Gui.find(JTabbedPane.class, tabs, null);
		final JPanel panel = Gui.search(pane, JPanel.class, name, null);
		// Tab selection is a Swing call, so it runs on the event thread.
		Gui.edt(new Callable<Object>() {
			public Object call() {
				pane.setSelectedComponent(panel);
				return null;
			}
		});
		return panel;
	}

	static void add(final JPanel panel, final String start, final String stop, final String depth) throws Exception {
		// The fields are filled on the event thread. The click is made afterwards, outside this
		// callable.
		Gui.edt(new Callable<Object>() {
			public Object call() {
				Gui.search(panel, JTextField.class, "tfStartFreq", null).setText(start);
				Gui.search(panel, JTextField.class, "tfStopFreq", null).setText(stop);
				Gui.search(panel, JTextField.class, "tfDepth", null).setText(depth);
				return null;
			}
		});
		Gui.click(Gui.search(panel, JButton.class, "btnAddNotch", null));
	}

	static void remove(final JPanel panel, final int entry) throws Exception {
		Gui.edt(new Callable<Object>() {
			public Object call() {
				// The index counts combo entries, not slot numbers. When slots are empty the two
				// can differ.
				Gui.search(panel, JComboBox.class, "comboBoxUserNotch", null).setSelectedIndex(entry);
				return null;
			}
		});
		Gui.click(Gui.search(panel, JButton.class, "btnRemoveNotch", null));
	}

	/** Answers the password prompt of each of that many nodes written for the first time. */
	static void password(int nodes) throws Exception {
		for (int i = 0; i < nodes; i++) {
			// Each prompt is answered with the password "admin" and OK.
			Gui.answer(Gui.dialog("Please Enter Password"), "admin", JOptionPane.OK_OPTION);
		}
	}

	/** The user notch table's rows as "slot:start-stop/depth". */
	static List<String> rows(JPanel panel) throws Exception {
		final TableModel model = Gui.search(panel, JTable.class, "jtblUserNotches", null).getModel();
		return Gui.edt(new Callable<List<String>>() {
			public List<String> call() {
				List<String> rows = new ArrayList<String>();
				for (int i = 0; i < model.getRowCount(); i++) {
					// Columns 0 to 3 hold slot, start, stop and depth. For example, slot 1 with
					// 5000, 6000 and 20 gives "1:5000-6000/20".
					rows.add(model.getValueAt(i, 0) + ":" + model.getValueAt(i, 1) + "-" + model.getValueAt(i, 2) + "/" + model.getValueAt(i, 3));
				}
				return rows;
			}
		});
	}

	/** Waits a little for the rows, since the table is reloaded after the message is answered. */
	static void assertRows(JPanel panel, String... expected) throws Exception {
		// Polls at most 50 times at 100 ms, about five seconds. The final assertion then reports
		// any remaining difference.
		for (int i = 0; i < 50 && !rows(panel).equals(Arrays.asList(expected)); i++) {
			Thread.sleep(100);
		}
		assertEquals(Arrays.asList(expected), rows(panel));
	}

	@Test
	public void nodeWhoseWifiTurnsNotReadyStillTakesNotches() throws Exception {
		start(new String[0], new String[0], new String[0]);
		// Runs the command-line tool against remote1 to set its WiFi profile parameter to "not
		// ready," before the tab is opened.
		Lab.run("production.GhnTool", "-i", Lab.NIC_IP, "-t", Lab.REMOTE1, "-c", "parameter", "-o", "set", "-p", "LOGFILE.GENERAL.WIFI_PROFILE", "-v",
				"not ready,", "-y", "10", "-a", "admin");
		JPanel panel = nodeTab("0102 - Remote");
		add(panel, "5000", "6000", "20");
		password(1);
		Gui.ok("Notch successfully added");
		// The refresh after the write reads the WiFi state and stops at "not ready,"
		add(panel, "7000", "8000", "20");
		// No password prompt follows, because the node was already written once in this test.
		Gui.ok("Notch successfully added");
	}
}
