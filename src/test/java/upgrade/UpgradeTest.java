/*
 * Drives the node tab for upgrade, reboot and factory reset through the GUI against the default
 * device. packaged() builds files whose header carries a model and a name, and the tests check
 * which combinations the program refuses, warns about or accepts. Reboot and factory reset must
 * end with the panels rebuilt and with the parameter value the device then holds. dialogs() lets a
 * test confirm that a cancelled or closed warning leaves no dialog behind.
 */
package upgrade;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.Callable;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import lab.Gui;
import lab.Lab;
import lab.Panels;

/** The node tab "Upgrade / Default / Reboot": packaged upgrade files and their checks, reboot and factory reset. */
public class UpgradeTest {
	static final String TAB = "Upgrade / Default / Reboot";
	/**
	 * The main tree of the running GUI; start() sets it, and the reboot test replaces it with the
	 * rebuilt tree.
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
	public void upgradesThePackagedFirmwareWithProgress() throws Exception {
		start();
		// The header model starts with the node's C76F85 and the name is ghnfirmware, so the
		// upgrade goes on to the password prompt and the progress bar.
		JPanel panel = (JPanel) Panels.nodeTab(tree, "0101 - Local", TAB);
		assertEquals("C76F85", Panels.value(panel, "lblGhnver"));
		upgrade(panel, packaged("C76F85 lab", "ghnfirmware", 20000));
		Panels.password("admin");
		Gui.find(JProgressBar.class, null, null);
		Gui.ok("Firmware upgrade successfully done");
	}

	@Test
	public void refusesOrAsksForFilesThatDoNotFitTheNodeBeforeUpgrading() throws Exception {
		start();
		JPanel panel = (JPanel) Panels.nodeTab(tree, "0102 - Remote", TAB);
		// Files of 100 and 5000 random bytes carry no valid header and are refused; a file named
		// ghnloader is refused the same way.
		upgrade(panel, Lab.randomFile(100));
		Gui.ok("Invalid file format.");
		upgrade(panel, Lab.randomFile(5000));
		Gui.ok("Invalid file format.");
		upgrade(panel, packaged("C76F85", "ghnloader", 2000));
		Gui.ok("Invalid file format.");
		// A flash image is refused for a remote node, and model C48F54 does not match this node's
		// C76F85.
		upgrade(panel, packaged("C76F85", "ghnflash", 2000));
		Gui.ok("It's not allow to upgrade flash remotely.");
		upgrade(panel, packaged("C48F54", "ghnfirmware", 2000));
		Gui.ok("Upgrade firmware does not work for this device, abort !");
		// Model C65F85 with ghnosup only warns about frequency bands: cancelling stops the
		// upgrade, and confirming goes on to the password prompt.
		upgrade(panel, packaged("C65F85", "ghnosup", 2000));
		Panels.cancel("Upgrade firmware will run on different frequency bands, continue to overwrite ?");
		// Lets the cancelled warning close, then checks that no further dialog follows it.
		Thread.sleep(1000);
		assertEquals(0, dialogs());
		upgrade(panel, packaged("C65F85", "ghnosup", 2000));
		Gui.ok("Upgrade firmware will run on different frequency bands, continue to overwrite ?");
		Panels.password("admin");
		Gui.ok("Upgrade successfully done");
	}

	@Test
	public void rebootAndFactoryResetEndWithTheNodeAnsweringAndPanelsRebuilt() throws Exception {
		start();
		// Sets XPUT on the remote node to 30 with GhnTool first, so the reboot can be shown to
		// keep it and the factory reset to bring it back to 0.
		Lab.run("production.GhnTool", "-i", Lab.NIC_IP, "-t", Lab.REMOTE1, "-c", "parameter", "-o", "set", "-p", "CLDRIVER.BCASTSUP.XPUT", "-v", "30",
				"-y", "0", "-a", "admin");
		JPanel panel = (JPanel) Panels.nodeTab(tree, "0102 - Remote", TAB);
		Panels.click(panel, "Reboot");
		Panels.password("admin");
		Gui.ok("Reboot successfully.");
		// The reboot replaces the tree, so later lookups use the tree that Panels.rebuilt returns.
		tree = Panels.rebuilt(tree);
		assertEquals("30", Panels.device(Lab.REMOTE1, "CLDRIVER.BCASTSUP.XPUT"));
		panel = (JPanel) Panels.nodeTab(tree, "0102 - Remote", TAB);
		Panels.click(panel, "Reset to Factory Default");
		// The password prompt names the node by its MAC without colons.
		assertEquals("Password of node 020000000102", Panels.password("admin"));
		Gui.ok("Factory Reset successfully.");
		Panels.rebuilt(tree);
		assertEquals("0", Panels.device(Lab.REMOTE1, "CLDRIVER.BCASTSUP.XPUT"));
	}

	@Test
	public void closingTheFrequencyBandWarningAborts() throws Exception {
		start();
		JPanel panel = (JPanel) Panels.nodeTab(tree, "0102 - Remote", TAB);
		upgrade(panel, packaged("C65F85", "ghnosup", 2000));
		final Window warning = SwingUtilities.getWindowAncestor(Gui.dialog("Upgrade firmware will run on different frequency bands"));
		Gui.edt(new Callable<Object>() {
			public Object call() {
				// Sends the same event as the window's close button, on the event thread; it must
				// abort the upgrade so that no dialog is left.
				warning.dispatchEvent(new WindowEvent(warning, WindowEvent.WINDOW_CLOSING));
				return null;
			}
		});
		Thread.sleep(1000);
		assertEquals(0, dialogs());
	}

	/**
	 * Clicks Upgrade and answers the file chooser; any dialogs that follow are left to the caller.
	 */
	static void upgrade(JPanel panel, File file) throws Exception {
		Panels.click(panel, "Upgrade");
		Gui.chooseFile(file);
	}

	/** A packaged upgrade file: 128-byte header with the model at 6 and the name at 34, then a firmware image. */
	static File packaged(String model, String name, int size) throws Exception {
		byte[] data = new byte[128 + size];
		// Seeding with the size gives the same bytes for the same size on every run.
		new Random(size).nextBytes(data);
		// Four fixed bytes at offset 128 begin the image that follows the header.
		System.arraycopy(new byte[] {0x2D, 0x5A, (byte) 0xD2, (byte) 0xA5}, 0, data, 128, 4);
		// The trailing NUL ends each header string; "C76F85" takes 7 bytes at offsets 6 to 12, and
		// "ghnfirmware" takes 12 bytes at 34 to 45.
		byte[] m = (model + "\0").getBytes(StandardCharsets.US_ASCII);
		byte[] n = (name + "\0").getBytes(StandardCharsets.US_ASCII);
		System.arraycopy(m, 0, data, 6, m.length);
		System.arraycopy(n, 0, data, 34, n.length);
		File f = File.createTempFile("upg", ".img");
		f.deleteOnExit();
		Files.write(f.toPath(), data);
		return f;
	}

	/** How many message dialogs are on screen. */
	static int dialogs() throws Exception {
		int n = 0;
		for (Window w : Window.getWindows()) {
			// A window counts once if it is showing and holds a JOptionPane anywhere inside it.
			n += w.isShowing() && Gui.search(w, JOptionPane.class, null, null) != null ? 1 : 0;
		}
		return n;
	}
}
