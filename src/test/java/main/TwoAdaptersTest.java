/*
 * Starts the device with two local adapters so that the program asks which one to use. One test
 * checks that answering "1" opens the adapter listed under "(1) ". The other checks that a
 * non-numeric answer gives "Invalid selection", then no bridges found, and ends on the NoDetection
 * panel.
 */
package main;

import static org.junit.Assert.assertEquals;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import lab.Gui;
import lab.Lab;

/** Two local adapters answer on the NIC: the user picks one. */
public class TwoAdaptersTest {
	static final String SECOND = "02:00:00:00:01:05";

	@Before
	public void setUp() throws Exception {
		Lab.startDevice("local " + Lab.LOCAL + " local.tsv", "local " + SECOND + " remote1.tsv");
		Gui.start();
	}

	@After
	public void tearDown() throws Exception {
		Gui.closeAll();
		Lab.stopDevice();
	}

	@Test
	public void selectionOpensTheChosenAdapter() throws Exception {
		JOptionPane pane = Gui.dialog("Found several G.hn local nodes, please select one :");
		String message = (String) pane.getMessage();
		// The 17 characters after "(1) " are one colon-separated MAC: six two-digit pairs and five
		// colons.
		String pick = message.substring(message.indexOf("(1) ") + 4, message.indexOf("(1) ") + 21);
		// The heading line is followed by one line per adapter, so two newlines past the first
		// line mean exactly two choices.
		assertEquals(message, 2, message.split("\n").length - 1);
		Gui.answer(pane, "1", JOptionPane.OK_OPTION);
		// The chosen node appears as the third tree row, labelled with its MAC without colons
		// followed by " - Local".
		assertEquals(pick.replace(":", "") + " - Local", Gui.labels(Gui.mainTree()).get(2));
	}

	@Test
	public void wrongAnswerIsAnInvalidSelection() throws Exception {
		Gui.answer(Gui.dialog("please select one"), "x", JOptionPane.OK_OPTION);
		Gui.ok("Invalid selection");
		Gui.ok("No G.hn bridges found.");
		Gui.find(JPanel.class, "NoDetection", null);
	}
}
