/*
 * Checks that a "title" file holding "Lab Owner" makes the main window's title the program name,
 * version and spacing string followed by "Lab" alone. The file is written before the device and
 * GUI start, and the teardown deletes it.
 */
package main;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JFrame;

import org.junit.After;
import org.junit.Test;

import lab.Gui;
import lab.Lab;

/** A "title" file in the working directory gives the window title its owner part. */
public class TitleTest {
	File title = new File("title");

	@After
	public void tearDown() throws Exception {
		// Deleting the file keeps it from changing the window title in any later test that starts
		// the GUI in the same working directory.
		title.delete();
		Gui.closeAll();
		Lab.stopDevice();
	}

	@Test
	public void titleFileNamesTheOwner() throws Exception {
		Files.write(title.toPath(), "Lab Owner\n".getBytes("UTF-8"));
		Lab.startDefaultDevice();
		Gui.start();
		Gui.mainTree();
		String t = Gui.find(JFrame.class, null, "G.hn Bridge Manager v1.5.8").getTitle();
		// Only "Lab" is expected, not the whole "Lab Owner" line that was written.
		assertEquals(VerCtrl.sProgName + " " + VerCtrl.sVer + VerCtrl.sSpaces + "Lab", t);
	}
}
