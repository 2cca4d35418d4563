/*
 * Builds a Swing panel that shows and edits the tag-VLAN settings of a GhnModem's QCA8337 switch
 * for LAN1, LAN2 and G.hn (port indices 0 to 2), plus a WIFI row (index 3) that is used only when
 * the modem reports WiFi support. refresh reads the modem's stored values as decimal strings,
 * turns them into combo-box indices and VID text, and sets which fields are editable from the VLAN
 * toggle. The Update button checks the VIDs, writes each setting through the modem's setters in a
 * fixed order, submits, reloads all modem info and calls refresh, so the panel ends up showing
 * what the modem now holds. disableVlan and enableVlan switch the per-port fields, while
 * disableAll and enableAll also switch the toggle and the button.
 */
package QCA8337;

import Network.GhnModem;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;

public class JPanelQCA8337VLANConfig extends JPanel
{

	/**
	 * The position of each choice is the value exchanged with the modem: index 0 ("NO") is sent as
	 * "0" and index 1 ("YES") as "1", and refresh maps the stored string back to the same index.
	 */
	String[] sVlanOn       =
		{
			"NO" , 
			"YES"
		};
	
	/**
	 * Priority choices are listed in order, so a selected index equals the priority it shows;
	 * picking "5" sends "5".
	 */
	String[] sPri =
		{
			"0",
			"1",
			"2",
			"3",
			"4",
			"5",
			"6",
			"7"
		};
	
	/**
	 * The modem gets the rule's index rather than its label: "Accept All" is 0 and "VID Matched"
	 * is 1.
	 */
	String[] sInRule =
		{
			"Accept All",
			"VID Matched"
		};
	
	/**
	 * The modem gets the out-rule's index: "Untag" is 0, "Tag" is 1 and "Bypass" is 2. Reordering
	 * these entries would change what is sent and how stored values are read back.
	 */
	String[] sOutRule =
		{
			"Untag",
			"Tag",
			"Bypass"
		};
	
	private JComboBox comboBoxVlanOn;
	private JComboBox comboBoxLan1Pri;
	private JComboBox comboBoxLan2Pri;
	private JComboBox comboBoxCoaxPri;
	private JTextField textLan1Vid;
	private JTextField textLan2Vid;
	private JTextField textCoaxVid;	
	private JComboBox comboBoxLan1InRule;
	private JComboBox comboBoxLan2InRule;
	private JComboBox comboBoxCoaxInRule;
	private JComboBox comboBoxLan1OutRule;
	private JComboBox comboBoxLan2OutRule;
	private JComboBox comboBoxCoaxOutRule;
	private JButton btnUpdate;
	/**
	 * The WIFI row's components are built after the Update listener, and visible only when the
	 * modem supports WiFi.
	 */
	private JLabel lblWifi;
	private JComboBox comboBoxWifiPri;
	private JTextField textWifiVid;
	private JComboBox comboBoxWifiInRule;
	private JComboBox comboBoxWifiOutRule;
	
