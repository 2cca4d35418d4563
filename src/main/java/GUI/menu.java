/*
 * Builds the main window's menu bar, with a GBM menu (Refresh network, Exit) and a Help menu
 * (About GBM). All clicks go to one actionPerformed, which compares the event source with the
 * stored item references. createJMenuBar must run before any event arrives, because it creates
 * those references. The JFrame passed in is the parent of the dialogs and gets the wait cursor.
 * Refresh works through the static InitApp.frame, which must already be set.
 */
package GUI;

import images.CustomResource;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import main.InitApp;

public class menu implements ActionListener {

	/**
	 * The items are matched by identity in actionPerformed, so they must be the same objects added
	 * to the bar.
	 */
	JMenuItem jMenuItemRefresh, jMenuItemQuit, jMenuItemHelp, jMenuItemAbout;
	JFrame frameMenu = null;
	JMenuBar mainMenuBar;
	JMenu jMenuGBM, jMenuHelp;

	public menu(JFrame frameIn) {
		frameMenu = frameIn;
	}

	public JMenuBar createJMenuBar() {

		mainMenuBar = new JMenuBar();

		// Creating first menu named GBM
		jMenuGBM = new JMenu("GBM");
		jMenuGBM.setMnemonic(KeyEvent.VK_M);
		mainMenuBar.add(jMenuGBM);

		// Creating sub-items
		jMenuItemRefresh = new JMenuItem("Refresh network", KeyEvent.VK_T);
		jMenuItemRefresh.setName("jmRefresh");
		jMenuItemRefresh.addActionListener(this);
		jMenuGBM.add(jMenuItemRefresh);
		jMenuGBM.addSeparator();
		jMenuItemQuit = new JMenuItem("Exit", KeyEvent.VK_T);
		jMenuItemQuit.setName("jmQuit");
		jMenuItemQuit.addActionListener(this);
		jMenuGBM.add(jMenuItemQuit);

		// Creating second menu named Help
		jMenuHelp = new JMenu("Help");
		jMenuHelp.setMnemonic(KeyEvent.VK_H);
		mainMenuBar.add(jMenuHelp);

		// Creating sub-items
		jMenuItemAbout = new JMenuItem("About GBM", KeyEvent.VK_T);
		jMenuItemAbout.setName("jmAbout");
		jMenuItemAbout.addActionListener(this);
		jMenuHelp.add(jMenuItemAbout);

		return mainMenuBar;
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == jMenuItemRefresh) {

			// The wait cursor spans the synchronous refresh; if refreshMainWindow throws, the
			// default cursor is not restored.
			frameMenu.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			InitApp.frame.refreshMainWindow();
			// The status message is written only after the refresh call returns.
			InitApp.frame.writeLblMessage("Refresh network done  ");
			frameMenu.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}

		if (e.getSource() == jMenuItemQuit) {
			// Only Yes exits; No or closing the dialog leaves the application running.
			int selection = JOptionPane.showConfirmDialog(frameMenu, "Quit G.hn Bridge Manager?", "Quit",
					JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
			if (selection == JOptionPane.YES_OPTION) {
				System.exit(0);
			}
		}

		if (e.getSource() == jMenuItemHelp) {
			CustomResource index = new CustomResource("index.html");
			new HelpWindow("G.hn Bridge Manager - Help", index.getURL());
		}

		if (e.getSource() == jMenuItemAbout) {
			// The version shown is a fixed string.
			JOptionPane.showMessageDialog(frameMenu, "G.hn Bridge Manager v1.5.8", "About GBM",
					JOptionPane.INFORMATION_MESSAGE);
		}
	}
}
