/*
 * Drives the Advanced Config tab of the running program through its named Swing components,
 * against the default lab. Each test starts the lab, opens the tab for the "0101 - Local" node and
 * finds the parameter table, which is read on the event thread through Gui.edt. The tests check
 * that the table lists the parameters of the node's stub file in sorted name order, that a written
 * value shows in the table and on the device, and that a value with ';' is refused before any
 * password is asked.
 */
package GUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTree;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import lab.Gui;
import lab.Lab;

/** The "Advanced Config" tab, opened by Ctrl+Alt+Shift+D, in the program started against the default lab. */
public class JPanelAdvancedTest {
	JTree tree;
	JPanel panel;
	JTable table;

	@Before
	public void setUp() throws Exception {
		tree = Gui.startDefaultLab();
		panel = JPanelHWInfoTest.openTab(tree, "0101 - Local", "Advanced Config", "AdvancedPanel");
		table = Gui.search(panel, JTable.class, "jtblParameters", null);
	}

	@After
	public void tearDown() throws Exception {
		new JPanelHWInfoTest().tearDown();
	}

	/** The table's rows, as "name=value". */
	List<String> rows() throws Exception {
		return Gui.edt(() -> {
			List<String> rows = new ArrayList<String>();
			for (int i = 0; i < table.getRowCount(); i++) {
				rows.add(table.getValueAt(i, 0) + "=" + table.getValueAt(i, 1));
			}
			return rows;
		});
	}

	/**
	 * Matches the row by its "name=" prefix, so a name that only begins another parameter's name
	 * does not match it; then selects that row, types the value and presses the set button.
	 */
	void selectAndType(String name, String value) throws Exception {
		int i = 0;
		for (String row : rows()) {
			if (row.startsWith(name + "=")) {
				break;
			}
			i++;
		}
		final int row = i;
		Gui.edt(() -> {
			table.setRowSelectionInterval(row, row);
			return null;
		});
		JPanelHWInfoTest.type(panel, "tfParamValue", value);
		JPanelHWInfoTest.click(panel, "btnSetParam");
	}

	@Test
	public void showsEveryParameterSorted() throws Exception {
		List<String> names = new ArrayList<String>();
		// Only lines with four tab-separated fields that do not start with '#' are counted as
		// parameters.
		for (String line : Files.readAllLines(new File("stubs/device/nodes/local.tsv").toPath())) {
			String[] f = line.split("\t", 4);
			if (f.length == 4 && !line.startsWith("#")) {
				names.add(f[0]);
			}
		}
		Collections.sort(names);
		List<String> rows = rows();
		assertEquals(names.size(), rows.size());
		for (int i = 0; i < rows.size(); i++) {
			assertEquals(names.get(i), rows.get(i).substring(0, rows.get(i).indexOf('=')));
		}
		assertTrue(rows.contains("SYSTEM.PRODUCTION.SERIAL_NUMBER=GB7700000101"));
		assertTrue(rows.contains("SYSTEM.PRODUCTION.MAC_ADDR=" + Lab.LOCAL));
	}

	@Test
	public void writesParameterAndShowsItAfterReload() throws Exception {
		selectAndType("NTP.GENERAL.HOST", "time.lab.test");
		JPanelHWInfoTest.password();
		Gui.ok("NTP.GENERAL.HOST successfully updated");
		assertTrue(rows().contains("NTP.GENERAL.HOST=time.lab.test"));
		// The command-line tool reads the value back from the device, so this check does not rest
		// on the table alone.
		assertEquals("NTP.GENERAL.HOST=time.lab.test\n", Lab.run("production.GhnTool", "-i", Lab.NIC_IP, "-t", Lab.LOCAL, "-c",
				"parameter", "-o", "get", "-p", "NTP.GENERAL.HOST").out);
	}

	@Test
	public void refusesValueWithSemicolon() throws Exception {
		selectAndType("NTP.GENERAL.HOST", "a;b");
		Gui.ok("';' is not allowed");
		JPanelHWInfoTest.assertNoPasswordPrompt();
		// The old value is still shown, so nothing was written.
		assertTrue(rows().contains("NTP.GENERAL.HOST=pool.ntp.org"));
	}
}