	/**
	 * Builds every control, wires the toggle and Update handlers, hides the WIFI row when it is
	 * not supported, and lays the grid out; it reads nothing from the modem besides the WiFi flag,
	 * so the fields stay empty until refresh is called.
	 */
	public JPanelQCA8337VLANConfig(GhnModem modSelectedModem)
	{
		this.setPreferredSize(new Dimension(700, 600));
		// Copied into a final local so the anonymous listeners below can capture it.
		final GhnModem modem = modSelectedModem;
		
		JLabel lblTagVlan = new JLabel("Enable Tag VLAN");
		lblTagVlan.setFont(new Font("Tahoma", Font.BOLD, 11));
		
		comboBoxVlanOn = new JComboBox(sVlanOn);
		// Re-gates the per-port fields whenever the toggle changes, including when refresh selects
		// a new index.
		comboBoxVlanOn.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent evt)
			{	
				// A JComboBox fires DESELECTED for the old item and SELECTED for the new one;
				// reacting only to SELECTED runs the update once per change.
				if(evt.getStateChange() == ItemEvent.SELECTED)
				{
					// Index 0 is "NO", so only that choice locks the per-port fields.
					if(comboBoxVlanOn.getSelectedIndex() == 0)
					{
						disableVlan();
					}
					else
					{
						enableVlan();
					}
				}
			}
		});
	
		JLabel lblLan1 = new JLabel("LAN1");
		lblLan1.setFont(new Font("Tahoma", Font.BOLD, 11));
		
		JLabel lblLan2 = new JLabel("LAN2");
		lblLan2.setFont(new Font("Tahoma", Font.BOLD, 11));
		JLabel lblCoax = new JLabel("G.hn");
		lblCoax.setFont(new Font("Tahoma", Font.BOLD, 11));
		
		JLabel lblPriority = new JLabel("Priority");
		lblPriority.setFont(new Font("Tahoma", Font.BOLD, 11));
		
		JLabel lblVid = new JLabel("VID(1~4094)");
		lblVid.setFont(new Font("Tahoma", Font.BOLD, 11));
		
		JLabel lblInrule = new JLabel("In Rule");
		lblInrule.setFont(new Font("Tahoma", Font.BOLD, 11));
		
		JLabel lblOutRule = new JLabel("Out Rule");
		lblOutRule.setFont(new Font("Tahoma", Font.BOLD, 11));
		
		comboBoxLan1Pri = new JComboBox(sPri);
		
		comboBoxLan2Pri = new JComboBox(sPri);
		
		comboBoxCoaxPri = new JComboBox(sPri);
		
		textLan1Vid = new JTextField();
		textLan1Vid.setColumns(10);
		textLan2Vid = new JTextField();
		textLan2Vid.setColumns(10);		
		textCoaxVid = new JTextField();
		textCoaxVid.setColumns(10);
		
		comboBoxLan1InRule = new JComboBox(sInRule);
		
		comboBoxLan2InRule = new JComboBox(sInRule);
		
		comboBoxCoaxInRule = new JComboBox(sInRule);
		
		comboBoxLan1OutRule = new JComboBox(sOutRule);
		
		comboBoxLan2OutRule = new JComboBox(sOutRule);
		
		comboBoxCoaxOutRule = new JComboBox(sOutRule);		
		
		btnUpdate = new JButton("Update");	
		// Runs on a click. It reads the WIFI controls, which are assigned later in the constructor
		// but already exist by the time a click can happen.
		btnUpdate.addActionListener(new ActionListener()
		{			
			public void actionPerformed(ActionEvent event)
			{
				int iErrorCode = 0;

				try
				{
					// All three wired VIDs are parsed in one try, so the first empty or
					// non-numeric field throws NumberFormatException and lands in the same catch
					// as a range failure.
					int iVidLan1 = Integer.parseInt(textLan1Vid.getText());
					int iVidLan2 = Integer.parseInt(textLan2Vid.getText());
					int iVidCoax = Integer.parseInt(textCoaxVid.getText());
					// Accepts only 1 to 4094 inclusive: "0" and "4095" are rejected and "4094"
					// passes. Returning here leaves the modem untouched.
					if((iVidLan1<1 || iVidLan1>4094) || (iVidLan2<1 || iVidLan2>4094) || (iVidCoax<1 || iVidCoax>4094))
					{
						JOptionPane.showMessageDialog(null, "Error: invalid VID", "ERROR", JOptionPane.ERROR_MESSAGE);
						return;
					}
				}
				catch(Exception e)
				{	
					JOptionPane.showMessageDialog(null,"Error: invalid VID","ERROR", JOptionPane.ERROR_MESSAGE);
					return;
				}
				// The WIFI VID is checked only on WiFi-capable modems, because the row is hidden
				// and unused otherwise.
				if(modem.fgSupportWifi())
				{
					try
					{
						int iVidWifi = Integer.parseInt(textWifiVid.getText());
						if((iVidWifi<1 || iVidWifi>4094))
						{
							JOptionPane.showMessageDialog(null, "Error: invalid VID", "ERROR", JOptionPane.ERROR_MESSAGE);
							return;
						}
					}
					catch(Exception e)
					{	
						JOptionPane.showMessageDialog(null,"Error: invalid VID","ERROR", JOptionPane.ERROR_MESSAGE);
						return;
					}
				}
				// The wait cursor is set only after validation, so the early returns above never
				// leave it behind; the default cursor is restored at the end.
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				
				if(iErrorCode == 0)
				{
					// Each setter below runs only while iErrorCode is still 0. The first non-zero
					// result shows its message and skips every later setter and the submit, though
					// the reload below still runs.
					iErrorCode = modem.setQCA8337VlanOn(String.valueOf(comboBoxVlanOn.getSelectedIndex()));
					if(iErrorCode != 0)
					{
						JOptionPane.showMessageDialog(null, "Error: failed to update \"Tag Vlan Enable/Disable\".", "ERROR", JOptionPane.ERROR_MESSAGE);
					}
				}
				
				if(iErrorCode == 0)
				{
					// The first argument is the port index (0 LAN1, 1 LAN2, 2 G.hn, 3 WIFI), and
					// the value is the selected index as a string.
					iErrorCode = modem.setQCA8337VlanPri(0, String.valueOf(comboBoxLan1Pri.getSelectedIndex()));
					if(iErrorCode != 0)
					{
						JOptionPane.showMessageDialog(null, "Error: failed to update \"LAN1 Priority\".", "ERROR", JOptionPane.ERROR_MESSAGE);
					}
				}
				
				if(iErrorCode == 0)
				{
					iErrorCode = modem.setQCA8337VlanPri(1, String.valueOf(comboBoxLan2Pri.getSelectedIndex()));
					if(iErrorCode != 0)
					{
						JOptionPane.showMessageDialog(null, "Error: failed to update \"LAN2 Priority\".", "ERROR", JOptionPane.ERROR_MESSAGE);
					}
				}
				
				if(iErrorCode == 0)
				{
					iErrorCode = modem.setQCA8337VlanPri(2, String.valueOf(comboBoxCoaxPri.getSelectedIndex()));
					if(iErrorCode != 0)
					{
						JOptionPane.showMessageDialog(null, "Error: failed to update \"COAX Priority\".", "ERROR", JOptionPane.ERROR_MESSAGE);
					}
				}
				
				if(modem.fgSupportWifi())
				{
					if(iErrorCode == 0)
					{
						iErrorCode = modem.setQCA8337VlanPri(3, String.valueOf(comboBoxWifiPri.getSelectedIndex()));
						if(iErrorCode != 0)
						{
							JOptionPane.showMessageDialog(null, "Error: failed to update \"WIFI Priority\".", "ERROR", JOptionPane.ERROR_MESSAGE);
						}
					}
				}
				
				if(iErrorCode==0)
				{
					// The VID is sent as the field's text, not as the parsed int; validation has
					// already confirmed that this text parses into 1 to 4094.
					iErrorCode = modem.setQCA8337VlanVid(0, textLan1Vid.getText());
					if(iErrorCode!=0)
					{	
						JOptionPane.showMessageDialog(null,"Error: failed to update \"LAN1 VID\".","ERROR", JOptionPane.ERROR_MESSAGE);
					}
				}
				
				if(iErrorCode==0)
				{
					iErrorCode = modem.setQCA8337VlanVid(1, textLan2Vid.getText());
					if(iErrorCode!=0)
					{	
						JOptionPane.showMessageDialog(null,"Error: failed to update \"LAN2 VID\".","ERROR", JOptionPane.ERROR_MESSAGE);
					}
				}
				
				if(iErrorCode==0)
				{
					iErrorCode = modem.setQCA8337VlanVid(2, textCoaxVid.getText());
					if(iErrorCode!=0)
					{	
						JOptionPane.showMessageDialog(null,"Error: failed to update \"COAX VID\".","ERROR", JOptionPane.ERROR_MESSAGE);
					}
				}
				
				if(modem.fgSupportWifi())
				{
					if(iErrorCode==0)
					{
						iErrorCode = modem.setQCA8337VlanVid(3, textWifiVid.getText());
						if(iErrorCode!=0)
						{	
							JOptionPane.showMessageDialog(null,"Error: failed to update \"WIFI VID\".","ERROR", JOptionPane.ERROR_MESSAGE);
						}
					}
				}
				
				if(iErrorCode==0)
				{
					// In-rule indices go out as "0" or "1", in the order of sInRule.
					iErrorCode = modem.setQCA8337VlanInR(0, String.valueOf(comboBoxLan1InRule.getSelectedIndex()));
					if(iErrorCode != 0)
					{
						JOptionPane.showMessageDialog(null, "Error: failed to update \"LAN1 In Rule\".", "ERROR", JOptionPane.ERROR_MESSAGE);
					}
				}
				
				if(iErrorCode==0)
				{
					iErrorCode = modem.setQCA8337VlanInR(1, String.valueOf(comboBoxLan2InRule.getSelectedIndex()));
					if(iErrorCode != 0)
					{
						JOptionPane.showMessageDialog(null, "Error: failed to update \"LAN2 In Rule\".", "ERROR", JOptionPane.ERROR_MESSAGE);
					}
				}
				
				if(iErrorCode==0)
				{
					iErrorCode = modem.setQCA8337VlanInR(2, String.valueOf(comboBoxCoaxInRule.getSelectedIndex()));
					if(iErrorCode != 0)
					{
						JOptionPane.showMessageDialog(null, "Error: failed to update \"COAX In Rule\".", "ERROR", JOptionPane.ERROR_MESSAGE);
					}
				}
				
				if(modem.fgSupportWifi())
				{
					if(iErrorCode == 0)
					{
						iErrorCode = modem.setQCA8337VlanInR(3, String.valueOf(comboBoxWifiInRule.getSelectedIndex()));
						if(iErrorCode != 0)
						{
							JOptionPane.showMessageDialog(null, "Error: failed to update \"WIFI In Rule\".", "ERROR", JOptionPane.ERROR_MESSAGE);
						}
					}
				}
				
				if(iErrorCode==0)
				{
					// Out-rule indices go out as "0", "1" or "2", in the order of sOutRule.
					iErrorCode = modem.setQCA8337VlanOutA(0, String.valueOf(comboBoxLan1OutRule.getSelectedIndex()));
					if(iErrorCode != 0)
					{
						JOptionPane.showMessageDialog(null, "Error: failed to update \"LAN1 Out Rule\".", "ERROR", JOptionPane.ERROR_MESSAGE);
					}
				}
				
				if(iErrorCode==0)
				{
					iErrorCode = modem.setQCA8337VlanOutA(1, String.valueOf(comboBoxLan2OutRule.getSelectedIndex()));
					if(iErrorCode != 0)
					{
						JOptionPane.showMessageDialog(null, "Error: failed to update \"LAN2 Out Rule\".", "ERROR", JOptionPane.ERROR_MESSAGE);
					}
				}
				
				if(iErrorCode==0)
				{
					iErrorCode = modem.setQCA8337VlanOutA(2, String.valueOf(comboBoxCoaxOutRule.getSelectedIndex()));
					if(iErrorCode != 0)
					{
						JOptionPane.showMessageDialog(null, "Error: failed to update \"COAX Out Rule\".", "ERROR", JOptionPane.ERROR_MESSAGE);
					}
				}
				
				if(modem.fgSupportWifi())
				{
					if(iErrorCode == 0)
					{
						iErrorCode = modem.setQCA8337VlanOutA(3, String.valueOf(comboBoxWifiOutRule.getSelectedIndex()));
						if(iErrorCode != 0)
						{
							JOptionPane.showMessageDialog(null, "Error: failed to update \"WIFI Out Rule\".", "ERROR", JOptionPane.ERROR_MESSAGE);
						}
					}
				}
				
				if(iErrorCode==0)
				{
					// Submit is reached only when every setter above returned 0.
					iErrorCode = modem.setQCA8337Submit();
					if(iErrorCode != 0)
					{
						JOptionPane.showMessageDialog(null, "Error: failed to submit", "ERROR", JOptionPane.ERROR_MESSAGE);
					}
				}
				
				// reload data/configuration from the modem
				if(modem.refreshModemAllInfo() != 0)
				{
					JOptionPane.showMessageDialog(null, "Error: failed to reload data.", "ERROR", JOptionPane.ERROR_MESSAGE);
				}
				else
				{
					// Reloading runs even after a failure, so the panel goes back to the modem's
					// actual state instead of keeping the rejected edits; the success message
					// appears only when every step returned 0.
					refresh(modem);
					if(iErrorCode == 0)
					{
						JOptionPane.showMessageDialog(null, "Tag VLAN configuration successfully updated", "INFO", JOptionPane.INFORMATION_MESSAGE);
					}
				}
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		});
		
		lblWifi = new JLabel("WIFI");
		
		lblWifi.setFont(new Font("Tahoma", Font.BOLD, 11));
		// The WIFI combo boxes get their own models with the same entries as sPri, sInRule and
		// sOutRule, so their indices map to modem values the same way.
		comboBoxWifiPri = new JComboBox();
		comboBoxWifiPri.setModel(new DefaultComboBoxModel(new String[]{"0", "1", "2", "3", "4", "5", "6", "7"}));
		comboBoxWifiPri.setSelectedIndex(0);
		
		textWifiVid = new JTextField();
		textWifiVid.setColumns(10);
		
		comboBoxWifiInRule = new JComboBox();
		comboBoxWifiInRule.setModel(new DefaultComboBoxModel(new String[]{"Accept All", "VID Matched"}));
		comboBoxWifiInRule.setSelectedIndex(0);
		
		comboBoxWifiOutRule = new JComboBox();
		comboBoxWifiOutRule.setModel(new DefaultComboBoxModel(new String[]{"Untag", "Tag", "Bypass"}));
		comboBoxWifiOutRule.setSelectedIndex(0);
		
		// GroupLayout skips invisible components by default, so hiding the WIFI row removes it
		// from the layout as well as from view.
		if(modem.fgSupportWifi())
		{
			lblWifi.setVisible(true);
			comboBoxWifiPri.setVisible(true);
			textWifiVid.setVisible(true);
			comboBoxWifiInRule.setVisible(true);
			comboBoxWifiOutRule.setVisible(true);
		}
		else
		{
			lblWifi.setVisible(false);
			comboBoxWifiPri.setVisible(false);
			textWifiVid.setVisible(false);
			comboBoxWifiInRule.setVisible(false);
			comboBoxWifiOutRule.setVisible(false);
		}
		
		// Columns from left to right: port labels, Priority, VID, In Rule and Out Rule. The VLAN
		// toggle sits at the top of the In Rule column, and the Update button is offset 261 from
		// the left edge.
		GroupLayout groupLayout = new GroupLayout(this);
		groupLayout.setHorizontalGroup(
				groupLayout.createParallelGroup(Alignment.LEADING)
					.addGroup(groupLayout.createSequentialGroup()
						.addGroup(groupLayout.createParallelGroup(Alignment.LEADING)
							.addGroup(groupLayout.createSequentialGroup()
								.addGap(61)
								.addGroup(groupLayout.createParallelGroup(Alignment.TRAILING)
									.addComponent(lblLan1, GroupLayout.PREFERRED_SIZE, 42, GroupLayout.PREFERRED_SIZE)
									.addComponent(lblCoax, GroupLayout.PREFERRED_SIZE, 42, GroupLayout.PREFERRED_SIZE)
									.addComponent(lblLan2, GroupLayout.PREFERRED_SIZE, 42, GroupLayout.PREFERRED_SIZE)
									.addComponent(lblWifi, GroupLayout.PREFERRED_SIZE, 42, GroupLayout.PREFERRED_SIZE))
								.addPreferredGap(ComponentPlacement.UNRELATED)
								.addGroup(groupLayout.createParallelGroup(Alignment.LEADING)
									.addComponent(lblPriority, GroupLayout.PREFERRED_SIZE, 62, GroupLayout.PREFERRED_SIZE)
									.addComponent(comboBoxLan1Pri, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
									.addComponent(comboBoxLan2Pri, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
									.addComponent(comboBoxCoaxPri, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
									.addComponent(comboBoxWifiPri, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE))
								.addPreferredGap(ComponentPlacement.UNRELATED)
								.addGroup(groupLayout.createParallelGroup(Alignment.LEADING)
									.addComponent(lblTagVlan, GroupLayout.PREFERRED_SIZE, 126, GroupLayout.PREFERRED_SIZE)
									.addGroup(groupLayout.createSequentialGroup()
										.addGroup(groupLayout.createParallelGroup(Alignment.LEADING)
										.addGroup(groupLayout.createParallelGroup(Alignment.LEADING, false)
												.addComponent(textCoaxVid, 0, 0, Short.MAX_VALUE)
												.addComponent(textLan2Vid, 0, 0, Short.MAX_VALUE)
												.addComponent(textLan1Vid, 0, 0, Short.MAX_VALUE)
												.addComponent(lblVid, GroupLayout.DEFAULT_SIZE, 83, Short.MAX_VALUE))
										.addComponent(textWifiVid, GroupLayout.PREFERRED_SIZE, 83, GroupLayout.PREFERRED_SIZE))
										.addGap(31)
										.addGroup(groupLayout.createParallelGroup(Alignment.LEADING)
											.addComponent(comboBoxLan2InRule, GroupLayout.PREFERRED_SIZE, 89, GroupLayout.PREFERRED_SIZE)
											.addComponent(comboBoxCoaxInRule, GroupLayout.PREFERRED_SIZE, 89, GroupLayout.PREFERRED_SIZE)
											.addComponent(lblInrule, GroupLayout.PREFERRED_SIZE, 73, GroupLayout.PREFERRED_SIZE)
											.addGroup(groupLayout.createParallelGroup(Alignment.TRAILING)
												.addComponent(comboBoxVlanOn, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
												.addComponent(comboBoxLan1InRule, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
											.addComponent(comboBoxWifiInRule, GroupLayout.PREFERRED_SIZE, 89, GroupLayout.PREFERRED_SIZE))
										.addGap(28)
										.addGroup(groupLayout.createParallelGroup(Alignment.LEADING)
											.addComponent(comboBoxWifiOutRule, GroupLayout.PREFERRED_SIZE, 89, GroupLayout.PREFERRED_SIZE)
											.addComponent(comboBoxCoaxOutRule, GroupLayout.PREFERRED_SIZE, 89, GroupLayout.PREFERRED_SIZE)
											.addComponent(comboBoxLan2OutRule, GroupLayout.PREFERRED_SIZE, 89, GroupLayout.PREFERRED_SIZE)
											.addComponent(comboBoxLan1OutRule, GroupLayout.PREFERRED_SIZE, 89, GroupLayout.PREFERRED_SIZE)
											.addComponent(lblOutRule, GroupLayout.PREFERRED_SIZE, 68, GroupLayout.PREFERRED_SIZE)))))
							.addGroup(groupLayout.createSequentialGroup()
								.addGap(261)
								.addComponent(btnUpdate, GroupLayout.PREFERRED_SIZE, 96, GroupLayout.PREFERRED_SIZE)))
						.addContainerGap(195, Short.MAX_VALUE))
		);
		// Rows from top to bottom: the toggle row, the header labels, then LAN1, LAN2 and G.hn at
		// fixed gaps. The WIFI row and the Update button share the next parallel group, with the
		// button 117 below the G.hn row so it clears the WIFI row.
		groupLayout.setVerticalGroup(
			groupLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(groupLayout.createSequentialGroup()
					.addGap(47)
					.addGroup(groupLayout.createParallelGroup(Alignment.BASELINE)
						.addComponent(lblTagVlan)
						.addComponent(comboBoxVlanOn, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addGap(27)
					.addGroup(groupLayout.createParallelGroup(Alignment.TRAILING)
						.addGroup(groupLayout.createSequentialGroup()
							.addComponent(lblPriority, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
							.addGap(17)
							.addComponent(comboBoxLan1Pri, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
							.addGap(37)
							.addGroup(groupLayout.createParallelGroup(Alignment.LEADING)
								.addComponent(comboBoxLan2Pri, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addComponent(lblLan2, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE))
							.addGap(40)
							.addGroup(groupLayout.createParallelGroup(Alignment.BASELINE)
								.addComponent(comboBoxCoaxPri, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addComponent(lblCoax, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)))
						.addGroup(groupLayout.createParallelGroup(Alignment.LEADING)
							.addGroup(groupLayout.createSequentialGroup()
								.addGap(31)
								.addComponent(lblLan1, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE))
							.addGroup(groupLayout.createParallelGroup(Alignment.TRAILING)
								.addGroup(groupLayout.createSequentialGroup()
									.addGroup(groupLayout.createParallelGroup(Alignment.BASELINE)
										.addComponent(lblInrule, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
										.addComponent(lblOutRule, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE))
									.addGap(17)
									.addGroup(groupLayout.createParallelGroup(Alignment.BASELINE)
										.addComponent(comboBoxLan1InRule, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
										.addComponent(comboBoxLan1OutRule, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
									.addGap(37)
									.addGroup(groupLayout.createParallelGroup(Alignment.BASELINE)
										.addComponent(comboBoxLan2InRule, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
										.addComponent(comboBoxLan2OutRule, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
									.addGap(40)
									.addGroup(groupLayout.createParallelGroup(Alignment.BASELINE)
										.addComponent(comboBoxCoaxInRule, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
										.addComponent(comboBoxCoaxOutRule, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
								.addGroup(groupLayout.createSequentialGroup()
									.addComponent(lblVid, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
									.addGap(17)
									.addComponent(textLan1Vid, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
									.addGap(37)
									.addComponent(textLan2Vid, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
									.addGap(40)
									.addComponent(textCoaxVid, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))))
					.addGroup(groupLayout.createParallelGroup(Alignment.LEADING)
						.addGroup(groupLayout.createSequentialGroup()
							.addGap(117)
							.addComponent(btnUpdate))
						.addGroup(groupLayout.createSequentialGroup()
							.addGap(40)
							.addGroup(groupLayout.createParallelGroup(Alignment.BASELINE)
								.addComponent(lblWifi, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
								.addComponent(comboBoxWifiPri, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addComponent(textWifiVid, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addComponent(comboBoxWifiInRule, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addComponent(comboBoxWifiOutRule, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))))
					.addContainerGap(194, Short.MAX_VALUE))
		);
		this.setLayout(groupLayout);
	}

	
	/**
	 * Locks the whole panel, including the toggle and Update; refresh calls it when the modem
	 * reports no VLAN data.
	 */
	public void disableAll()
	{
		comboBoxVlanOn.setEnabled(false);
		disableVlan();
		btnUpdate.setEnabled(false);
	}
	
	/**
	 * Calls enableVlan whatever the toggle shows, so the per-port fields become editable even when
	 * it reads "NO" until the toggle changes or refresh runs.
	 */
	public void enableAll()
	{
		comboBoxVlanOn.setEnabled(true);
		enableVlan();
		btnUpdate.setEnabled(true);
	}
	
	/**
	 * Greys out every per-port field, WIFI included, whether or not the WIFI row is visible; the
	 * toggle and Update stay usable.
	 */
	public void disableVlan()
	{
		comboBoxLan1Pri.setEnabled(false);
		comboBoxLan2Pri.setEnabled(false);
		comboBoxCoaxPri.setEnabled(false);
		comboBoxWifiPri.setEnabled(false);
		textLan1Vid.setEnabled(false);
		textLan2Vid.setEnabled(false);
		textCoaxVid.setEnabled(false);
		textWifiVid.setEnabled(false);
		comboBoxLan1InRule.setEnabled(false);
		comboBoxLan2InRule.setEnabled(false);
		comboBoxCoaxInRule.setEnabled(false);
		comboBoxWifiInRule.setEnabled(false);
		comboBoxLan1OutRule.setEnabled(false);
		comboBoxLan2OutRule.setEnabled(false);
		comboBoxCoaxOutRule.setEnabled(false);
		comboBoxWifiOutRule.setEnabled(false);
	}
	
	/**
	 * Mirror of disableVlan, turning the same per-port fields back on.
	 */
	public void enableVlan()
	{
		comboBoxLan1Pri.setEnabled(true);
		comboBoxLan2Pri.setEnabled(true);
		comboBoxCoaxPri.setEnabled(true);
		comboBoxWifiPri.setEnabled(true);
		textLan1Vid.setEnabled(true);
		textLan2Vid.setEnabled(true);
		textCoaxVid.setEnabled(true);
		textWifiVid.setEnabled(true);
		comboBoxLan1InRule.setEnabled(true);
		comboBoxLan2InRule.setEnabled(true);
		comboBoxCoaxInRule.setEnabled(true);
		comboBoxWifiInRule.setEnabled(true);
		comboBoxLan1OutRule.setEnabled(true);
		comboBoxLan2OutRule.setEnabled(true);
		comboBoxCoaxOutRule.setEnabled(true);
		comboBoxWifiOutRule.setEnabled(true);
	}
	
	/**
	 * Fills the controls from the modem's cached values, so it shows what the modem last reported,
	 * which the Update handler renews by calling refreshModemAllInfo before this.
	 */
	public void refresh(GhnModem modem)
	{
		// Only the toggle and port 0's four getters are checked; if any returns null, VLAN is
		// taken as unsupported for this modem.
		if(modem.getQCA8337VlanOn()==null
				|| modem.getQCA8337VlanPri(0)==null
				|| modem.getQCA8337VlanVid(0)==null
				|| modem.getQCA8337VlanInR(0)==null
				|| modem.getQCA8337VlanOutA(0)==null)
		{
			// The warning names the modem by its MAC address.
			JOptionPane.showMessageDialog(null, "Warning: " + modem.getMacAddr() + " Tag VLAN configuration is not supported.", "INFO", JOptionPane.INFORMATION_MESSAGE);
			disableAll();
		}
		else
		{	
			String sVlanOn           = modem.getQCA8337VlanOn();
			// These locals hide the fields of the same names and hold the modem's values for ports
			// 0 to 2.
			String[] sPri            = {modem.getQCA8337VlanPri(0), modem.getQCA8337VlanPri(1), modem.getQCA8337VlanPri(2),};
			String[] sVid            = {modem.getQCA8337VlanVid(0), modem.getQCA8337VlanVid(1), modem.getQCA8337VlanVid(2),};
			String[] sInRule         = {modem.getQCA8337VlanInR(0), modem.getQCA8337VlanInR(1), modem.getQCA8337VlanInR(2),};
			String[] sOutRule        = {modem.getQCA8337VlanOutA(0), modem.getQCA8337VlanOutA(1), modem.getQCA8337VlanOutA(2),};
			
			// Each stored value must be a decimal index within its combo's range; for example "2"
			// for an out-rule selects "Bypass". A non-numeric string throws NumberFormatException,
			// and an index past the list makes JComboBox throw IllegalArgumentException.
			comboBoxVlanOn.setSelectedIndex(Integer.parseInt(sVlanOn));
			comboBoxLan1Pri.setSelectedIndex(Integer.parseInt(sPri[0]));
			comboBoxLan2Pri.setSelectedIndex(Integer.parseInt(sPri[1]));
			comboBoxCoaxPri.setSelectedIndex(Integer.parseInt(sPri[2]));
			// VIDs are shown exactly as the modem returns them, without range checks.
			textLan1Vid.setText(sVid[0]);
			textLan2Vid.setText(sVid[1]);
			textCoaxVid.setText(sVid[2]);
			comboBoxLan1InRule.setSelectedIndex(Integer.parseInt(sInRule[0]));
			comboBoxLan2InRule.setSelectedIndex(Integer.parseInt(sInRule[1]));
			comboBoxCoaxInRule.setSelectedIndex(Integer.parseInt(sInRule[2]));
			comboBoxLan1OutRule.setSelectedIndex(Integer.parseInt(sOutRule[0]));
			comboBoxLan2OutRule.setSelectedIndex(Integer.parseInt(sOutRule[1]));
			comboBoxCoaxOutRule.setSelectedIndex(Integer.parseInt(sOutRule[2]));
			
			// The editable state follows the stored toggle value: "0" locks the per-port fields
			// and any other value unlocks them.
			if(sVlanOn.equals("0"))
			{	
				disableVlan();
			}
			else
			{
				enableVlan();
			}
			
			// The WIFI values are read only for WiFi-capable modems, whose row is visible, and
			// they go through the same index conversion as the other ports.
			if(modem.fgSupportWifi())
			{
				String sWifiPri            = modem.getQCA8337VlanPri(3);
				String sWifiVid            = modem.getQCA8337VlanVid(3);
				String sWifiInRule         = modem.getQCA8337VlanInR(3);
				String sWifiOutRule        = modem.getQCA8337VlanOutA(3);
				
				comboBoxWifiPri.setSelectedIndex(Integer.parseInt(sWifiPri));
				textWifiVid.setText(sWifiVid);
				
				comboBoxWifiInRule.setSelectedIndex(Integer.parseInt(sWifiInRule));
				comboBoxWifiOutRule.setSelectedIndex(Integer.parseInt(sWifiOutRule));
				
			}
		}
	}
}
