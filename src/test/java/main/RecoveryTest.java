package main;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JOptionPane;

import org.junit.After;
import org.junit.Test;

import lab.Gui;
import lab.Lab;

/** The local adapter is in boot mode: the user recovers it and the main window opens on it. */
public class RecoveryTest {
	@After
	public void tearDown() throws Exception {
		Gui.closeAll();
		Lab.stopDevice();
	}

	@Test
	public void recoversBootAdapterWithNewMac() throws Exception {
		Lab.startDevice("boot " + Lab.BOOT + " boot.tsv");
		chooseFiles();
		Gui.answer(Gui.dialog("Please input G.hn MAC address"), "02:00:00:00:01", JOptionPane.OK_OPTION);
		Gui.ok("Error: invalid MAC format.");
		Gui.answer(Gui.dialog("Please input G.hn MAC address"), "02:00:00:00:01:0A", JOptionPane.OK_OPTION);
		Gui.ok("Recovery Complete.");
		assertEquals("02000000010A - Local", Gui.labels(Gui.mainTree()).get(2));
	}

	@Test
	public void cancelledMacPromptEndsTheRecovery() throws Exception {
		Lab.startDevice("boot " + Lab.BOOT + " boot.tsv");
		Lab.Result r = Lab.run(RecoveryTest.class.getName());
		assertEquals(r.out, 0, r.code);
	}

	/** Starts the program, agrees to recover and chooses the loader, firmware and packaged flash files. */
	static void chooseFiles() throws Exception {
		// A packaged flash file: 128-byte header naming "ghnflash" at offset 34, then the raw image
		File flash = Lab.randomFile(4096);
		byte[] data = Files.readAllBytes(flash.toPath());
		System.arraycopy("ghnflash\0".getBytes("US-ASCII"), 0, data, 34, 9);
		Files.write(flash.toPath(), data);
		Gui.start();
		Gui.answer(Gui.dialog("Do you wish to recover adapter?"), null, JOptionPane.YES_OPTION);
		Gui.answer(Gui.dialog("Choose a Ethernet loader file"), null, JOptionPane.YES_OPTION);
		Gui.chooseFile(Lab.randomFile(3000));
		Gui.answer(Gui.dialog("Choose a FW file"), null, JOptionPane.YES_OPTION);
		Gui.chooseFile(Lab.randomFile(20000));
		Gui.answer(Gui.dialog("Choose a Flash file"), null, JOptionPane.YES_OPTION);
		Gui.chooseFile(flash);
	}

	/** Run as a process by cancelledMacPromptEndsTheRecovery: cancels the MAC prompt, which ends the program. */
	public static void main(String[] args) throws Exception {
		try {
			chooseFiles();
			Gui.answer(Gui.dialog("Please input G.hn MAC address"), null, JOptionPane.CANCEL_OPTION);
			Gui.ok("Recovery is not complete.");
			Thread.sleep(20000);
		} finally {
			System.exit(3);
		}
	}
}
