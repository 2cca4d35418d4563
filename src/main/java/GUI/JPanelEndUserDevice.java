/*
 * Shows one bold caption and one value label in a left-aligned flow with 20-pixel gaps; refresh
 * puts a MAC address, with surrounding whitespace trimmed, into the value label.
 */
package GUI;

import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Panel of a user device seen behind a G.hn node: its MAC address.
 */
public class JPanelEndUserDevice extends JPanel
{
	private JLabel lblMacAddr;
	private JLabel lblMacAddrValue;

	public JPanelEndUserDevice()
	{
		setLayout(new FlowLayout(FlowLayout.LEFT, 20, 20));

		lblMacAddr = new JLabel("User device MAC Address:");
		lblMacAddr.setName("lblMacAddr");
		lblMacAddr.setFont(new Font("Tahoma", Font.BOLD, 11));
		add(lblMacAddr);

		lblMacAddrValue = new JLabel("");
		lblMacAddrValue.setName("lblMacAddrValue");
		lblMacAddrValue.setFont(new Font("Tahoma", Font.PLAIN, 12));
		add(lblMacAddrValue);
	}

	public void refresh(String sMac)
	{
		// trim() throws NullPointerException on null, so the caller must pass a string.
		lblMacAddrValue.setText(sMac.trim());
	}
}
