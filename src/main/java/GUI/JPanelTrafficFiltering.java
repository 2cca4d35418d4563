/*
 * Builds a settings panel with one text field and an Update button for a modem's broadcast
 * throughput limit, and sends the entered value to the GhnModem passed to the constructor.
 * Pressing Update checks the text, calls setBcastSuppression, reports the result in a dialog and
 * then calls refresh, which reads the limit back through getBcastSuppression. The constructor
 * leaves the field empty; only refresh fills it, whether it runs after Update or is called from
 * outside.
 */
package GUI;

import Network.GhnModem;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

public class JPanelTrafficFiltering extends JPanel
{

	/**
	 * Kept as a field because both the button listener and refresh read or write it after the
	 * constructor returns.
	 */
	private JTextField	tfBcastLimit;

	public JPanelTrafficFiltering (final GhnModem modem)
	{

		setPreferredSize(new Dimension(900,700));

		//BROADCAST SUPPRESSION
		JLabel lblBroadcastSuppression = new JLabel("Broadcast suppression configuration");
		lblBroadcastSuppression.setName("lblBroadcastSuppression");
		lblBroadcastSuppression.setForeground(Color.BLUE);
		lblBroadcastSuppression.setFont(new Font("Tahoma", Font.BOLD, 12));

		//BROADCAST LIMIT
		JLabel lblBroadcastXputLimit = new JLabel("Broadcast xput limit (Mbps):");
		lblBroadcastXputLimit.setName("lblBroadcastXputLimit");
		lblBroadcastXputLimit.setFont(new Font("Tahoma", Font.BOLD, 11));

		tfBcastLimit = new JTextField();
		tfBcastLimit.setName("tfBcastLimit");
		tfBcastLimit.setColumns(20);

		JButton button = new JButton("Update");
		button.setName("button");
		// Every branch ends in refresh, so after any press the field shows the value the modem
		// reports rather than what was typed, or "Unknown" if the modem returns null.
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {

				if (isInteger.check(tfBcastLimit.getText()))
          		{
            		// Second guard: text that isInteger.check accepts is still rejected here when
            		// it is empty, with the same error dialog as the other rejected branch.
            		if (tfBcastLimit.getText().length() > 0)
            		{
              			// The wait cursor covers only the modem call and its result dialog; it is
              			// put back before refresh runs.
              			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
              			int errorCode = modem.setBcastSuppression(tfBcastLimit.getText());

              			// A return code of 0 counts as success and any other value gets the
              			// generic error dialog. The text goes to the modem as typed, so "0" is
              			// passed on unchanged, which the note label below describes as turning
              			// suppression off.
              			if (errorCode == 0)
              			{
                			JOptionPane.showMessageDialog(tfBcastLimit, "Broadcast suppression limit successfully updated","INFO", JOptionPane.INFORMATION_MESSAGE);
              			}
              			else
              			{
                			JOptionPane.showMessageDialog(tfBcastLimit, "Error in update order","ERROR", JOptionPane.ERROR_MESSAGE);
              			}
              			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
						refresh(modem);
            		}
            		else
            		{
              			JOptionPane.showMessageDialog(tfBcastLimit, "Error in Broadcast suppression limit","ERROR", JOptionPane.ERROR_MESSAGE);
						refresh(modem);
            		}
          		}
          		else
          		{
            		JOptionPane.showMessageDialog(tfBcastLimit, "Error in Broadcast suppression limit","ERROR", JOptionPane.ERROR_MESSAGE);
					refresh(modem);
          		}
        	}
      	});

		JLabel lblNoteMeans = new JLabel("Note: 0 means no broadcast suppression");
		lblNoteMeans.setName("lblNoteMeans");
        lblNoteMeans.setFont(new Font("Tahoma", Font.PLAIN, 11));

		// The horizontal layout indents everything 48 px and puts the limit label, a 67 px text
		// field and a 92 px button in one row, with the note lined up under the field. The
		// vertical layout puts that row on a shared baseline 22 px below the bold heading.
		GroupLayout groupLayout = new GroupLayout(this);
		groupLayout.setHorizontalGroup(
			groupLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(groupLayout.createSequentialGroup()
					.addGap(48)
					.addGroup(groupLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addComponent(lblBroadcastSuppression, GroupLayout.PREFERRED_SIZE, 298, GroupLayout.PREFERRED_SIZE)
						.addGroup(groupLayout.createSequentialGroup()
							.addComponent(lblBroadcastXputLimit, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE)
							.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
							.addGroup(groupLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
								.addComponent(lblNoteMeans, GroupLayout.PREFERRED_SIZE, 306, GroupLayout.PREFERRED_SIZE)
								.addGroup(groupLayout.createSequentialGroup()
									.addComponent(tfBcastLimit, GroupLayout.PREFERRED_SIZE, 67, GroupLayout.PREFERRED_SIZE)
									.addGap(18)
									.addComponent(button, GroupLayout.PREFERRED_SIZE, 92, GroupLayout.PREFERRED_SIZE)))))
					.addGap(362))
		);
		groupLayout.setVerticalGroup(
			groupLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(groupLayout.createSequentialGroup()
					.addGap(41)
					.addComponent(lblBroadcastSuppression, GroupLayout.PREFERRED_SIZE, 17, GroupLayout.PREFERRED_SIZE)
					.addGap(22)
					.addGroup(groupLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(lblBroadcastXputLimit)
						.addComponent(tfBcastLimit, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(button))
					.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
					.addComponent(lblNoteMeans)
					.addContainerGap(572, Short.MAX_VALUE))
		);
		setLayout(groupLayout);
	}

	/**
	 * Reads the current limit from the given modem and writes it into the field, using "Unknown"
	 * when the modem returns null. The modem passed in need not be the one given to the
	 * constructor.
	 */
	public void refresh(final GhnModem modModem)
	{
		String sBcastLimit = modModem.getBcastSuppression();

        if (sBcastLimit != null)
        {
           tfBcastLimit.setText(sBcastLimit);
        }
        else
        {
            tfBcastLimit.setText("Unknown");
        }
   }
}
