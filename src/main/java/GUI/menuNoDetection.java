/*
 * Builds the menu bar for the window used when no network was detected, with the same GBM and Help
 * menus as the main menu. Its Refresh item builds a new main window through the static
 * InitApp.frame and then disposes the frame passed to the constructor, so this window is replaced
 * rather than updated. createJMenuBar must run before events arrive, since it creates the item
 * references compared in actionPerformed. The focus handlers do nothing.
 */
package GUI;

import images.CustomResource;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import main.InitApp;

public class menuNoDetection implements ActionListener, FocusListener {

	JMenuItem jMenuItemRefresh, jMenuItemQuit, jMenuItemHelp, jMenuItemAbout;
	JFrame frameMenu = null;
	JMenuBar mainMenuBar;
	JMenu jMenuGBM, jMenuHelp;

	public menuNoDetection(JFrame frameIn) {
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
		// The Help mnemonic here is N, whereas the main window's menu uses H.
		jMenuHelp.setMnemonic(KeyEvent.VK_N);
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

			frameMenu.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			// The new main window is created before this frame is disposed. If createMainWindow
			// throws, the frame stays open with the wait cursor.
			InitApp.frame.createMainWindow();
			frameMenu.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			frameMenu.dispose();
		}

		if (e.getSource() == jMenuItemQuit) {
			int selection = JOptionPane.showConfirmDialog(frameMenu, "Quit G.hn Bridge Manager?", "Quit",
					JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
			// Only Yes exits; No or closing the dialog returns to the window.
			if (selection == JOptionPane.YES_OPTION) {
				System.exit(0);
			}
		}

		if (e.getSource() == jMenuItemHelp) {
			CustomResource index = new CustomResource("index.html");
			new HelpWindow("G.hn Bridge Manager - Help", index.getURL());
		}

		if (e.getSource() == jMenuItemAbout) {
			JOptionPane.showMessageDialog(frameMenu, "G.hn Bridge Manager v1.5.8", "About GBM",
					JOptionPane.INFORMATION_MESSAGE);
		}
	}

	/**
	 * Empty bodies only satisfy the FocusListener interface.
	 */
	public void focusGained(FocusEvent arg0) {
	}

	public void focusLost(FocusEvent arg0) {
	}
}
