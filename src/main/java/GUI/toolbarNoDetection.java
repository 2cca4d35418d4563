/*
 * A tool bar for the window used when no network was detected. Its refresh button asks the static
 * InitApp.frame to build a new main window and then disposes the frame given to the constructor,
 * replacing this window. addButtons must be called after construction, because it creates the
 * button and the reference that actionPerformed compares against. Exit asks for confirmation and
 * ends the JVM on Yes.
 */
package GUI;

import images.CustomResource;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;

import main.InitApp;

public class toolbarNoDetection extends JToolBar implements ActionListener, FocusListener {

	JButton jbRefresh = null, jbHelp = null, jbExit = null;
	/**
	 * The frame that holds this tool bar; it is disposed once the main window has been created.
	 */
	JFrame frameMenu = null;

	public toolbarNoDetection(JFrame frameIn) {

		frameMenu = frameIn;
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == jbRefresh) {

			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			// createMainWindow runs before dispose so that a window stays on screen; the cursor is
			// reset on the tool bar after its frame is gone.
			InitApp.frame.createMainWindow();
			frameMenu.dispose();
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}

		if (e.getSource() == jbHelp) {
			CustomResource index = new CustomResource("index.html");
			new HelpWindow("G.hn Bridge Manager - Help", index.getURL());
		}

		if (e.getSource() == jbExit) {
			CustomResource ciExit = new CustomResource("exit.gif");
			ImageIcon iiExit = ciExit.getImageIcon();
			// "Yes" is at index 0 of the options, which equals YES_OPTION; any other choice keeps
			// the application running.
			int selection = JOptionPane.showOptionDialog(this, "Quit G.hn Bridge Manager?", "Quit",
					JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, iiExit, new Object[] { "Yes", "No" },
					"No");
			if (selection == JOptionPane.YES_OPTION) {
				System.exit(0);
			}
		}
	}

	public void addButtons() {

		CustomResource ciRefresh = new CustomResource("refresh.png");
		ImageIcon iiRefresh = ciRefresh.getImageIcon();

		jbRefresh = new JButton(iiRefresh);
		jbRefresh.setToolTipText("Refresh network");
		jbRefresh.setName("jbRefresh");
		jbRefresh.addActionListener(this);
		this.add(jbRefresh);

	}

	@Override
	public void focusGained(FocusEvent e) {
	}

	@Override
	public void focusLost(FocusEvent e) {
	}
}
