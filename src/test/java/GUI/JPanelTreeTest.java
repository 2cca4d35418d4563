/*
 * Checks the tree popup that lists every L2 parameter of a node in its own window, and that
 * window's Copy and Save popup actions. The test starts the default stub lab and the program and
 * right-clicks the remote node. It then reads the editor text, copies it to the clipboard, and
 * saves it over an existing temporary file, first cancelling and then accepting the overwrite
 * prompt. rightClick sends a synthetic button-3 press on the event thread. The clipboard and file
 * contents are polled because both actions finish after the click returns.
 */
package GUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.swing.JEditorPane;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTree;

import org.junit.After;
import org.junit.Test;

import lab.Gui;
import lab.Lab;

/** The tree's popup "Get All L2 Parameters" and its window's Copy and Save, driven as a user does. */
public class JPanelTreeTest {
	@After
	public void tearDown() throws Exception {
		Gui.closeAll();
		Lab.stopDevice();
	}

	@Test
	public void getAllL2ParametersThenCopyAndSaveWithOverwritePrompt() throws Exception {
		Lab.startDefaultDevice();
		Gui.start();
		JTree tree = Gui.mainTree();
		// The tree is as tall as its rows, so its scroll pane reaches the last one
		Rectangle last = tree.getRowBounds(tree.getRowCount() - 1);
		assertTrue(tree.getPreferredSize().height >= last.y + last.height);
		// Waits until the local node's panel is shown before the popup is used.
		Gui.select(tree, "0101 - Local");
		Gui.find(Component.class, "BasicConfigPanel", null);
		rightClick(tree, "0102 - Remote");
		Gui.click(Gui.find(JMenuItem.class, null, "Get All L2 Parameters"));
		// The window title carries the remote node's MAC as twelve hex digits without separators.
		Frame window = Gui.find(Frame.class, null, "L2 Parameters of 020000000102");
		final JEditorPane pane = Gui.search(window, JEditorPane.class, null, null);
		String text = Gui.edt(new Callable<String>() {
			public String call() {
				return pane.getText();
			}
		});
		// Lines are separated by CRLF. Each checked entry is wrapped in CRLF on both sides, so it
		// is neither the first nor the last line.
		String[] lines = text.split("\r\n");
		assertTrue(text, text.contains("\r\nNODE.GENERAL.NODE_TYPE = END_POINT\r\n"));
		assertTrue(text, text.contains("\r\nSYSTEM.PRODUCTION.MAC_ADDR = 02:00:00:00:01:02\r\n"));
		// Checks that the first, second and last lines are in ascending order.
		assertTrue(text, lines[0].compareTo(lines[1]) < 0 && lines[1].compareTo(lines[lines.length - 1]) < 0);

		rightClick(pane, null);
		Gui.click(Gui.find(JMenuItem.class, null, "Copy All L2 Parameters to Clipboard"));
		for (int i = 0; i < 50 && !text.equals(clipboard()); i++) {
			Thread.sleep(100);
		}
		assertEquals(text, clipboard());

		File file = File.createTempFile("params", ".txt");
		file.deleteOnExit();
		Files.write(file.toPath(), "old".getBytes(StandardCharsets.UTF_8));
		save(pane, file);
		// Cancelling the overwrite prompt must leave the file as it was.
		Gui.answer(Gui.dialog("The file exists. Overwrite it?"), null, JOptionPane.CANCEL_OPTION);
		// A fixed wait is used here, since an unchanged file gives nothing to poll for.
		Thread.sleep(500);
		assertEquals("old", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
		save(pane, file);
		// Accepting the prompt this time overwrites the file with the full text.
		Gui.ok("The file exists. Overwrite it?");
		for (int i = 0; i < 50 && !text.equals(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)); i++) {
			Thread.sleep(100);
		}
		assertEquals(text, new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
	}

	static void save(Component pane, File file) throws Exception {
		rightClick(pane, null);
		Gui.click(Gui.find(JMenuItem.class, null, "Save All L2 Parameters"));
		Gui.chooseFile(file);
	}

	static String clipboard() throws Exception {
		return Gui.edt(new Callable<String>() {
			public String call() throws Exception {
				// The clipboard is read as plain text on the event thread.
				return (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
			}
		});
	}

	/** Presses the popup button on the tree item with that label, or in the middle of the component. */
	static void rightClick(final Component c, final String label) throws Exception {
		Gui.edt(new Callable<Object>() {
			public Object call() {
				// Without a label, the press lands in the middle of the whole component.
				Rectangle r = new Rectangle(0, 0, c.getWidth(), c.getHeight());
				if (label != null) {
					JTree tree = (JTree) c;
					for (int i = 0; i < tree.getRowCount(); i++) {
						// The label is matched as a substring, and the last matching row wins.
						if (tree.getPathForRow(i).getLastPathComponent().toString().contains(label)) {
							r = tree.getRowBounds(i);
						}
					}
				}
				// The event is flagged as a popup trigger with a click count of 1, so the
				// component shows its popup menu.
				c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), InputEvent.BUTTON3_DOWN_MASK,
						(int) r.getCenterX(), (int) r.getCenterY(), 1, true, MouseEvent.BUTTON3));
				return null;
			}
		});
	}
}
