/*
 * Shows a borderless window centred on the screen. It holds a title, a message from the caller, an
 * indeterminate progress bar and an optional Quit button, laid out with GroupLayout and framed by
 * a green line border. showSplash builds the whole content on this window's own content pane and
 * then shows it; hiding or disposing the window is left to the caller. Quit asks for confirmation
 * and ends the whole JVM on Yes.
 */
package GUI;

import images.CustomResource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;

public class SplashScreen extends JWindow {

	/**
	 * sMessage is the text shown beside the progress bar; visible decides whether the Quit button
	 * is shown.
	 */
	public void showSplash(String sMessage, boolean visible) {

		// Creating panel where to paint the splash screen
		final JPanel content = (JPanel) getContentPane();
		content.setBackground(Color.white);

		// Setting up window size
		int width = 463;
		int height = 110;
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		// Centring example: on a 1920x1080 screen, x is (1920-463)/2 = 728 and y is (1080-110)/2 =
		// 485. Because the window is set 138 tall rather than 110, its centre sits 14 pixels below
		// the screen's centre.
		int x = (screen.width - width) / 2;
		int y = (screen.height - height) / 2;
		setBounds(x, y, width, 138);

		// Text to write
		JLabel lSCT = new JLabel("G.hn Bridge Manager");
		lSCT.setHorizontalAlignment(SwingConstants.CENTER);

		// The padding spaces widen the label so that it does not sit tight against the progress
		// bar.
		String msg = "    " + sMessage + "     ";
		JLabel lMessage = new JLabel(msg, SwingConstants.CENTER);
		// A blank label that only takes up space in the layout.
		JLabel lNull = new JLabel("   ", SwingConstants.CENTER);
		// An empty white panel placed in the layout purely as a spacer.
		JPanel jpDectection = new JPanel(new BorderLayout(20, 0));
		jpDectection.setBackground(Color.white);

		lSCT.setFont(new Font("Arial", Font.BOLD, 24));
		lMessage.setFont(new Font("Arial", Font.BOLD, 16));

		// Creating progress bar
		JProgressBar bProgressBar = new JProgressBar(0, 100);
		// Indeterminate mode animates continuously, so no progress value is ever set.
		bProgressBar.setIndeterminate(true);

		JButton bCancel = new JButton("Quit");
		bCancel.setVisible(visible);
		bCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				CustomResource ciExit = new CustomResource("exit.gif");
				ImageIcon iiExit = ciExit.getImageIcon();
				// The options array puts "Yes" at index 0, which equals JOptionPane.YES_OPTION.
				// Choosing "No" or closing the dialog returns another value and leaves the splash
				// running.
				int selection = JOptionPane.showOptionDialog(content, "Quit G.hn Bridge Manager?", "Quit",
						JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, iiExit, new Object[] { "Yes", "No" },
						"No");
				if (selection == JOptionPane.YES_OPTION) {
					System.exit(0);
				}
			}
		});

		GroupLayout groupLayout = new GroupLayout(getContentPane());
		// Horizontally, the title fills the first row. The second row runs message, progress bar,
		// then a column in which the spacer panel (offset 106) and the Quit button share the same
		// place, followed by the blank label.
		groupLayout.setHorizontalGroup(groupLayout.createParallelGroup(Alignment.LEADING).addGroup(groupLayout
				.createSequentialGroup().addContainerGap()
				.addGroup(groupLayout.createParallelGroup(Alignment.LEADING).addGroup(groupLayout.createSequentialGroup()
						.addComponent(lSCT, GroupLayout.DEFAULT_SIZE, 443, Short.MAX_VALUE).addGap(45))
						.addGroup(groupLayout.createSequentialGroup().addComponent(lMessage)
								.addPreferredGap(ComponentPlacement.RELATED).addComponent(bProgressBar,
										GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addGroup(groupLayout.createParallelGroup(Alignment.LEADING)
										.addGroup(groupLayout.createSequentialGroup().addGap(106)
												.addComponent(jpDectection, GroupLayout.PREFERRED_SIZE,
														GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
										.addGroup(groupLayout.createSequentialGroup().addPreferredGap(ComponentPlacement.UNRELATED)
												.addComponent(bCancel)))
								.addGap(10).addComponent(lNull)))));
		// Vertically, the title is followed by a 20-pixel gap. The message, bar and button are
		// aligned on their bottom edges 30 pixels lower, while the spacer panel and blank label
		// start 18 pixels lower.
		groupLayout.setVerticalGroup(groupLayout.createParallelGroup(Alignment.LEADING).addGroup(groupLayout.createSequentialGroup()
				.addContainerGap().addComponent(lSCT).addGap(20)
				.addGroup(groupLayout.createParallelGroup(Alignment.LEADING)
						.addGroup(groupLayout.createSequentialGroup().addGap(18)
								.addGroup(groupLayout.createParallelGroup(Alignment.LEADING)
										.addComponent(jpDectection, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
												GroupLayout.PREFERRED_SIZE)
										.addComponent(lNull, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)))
						.addGroup(groupLayout.createSequentialGroup().addGap(30).addGroup(groupLayout
								.createParallelGroup(Alignment.TRAILING)
								.addComponent(lMessage, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
								.addComponent(bProgressBar, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
								.addComponent(bCancel))))
				.addGap(33)));
		getContentPane().setLayout(groupLayout);

		// Setting up border
		Color col = new Color(0, 255, 0);
		// A 3-pixel pure-green line border stands in for the window decoration a JWindow lacks.
		content.setBorder(BorderFactory.createLineBorder(col, 3));

		// Setting window visible
		setVisible(true);

	}
}
