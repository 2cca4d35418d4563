/*
 * Fills the right-hand area with one bold, centred message when no bridge was detected; it holds
 * no state and has no refresh.
 */
package GUI;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Right-hand panel of the window shown when no G.hn bridge answered.
 */
public class JPanelNoDetection extends JPanel
{
	public JPanelNoDetection()
	{
		setLayout(new BorderLayout());
		JLabel lblNoDetection = new JLabel("No G.hn bridge was found. Check the connection and use Refresh network.");
		lblNoDetection.setName("lblNoDetection");
		lblNoDetection.setFont(new Font("Tahoma", Font.BOLD, 12));
		lblNoDetection.setHorizontalAlignment(SwingConstants.CENTER);
		// CENTER gives the label the whole panel, so its centred alignment puts the text
		// mid-width.
		add(lblNoDetection, BorderLayout.CENTER);
	}
}
