/*
 * Starts the program with no device running and checks the no-detection panel and its two-item
 * tree. It then starts the default device and clicks the toolbar Refresh, expecting the local
 * adapter as the third tree label and the network configuration view.
 */
package main;

import static org.junit.Assert.assertEquals;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTree;

import org.junit.After;
import org.junit.Test;

import lab.Gui;
import lab.Lab;

/** No adapter answers: the no-detection window, and its Refresh once an adapter answers. */
public class NoAdapterTest {
	@After
	public void tearDown() throws Exception {
		Gui.closeAll();
		Lab.stopDevice();
	}

	@Test
	public void noDetectionWindowThenRefreshFindsAdapter() throws Exception {
		Lab.stopDevice();
		Gui.start();
		Gui.ok("No G.hn bridges found.");
		Gui.find(JPanel.class, "NoDetection", null);
		JTree tree = Gui.find(JTree.class, "TreeNetwork", null);
		assertEquals("[ALL NIC, No G.hn Network]", Gui.labels(tree).toString());
		Gui.find(JMenuItem.class, "jmRefresh", null);
		JButton refresh = Gui.find(JButton.class, "jbRefresh", null);
		Lab.startDefaultDevice();
		Gui.click(refresh);
		assertEquals("020000000101 - Local", Gui.labels(Gui.mainTree()).get(2));
		// Gives the main window time to show its network view before the label is searched for.
		Thread.sleep(500);
		Gui.find(JLabel.class, null, "G.hn Network configuration");
	}
}
