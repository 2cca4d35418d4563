/*
 * Drives the main window's menu and toolbar: each test starts the default device and the program
 * and waits for the main tree, and afterwards every window is closed and the device stopped. The
 * refresh tests restart the device without one remote node and wait for the tree to drop it. The
 * exit test answers No in this process, then runs main in a separate JVM to answer Yes, since
 * quitting ends the whole process.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTree;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import lab.Gui;
import lab.Lab;

/** The main window's menu GBM (Refresh network, Exit), Help (About) and its toolbar Refresh. */
public class MenuTest {
	@Before
	public void setUp() throws Exception {
		Lab.startDefaultDevice();
		Gui.start();
		Gui.mainTree();
	}

	@After
	public void tearDown() throws Exception {
		Gui.closeAll();
		Lab.stopDevice();
	}

	/** Clicks the refresh after a remote node left; the tree must lose it. */
	void refreshDropsLeftNode(AbstractButton refresh) throws Exception {
		// startDevice stops the running device first, so only the local node and REMOTE1 answer
		// from here on.
		Lab.startDevice("local " + Lab.LOCAL + " local.tsv", "remote " + Lab.REMOTE1 + " remote1.tsv");
		Gui.click(refresh);
		// Waits up to 60 s for the left node to vanish; a timeout falls through to the exact-list
		// check below and fails there.
		long end = System.currentTimeMillis() + 60000;
		while (Gui.labels(Gui.mainTree()).contains("020000000103 - Remote") && System.currentTimeMillis() < end) {
			Thread.sleep(200);
		}
		assertEquals("[NIC:" + Lab.NIC_IP + ", G.hn Network, 020000000101 - Local, 02:00:00:00:00:01 - User, 020000000102 - Remote, 02:00:00:00:20:01 - User]",
				Gui.labels(Gui.mainTree()).toString());
	}

	@Test
	public void menuRefreshRebuildsNetwork() throws Exception {
		refreshDropsLeftNode(Gui.find(JMenuItem.class, "jmRefresh", null));
		Gui.find(JLabel.class, null, "Refresh network done");
	}

	@Test
	public void toolbarRefreshRebuildsNetwork() throws Exception {
		refreshDropsLeftNode(Gui.find(JButton.class, "jbRefresh", null));
	}

	@Test
	public void aboutShowsVersion() throws Exception {
		Gui.click(Gui.find(JMenuItem.class, "jmAbout", null));
		Gui.ok("G.hn Bridge Manager v1.5.8");
	}

	@Test
	public void exitAsksAndQuitsOnYesOnly() throws Exception {
		Gui.click(Gui.find(JMenuItem.class, "jmQuit", null));
		Gui.answer(Gui.dialog("Quit G.hn Bridge Manager?"), null, JOptionPane.NO_OPTION);
		Thread.sleep(500);
		assertTrue(Gui.mainTree().isShowing());
		// Exit code 0 comes from the program quitting on Yes; if it never quits, main's finally
		// ends the JVM with 3.
		Lab.Result r = Lab.run(MenuTest.class.getName());
		assertEquals(0, r.code);
		assertFalse(r.out.contains("AssertionError"));
	}

	/** Run as a process by exitAsksAndQuitsOnYesOnly: starts the program and answers Yes to Exit. */
	public static void main(String[] args) throws Exception {
		try {
			Gui.start();
			Gui.mainTree();
			Gui.click(Gui.find(JMenuItem.class, "jmQuit", null));
			Gui.answer(Gui.dialog("Quit G.hn Bridge Manager?"), null, JOptionPane.YES_OPTION);
			// Gives the program time to quit by itself before the finally block runs.
			Thread.sleep(20000);
		} finally {
			System.exit(3);
		}
	}
}
