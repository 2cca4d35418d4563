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
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import main.InitApp;
import main.mainWindow;

/**
 * Listener for the main window's menu bar; one handler compares the event source against each
 * item.
 */
public class menu implements ActionListener {

	JTextArea jtAreaOutput;
	JScrollPane jspPane;
	JMenuItem jMenuItemRefresh, jMenuItemQuit, jMenuItemHelp, jMenuItemAbout;
	JFrame frameMenu = null;
	int iSelectedItem;
	JMenuBar mainMenuBar;
	JMenu menu1, menu2;

	public menu(JFrame frameIn) {
		frameMenu = frameIn;
	}

	public JMenuBar createJMenuBar() {

		mainMenuBar = new JMenuBar();

		// Creating first menu named GBM
		menu1 = new JMenu("GBM");
		menu1.setMnemonic(KeyEvent.VK_M);
		mainMenuBar.add(menu1);

		// Creating sub-items
		jMenuItemRefresh = new JMenuItem("Refresh network", KeyEvent.VK_T);
		jMenuItemRefresh.setName("jmRefresh");
		jMenuItemRefresh.addActionListener(this);
		menu1.add(jMenuItemRefresh);
		menu1.addSeparator();
		jMenuItemQuit = new JMenuItem("Exit", KeyEvent.VK_T);
		jMenuItemQuit.setName("jmQuit");
		jMenuItemQuit.addActionListener(this);
		menu1.add(jMenuItemQuit);

		// Creating second menu named Help
		menu2 = new JMenu("Help");
		menu2.setMnemonic(KeyEvent.VK_H);
		mainMenuBar.add(menu2);

		// Creating sub-items
		jMenuItemAbout = new JMenuItem("About GBM", KeyEvent.VK_T);
		jMenuItemAbout.setName("jmAbout");
		jMenuItemAbout.addActionListener(this);
		menu2.add(jMenuItemAbout);

		return mainMenuBar;
	}

	public void actionPerformed(ActionEvent e) {
		// Only menu items register this listener, so the cast holds for every event it receives.
		JMenuItem source = (JMenuItem) e.getSource();
		if (e.getSource() == jMenuItemRefresh) {

			frameMenu.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			mainWindow frame = null;

			// InitApp.frame must already be set before this menu is used.
			InitApp.frame.refreshMainWindow();
			InitApp.frame.writeLblMessage("Refresh network done  ");
			// The cursor is restored only after refresh returns; if refresh throws, the wait
			// cursor stays.
			frameMenu.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}

		if (e.getSource() == jMenuItemQuit) {
			int selection = JOptionPane.showConfirmDialog(frameMenu, "Quit G.hn Bridge Manager?", "Quit",
					JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
			// Closing the dialog returns CLOSED_OPTION, so only an explicit Yes exits the JVM.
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
}
