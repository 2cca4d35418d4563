/*
 * Builds a Swing panel for the switch-port settings of one modem: service on/off, speed/duplex,
 * flow control, and Rx/Tx rate limits for ports 0 (LAN1), 1 (LAN2), 2 (G.hn, named COAX in code)
 * and 3 (WIFI). The constructor lays out two titled sub-panels and hides every WIFI control when
 * the modem reports no WIFI support. refresh copies the modem's stored values into the controls.
 * The Update button validates the rates, stages each setting through the modem's setters, commits
 * them with a single submit, reloads the modem and calls refresh again. Each combo box's selected
 * index is the value exchanged with the modem, so the order of each option array matters.
 */
package QCA8337;

import Network.GhnModem;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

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
import javax.swing.border.TitledBorder;

public class JPanelQCA8337PortConfig extends JPanel {
	
	/**
	 * Option labels for the service combos; index 0 sends "0" and index 1 sends "1", and refresh
	 * selects by the number the modem returns.
	 */
	String[] sServiceOn	= new String[] {"Off", "On"};
	/**
	 * Speed/duplex labels; the selected index (0 to 4) is sent as the speed value, so reordering
	 * these entries changes what each choice writes. Example: "10M/Full" is index 3 and is sent as
	 * "3".
	 */
	String[] sSpeed		= new String[] {"Auto", "100M/Full", "100M/Half", "10M/Full", "10M/Half"};
	String[] sFlowCtrl	= new String[] {"Off", "On"};	
	/**
	 * Rate-limit enable options; when index 1 ("YES") is selected, validation raises the lowest
	 * accepted rate for that port from 0 to 1.
	 */
	String[] sRateCtrl	= new String[] {"NO", "YES"};
	/**
	 * Rate text fields hold the raw text that is sent to the modem once it has passed validation;
	 * refresh fills them with the modem's strings.
	 */
	private JTextField textLan1RxRate;
	private JTextField textLan2RxRate;
	private JTextField textCoaxRxRate;
	private JTextField textWifiRxRate;
	private JTextField textLan1TxRate;
	private JTextField textLan2TxRate;
	private JTextField textCoaxTxRate;
	private JTextField textWifiTxRate;
	/**
	 * Combos are package-visible and are set up in the constructor; refresh and disableAll require
	 * that the constructor has already run.
	 */
	JComboBox  comboBoxLan1Srv;
	JComboBox  comboBoxLan2Srv;
	JComboBox  comboBoxCoaxSrv;
	JComboBox  comboBoxWifiSrv;
	JComboBox  comboBoxLan1Speed;
	JComboBox  comboBoxLan2Speed;
	JComboBox  comboBoxLan1FlowCtrl;
	JComboBox  comboBoxLan2FlowCtrl;
	JComboBox  comboBoxCoaxFlowCtrl;
	JComboBox  comboBoxWifiFlowCtrl;
	JComboBox  comboBoxLan1RxCtrl;
	JComboBox  comboBoxLan2RxCtrl;
	JComboBox  comboBoxCoaxRxCtrl;
	JComboBox  comboBoxWifiRxCtrl;
	JComboBox  comboBoxLan1TxCtrl;
	JComboBox  comboBoxLan2TxCtrl;
	JComboBox  comboBoxCoaxTxCtrl;
	JComboBox  comboBoxWifiTxCtrl;
	/**
	 * Disabled by disableAll, and nothing in this class enables it again.
	 */
	JButton	   buttonUpdate;
	/**
	 * WIFI row labels, kept as fields with the WIFI controls; their visibility is set once in the
	 * constructor from the modem's WIFI support.
	 */
	private JLabel lblWifi;
	private JLabel lblRateWifi;
	
	/**
	 * All controls are created and laid out here, and the Update listener is attached. The modem
	 * passed in is used by that listener for reads and writes, but the controls are not filled
	 * until refresh is called.
	 */
	public JPanelQCA8337PortConfig(GhnModem modSelectedModem){		
		
		// Preferred size of the whole panel; the two sub-panels keep fixed preferred widths inside
		// it (672 and 435 pixels).
		setPreferredSize(new Dimension(700, 600));
		// Final copy so the anonymous listener below can capture it; every later write and reload
		// goes through this one modem.
		final GhnModem modem = modSelectedModem;
		
		JPanel panelPortSetting = new JPanel();
		panelPortSetting.setBorder(new TitledBorder(null, "Port Setting", TitledBorder.LEADING, TitledBorder.TOP, new Font("Tahoma", Font.BOLD, 12), Color.BLUE));
		
		JPanel panelRateLimit = new JPanel();
		panelRateLimit.setBorder(new TitledBorder(null, "Rate Limit", TitledBorder.LEADING, TitledBorder.TOP, new Font("Tahoma", Font.BOLD, 12), Color.BLUE));
		
		buttonUpdate = new JButton("Update");
		// Update handler on the Swing event thread. It validates, stages each setting, submits,
		// reloads and refreshes. Because the modem calls are made on the event thread, the UI does
		// not repaint until the handler returns.
		buttonUpdate.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {						
				
				// Error gate shared by all write steps. Each step runs only while it is still 0,
				// so the first nonzero result skips every later write and the submit.
				int iErrorCode = 0;
				int iLan1RxRate, iLan2RxRate, iCoaxRxRate, iLan1TxRate, iLan2TxRate, iCoaxTxRate;
				int iLan1RxLoRate, iLan2RxLoRate, iCoaxRxLoRate, iLan1TxLoRate, iLan2TxLoRate, iCoaxTxLoRate;	
					
				try {
					// Any non-numeric or empty text makes parseInt throw, which is caught below
					// and shown as an invalid rate. Examples: "" and "12a" both throw.
					iLan1RxRate   = Integer.parseInt(textLan1RxRate.getText());
					iLan2RxRate   = Integer.parseInt(textLan2RxRate.getText());
					iCoaxRxRate   = Integer.parseInt(textCoaxRxRate.getText());
					iLan1TxRate   = Integer.parseInt(textLan1TxRate.getText());
					iLan2TxRate   = Integer.parseInt(textLan2TxRate.getText());
					iCoaxTxRate   = Integer.parseInt(textCoaxTxRate.getText());
					
					// The lower bound depends on the enable combo: 1 if the limit is enabled, 0 if
					// it is disabled. So "0" passes when a limit is off but fails when it is on.
					iLan1RxLoRate = (comboBoxLan1RxCtrl.getSelectedIndex() > 0) ? 1 : 0;
					iLan2RxLoRate = (comboBoxLan2RxCtrl.getSelectedIndex() > 0) ? 1 : 0;
					iCoaxRxLoRate = (comboBoxCoaxRxCtrl.getSelectedIndex() > 0) ? 1 : 0;
					iLan1TxLoRate = (comboBoxLan1TxCtrl.getSelectedIndex() > 0) ? 1 : 0;
					iLan2TxLoRate = (comboBoxLan2TxCtrl.getSelectedIndex() > 0) ? 1 : 0;
					iCoaxTxLoRate = (comboBoxCoaxTxCtrl.getSelectedIndex() > 0) ? 1 : 0;
					
					// Range check for all six LAN/COAX rates. Example: LAN1 enabled with "0" gives
					// 0 < 1 and fails; "15630" passes and "15631" fails. 15630 units of 64 Kbps is
					// 1,000,320 Kbps.
					if(   iLan1RxRate < iLan1RxLoRate || iLan1RxRate > 15630
					   || iLan2RxRate < iLan2RxLoRate  || iLan2RxRate > 15630 
					   || iCoaxRxRate < iCoaxRxLoRate  || iCoaxRxRate > 15630
					   || iLan1TxRate < iLan1TxLoRate  || iLan1TxRate > 15630
					   || iLan2TxRate < iLan2TxLoRate  || iLan2TxRate > 15630
					   || iCoaxTxRate < iCoaxTxLoRate  || iCoaxTxRate > 15630
					   ) {
						
						// The null parent centres the dialog on the screen rather than on this
						// panel. Returning here leaves the modem untouched, because no setter has
						// been called yet.
						JOptionPane.showMessageDialog(null, "Error: invalid Rate", "ERROR", JOptionPane.ERROR_MESSAGE);
						return;
					}
				} catch(Exception e) {
					// Catches the parse failures from the lines above, so non-numeric input gets
					// the same message as an out-of-range value.
					JOptionPane.showMessageDialog(null, "Error: invalid Rate", "ERROR", JOptionPane.ERROR_MESSAGE);
					return;
				}

				// Verify WIFI Rx/Tx rate only if WIFI is supported
				if(modem.fgSupportWifi()) {
					// WIFI fields are parsed only on this branch, so hidden WIFI fields on a modem
					// without WIFI can hold any text without blocking the update.
					int iWifiRxRate, iWifiTxRate;
					int iWifiRxLoRate, iWifiTxLoRate;
					
					try {
						iWifiRxRate   = Integer.parseInt(textWifiRxRate.getText());
						iWifiTxRate   = Integer.parseInt(textWifiTxRate.getText());
						iWifiRxLoRate = (comboBoxWifiRxCtrl.getSelectedIndex() > 0)  ? 1 : 0;
						iWifiTxLoRate = (comboBoxWifiTxCtrl.getSelectedIndex() > 0)  ? 1 : 0;
						
						// Same rule as the wired ports: 1 to 15630 when the limit is enabled, 0 to
						// 15630 when it is disabled.
						if(   (iWifiRxRate < iWifiRxLoRate || iWifiRxRate > 15630)
						   || (iWifiTxRate < iWifiTxLoRate || iWifiTxRate > 15630) ) {	
							
							JOptionPane.showMessageDialog(null, "Error: invalid Rate", "ERROR", JOptionPane.ERROR_MESSAGE);
							return;
						}											
					} catch(Exception e) {
						JOptionPane.showMessageDialog(null, "Error: invalid Rate", "ERROR", JOptionPane.ERROR_MESSAGE);
						return;
					}
				}				
				
				// The wait cursor is set only after validation passes, so the early returns above
				// never leave it behind. The handler's last line puts it back on every later path.
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				  // set all selected item to memory
				 if(0==iErrorCode){
					// Port index 0 is LAN1, 1 is LAN2, 2 is COAX and 3 is WIFI throughout these
					// calls; each value is the combo's selected index converted to a decimal
					// string.
					iErrorCode = modem.setQCA8337PortSrv(0, String.valueOf(comboBoxLan1Srv.getSelectedIndex()));
					if(0 != iErrorCode){
						JOptionPane.showMessageDialog(null, "Error: failed to update \"Port LAN1 Service\".", "ERROR", JOptionPane.ERROR_MESSAGE);
					}
				}				
				if(0==iErrorCode){
					iErrorCode = modem.setQCA8337PortSrv(1, String.valueOf(comboBoxLan2Srv.getSelectedIndex()));
					if(0 != iErrorCode){
						JOptionPane.showMessageDialog(null, "Error: failed to update \"Port LAN2 Service\".", "ERROR", JOptionPane.ERROR_MESSAGE);
					}
				}				
				if(0==iErrorCode){
					// The COAX service combo is disabled for the user, yet its index (set by
					// refresh) is still written back here.
					iErrorCode = modem.setQCA8337PortSrv(2, String.valueOf(comboBoxCoaxSrv.getSelectedIndex()));
					if(0 != iErrorCode){
						JOptionPane.showMessageDialog(null, "Error: failed to update \"Port COAX Service\".", "ERROR", JOptionPane.ERROR_MESSAGE);
					}
				}
				// WIFI steps are skipped entirely on modems without WIFI, so iErrorCode keeps its
				// value and the following steps still run.
				if(modem.fgSupportWifi()){					
					if(0==iErrorCode){
						iErrorCode = modem.setQCA8337PortSrv(3, String.valueOf(comboBoxWifiSrv.getSelectedIndex()));
						if(0 != iErrorCode){
							JOptionPane.showMessageDialog(null, "Error: failed to update \"Port WIFI Service\".", "ERROR", JOptionPane.ERROR_MESSAGE);
						}
					}
				}			
				// Speed is written only for ports 0 and 1; the panel has no speed control for COAX
				// or WIFI.
				if(0==iErrorCode){
					iErrorCode = modem.setQCA8337PortSpeed(0, String.valueOf(comboBoxLan1Speed.getSelectedIndex()));
					if(0 != iErrorCode){
						JOptionPane.showMessageDialog(null, "Error: failed to update \"Port LAN1 Speed\".", "ERROR", JOptionPane.ERROR_MESSAGE);
					}
				}				
				if(0==iErrorCode){
					iErrorCode = modem.setQCA8337PortSpeed(1, String.valueOf(comboBoxLan2Speed.getSelectedIndex()));
					if(0 != iErrorCode){
						JOptionPane.showMessageDialog(null, "Error: failed to update \"Port LAN2 Speed\".", "ERROR", JOptionPane.ERROR_MESSAGE);
					}
				}				
				if(0==iErrorCode){
					// Flow control values come from the same Off/On index scheme as service: 0 or
					// 1.
					iErrorCode = modem.setQCA8337PortFlowCtrl(0, String.valueOf(comboBoxLan1FlowCtrl.getSelectedIndex()));
					if(0 != iErrorCode){
						JOptionPane.showMessageDialog(null, "Error: failed to update \"Port LAN1 Flow Control\".", "ERROR", JOptionPane.ERROR_MESSAGE);
					}
				}
				if(0==iErrorCode){
					iErrorCode = modem.setQCA8337PortFlowCtrl(1, String.valueOf(comboBoxLan2FlowCtrl.getSelectedIndex()));
					if(0 != iErrorCode){
						JOptionPane.showMessageDialog(null, "Error: failed to update \"Port LAN2 Flow Control\".", "ERROR", JOptionPane.ERROR_MESSAGE);
					}
				}
				if(0==iErrorCode){
					iErrorCode = modem.setQCA8337PortFlowCtrl(2, String.valueOf(comboBoxCoaxFlowCtrl.getSelectedIndex()));
					if(0 != iErrorCode){
						JOptionPane.showMessageDialog(null, "Error: failed to update \"Port COAX Flow Control\".", "ERROR", JOptionPane.ERROR_MESSAGE);
					}
				}
				if(modem.fgSupportWifi()){					
					if(0==iErrorCode){
						iErrorCode = modem.setQCA8337PortFlowCtrl(3, String.valueOf(comboBoxWifiFlowCtrl.getSelectedIndex()));
						if(0 != iErrorCode){
							JOptionPane.showMessageDialog(null, "Error: failed to update \"Port WIFI Flow Control\".", "ERROR", JOptionPane.ERROR_MESSAGE);
						}
					}
				}			
				if(0==iErrorCode){
					// The Rx enable flag is written before the Rx rate below, as index 0 (NO) or 1
					// (YES).
					iErrorCode = modem.setQCA8337PortRateRxCtrl(0, String.valueOf(comboBoxLan1RxCtrl.getSelectedIndex()));
					if(0 != iErrorCode){
						JOptionPane.showMessageDialog(null, "Error: failed to update \"Port LAN1 Rx Rate Control\".", "ERROR", JOptionPane.ERROR_MESSAGE);
					}
				}				
				if(0==iErrorCode){
					iErrorCode = modem.setQCA8337PortRateRxCtrl(1, String.valueOf(comboBoxLan2RxCtrl.getSelectedIndex()));
					if(0 != iErrorCode){
						JOptionPane.showMessageDialog(null, "Error: failed to update \"Port LAN2 Rx Rate Control\".", "ERROR", JOptionPane.ERROR_MESSAGE);
					}
				}				
				if(0==iErrorCode){
					iErrorCode = modem.setQCA8337PortRateRxCtrl(2, String.valueOf(comboBoxCoaxRxCtrl.getSelectedIndex()));
					if(0 != iErrorCode){
						JOptionPane.showMessageDialog(null, "Error: failed to update \"Port COAX Rx Rate Control\".", "ERROR", JOptionPane.ERROR_MESSAGE);
					}
				}
				if(modem.fgSupportWifi()){					
					if(0==iErrorCode){
						iErrorCode = modem.setQCA8337PortRateRxCtrl(3, String.valueOf(comboBoxWifiRxCtrl.getSelectedIndex()));
						if(0 != iErrorCode){
							JOptionPane.showMessageDialog(null, "Error: failed to update \"Port WIFI Rx Rate Control\".", "ERROR", JOptionPane.ERROR_MESSAGE);
						}
					}
				}			
				if(0==iErrorCode){
					// The Tx enable flags follow the same pattern as the Rx ones and are staged
					// before any rate values.
					iErrorCode = modem.setQCA8337PortRateTxCtrl(0, String.valueOf(comboBoxLan1TxCtrl.getSelectedIndex()));
					if(0 != iErrorCode){
						JOptionPane.showMessageDialog(null, "Error: failed to update \"Port LAN1 Tx Rate Control\".", "ERROR", JOptionPane.ERROR_MESSAGE);
					}
				}				
				if(0==iErrorCode){
					iErrorCode = modem.setQCA8337PortRateTxCtrl(1, String.valueOf(comboBoxLan2TxCtrl.getSelectedIndex()));
					if(0 != iErrorCode){
						JOptionPane.showMessageDialog(null, "Error: failed to update \"Port LAN2 Tx Rate Control\".", "ERROR", JOptionPane.ERROR_MESSAGE);
					}
				}				
				if(0==iErrorCode){
					iErrorCode = modem.setQCA8337PortRateTxCtrl(2, String.valueOf(comboBoxCoaxTxCtrl.getSelectedIndex()));
					if(0 != iErrorCode){
						JOptionPane.showMessageDialog(null, "Error: failed to update \"Port COAX Tx Rate Control\".", "ERROR", JOptionPane.ERROR_MESSAGE);
					}
				}
				if(modem.fgSupportWifi()){					
					if(0==iErrorCode){
						iErrorCode = modem.setQCA8337PortRateTxCtrl(3, String.valueOf(comboBoxWifiTxCtrl.getSelectedIndex()));
						if(0 != iErrorCode){
							JOptionPane.showMessageDialog(null, "Error: failed to update \"Port WIFI Tx Rate Control\".", "ERROR", JOptionPane.ERROR_MESSAGE);
						}
					}
				}			
				if(0==iErrorCode){
					// The text is passed exactly as typed, not the parsed int. Example: "007"
					// passed validation as 7 but is sent as "007", and "+5" is sent with its sign.
					iErrorCode = modem.setQCA8337PortRateRx(0, textLan1RxRate.getText());
					if(0 != iErrorCode){
						JOptionPane.showMessageDialog(null, "Error: failed to update \"LAN1 Rx Rate\".", "ERROR", JOptionPane.ERROR_MESSAGE);
					}
				}				
				if(0==iErrorCode){
					iErrorCode = modem.setQCA8337PortRateRx(1, textLan2RxRate.getText());
					if(0 != iErrorCode){
						JOptionPane.showMessageDialog(null, "Error: failed to update \"LAN2 Rx Rate\".", "ERROR", JOptionPane.ERROR_MESSAGE);
					}
				}				
				if(0==iErrorCode){
					iErrorCode = modem.setQCA8337PortRateRx(2, textCoaxRxRate.getText());
					if(0 != iErrorCode){
						JOptionPane.showMessageDialog(null, "Error: failed to update \"COAX Rx Rate\".", "ERROR", JOptionPane.ERROR_MESSAGE);
					}
				}
				if(modem.fgSupportWifi()){					
					if(0==iErrorCode){
						// Read from the field directly; this relies on the WIFI validation above
						// having run under the same fgSupportWifi condition.
						iErrorCode = modem.setQCA8337PortRateRx(3, textWifiRxRate.getText());
						if(0 != iErrorCode){
							JOptionPane.showMessageDialog(null, "Error: failed to update \"WIFI Rx Rate\".", "ERROR", JOptionPane.ERROR_MESSAGE);
						}
					}
				}			
				if(0==iErrorCode){
					iErrorCode = modem.setQCA8337PortRateTx(0, textLan1TxRate.getText());
					if(0 != iErrorCode){
						JOptionPane.showMessageDialog(null, "Error: failed to update \"LAN1 Tx Rate\".", "ERROR", JOptionPane.ERROR_MESSAGE);
					}
				}				
				if(0==iErrorCode){
					iErrorCode = modem.setQCA8337PortRateTx(1, textLan2TxRate.getText());
					if(0 != iErrorCode){
						JOptionPane.showMessageDialog(null, "Error: failed to update \"LAN2 Tx Rate\".", "ERROR", JOptionPane.ERROR_MESSAGE);
					}
				}				
				if(0==iErrorCode){
					iErrorCode = modem.setQCA8337PortRateTx(2, textCoaxTxRate.getText());
					if(0 != iErrorCode){
						JOptionPane.showMessageDialog(null, "Error: failed to update \"COAX Tx Rate\".", "ERROR", JOptionPane.ERROR_MESSAGE);
					}
				}
				if(modem.fgSupportWifi()){					
					if(0==iErrorCode){
						iErrorCode = modem.setQCA8337PortRateTx(3, textWifiTxRate.getText());
						if(0 != iErrorCode){
							JOptionPane.showMessageDialog(null, "Error: failed to update \"WIFI Tx Rate\".", "ERROR", JOptionPane.ERROR_MESSAGE);
						}
					}
				}			
				
				if(0==iErrorCode){
					// Only runs if every staged write succeeded. Without it the values set above
					// are only staged.
					iErrorCode = modem.setQCA8337Submit();  // set all memory to register
					if(0 != iErrorCode){
						JOptionPane.showMessageDialog(null, "Error: failed to submit", "ERROR", JOptionPane.ERROR_MESSAGE);
					}
				}

				
				// reload all settings from the modem then update the GUI
				if(0 != modem.refreshModemAllInfo()){
					JOptionPane.showMessageDialog(null, "Error: failed to reload data.", "ERROR", JOptionPane.ERROR_MESSAGE);
				}
				else{
					// Repopulates every control from the freshly reloaded data; refresh may itself
					// disable the panel if port 0 data is missing.
					refresh(modem);
					if(0==iErrorCode){
						// Success is reported only when every staged write, the submit and the
						// reload all returned 0.
						JOptionPane.showMessageDialog(null, "Port configuration successfully updated", "INFO", JOptionPane.INFORMATION_MESSAGE);
					}				 
				}
				// Reached on every path after validation, including write and reload failures,
				// because none of them return early.
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		});
		// Outer layout: the button is offset 302 px, the rate panel spans 672 px, and the port
		// panel is offset 104 px with a width of 435 px. The trailing container gap absorbs any
		// extra width.
		GroupLayout groupLayout = new GroupLayout(this);
		groupLayout.setHorizontalGroup(
			groupLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(groupLayout.createSequentialGroup()
					.addGroup(groupLayout.createParallelGroup(Alignment.LEADING)
						.addGroup(groupLayout.createSequentialGroup()
							.addGap(302)
							.addComponent(buttonUpdate, GroupLayout.PREFERRED_SIZE, 91, GroupLayout.PREFERRED_SIZE))
						.addGroup(groupLayout.createSequentialGroup()
							.addContainerGap()
							.addComponent(panelRateLimit, GroupLayout.PREFERRED_SIZE, 672, GroupLayout.PREFERRED_SIZE))
						.addGroup(groupLayout.createSequentialGroup()
							.addGap(104)
							.addComponent(panelPortSetting, GroupLayout.PREFERRED_SIZE, 435, GroupLayout.PREFERRED_SIZE)))
					.addContainerGap(18, Short.MAX_VALUE))
		);
		// Vertical order is port panel (208 px tall), rate panel (254 px) and then the button,
		// with gaps of 24 px and 29 px; the bottom gap stretches.
		groupLayout.setVerticalGroup(
			groupLayout.createParallelGroup(Alignment.LEADING)
				.addGroup(groupLayout.createSequentialGroup()
					.addGap(24)
					.addComponent(panelPortSetting, GroupLayout.PREFERRED_SIZE, 208, GroupLayout.PREFERRED_SIZE)
					.addGap(29)
					.addComponent(panelRateLimit, GroupLayout.PREFERRED_SIZE, 254, GroupLayout.PREFERRED_SIZE)
					.addPreferredGap(ComponentPlacement.RELATED)
					.addComponent(buttonUpdate)
					.addContainerGap(56, Short.MAX_VALUE))
		);
		
		JLabel lblRatePort = new JLabel("Port");
		lblRatePort.setFont(new Font("Tahoma", Font.BOLD, 11));
		
		JLabel lblRateLan1 = new JLabel("LAN1");
		lblRateLan1.setFont(new Font("Tahoma", Font.BOLD, 11));
		
		JLabel lblRateLan2 = new JLabel("LAN2");
		lblRateLan2.setFont(new Font("Tahoma", Font.BOLD, 11));
		
		JLabel lblGhn = new JLabel("G.hn");
		lblGhn.setFont(new Font("Tahoma", Font.BOLD, 11));
		
		// Column headers for the rate table: enable flag, Rx rate, Tx enable and Tx rate.
		JLabel lblRxRateLimit = new JLabel("Enable Rx Rate Limit");
		lblRxRateLimit.setFont(new Font("Tahoma", Font.BOLD, 11));
		
		// The three wired-port Rx enable combos share the sRateCtrl labels; each combo gets its
		// own model, so their selections are independent.
		comboBoxLan1RxCtrl = new JComboBox(sRateCtrl);
		
		comboBoxLan2RxCtrl = new JComboBox(sRateCtrl);
		
		comboBoxCoaxRxCtrl = new JComboBox(sRateCtrl);
		
		JLabel lblUpRate = new JLabel("Rx Rate ");
		lblUpRate.setFont(new Font("Tahoma", Font.BOLD, 11));
		
		// The unit label states a range of 1 to 15630, but validation also accepts 0 for a port
		// whose limit is set to NO.
		JLabel lblRxRateUnit = new JLabel("(1~15630 *64Kbps)");
		lblRxRateUnit.setFont(new Font("Tahoma", Font.BOLD, 11));
		
		textLan1RxRate = new JTextField();
		textLan1RxRate.setColumns(10);
		
		textLan2RxRate = new JTextField();
		textLan2RxRate.setColumns(10);
		
		textCoaxRxRate = new JTextField();
		textCoaxRxRate.setColumns(10);
		
		JLabel lblTxRateLimit = new JLabel("Enable Tx Rate Limit");
		lblTxRateLimit.setFont(new Font("Tahoma", Font.BOLD, 11));
		
		comboBoxLan1TxCtrl = new JComboBox(sRateCtrl);
		
		comboBoxLan2TxCtrl = new JComboBox(sRateCtrl);
		
		comboBoxCoaxTxCtrl = new JComboBox(sRateCtrl);
		
		JLabel lblTxRate = new JLabel("Tx Rate ");
		lblTxRate.setFont(new Font("Tahoma", Font.BOLD, 11));
		
		JLabel lblTxRateUnit = new JLabel("(1~15630 *64Kbps)");
		lblTxRateUnit.setFont(new Font("Tahoma", Font.BOLD, 11));
		
		textLan1TxRate = new JTextField();
		textLan1TxRate.setColumns(10);
		
		textLan2TxRate = new JTextField();
		textLan2TxRate.setColumns(10);
		
		textCoaxTxRate = new JTextField();
		textCoaxTxRate.setColumns(10);
		
		lblRateWifi = new JLabel("WIFI");
		lblRateWifi.setFont(new Font("Tahoma", Font.BOLD, 11));
		
		// The WIFI combos build an explicit model with the same NO/YES labels, so they use the
		// same index values as the wired combos.
		comboBoxWifiRxCtrl = new JComboBox();
		comboBoxWifiRxCtrl.setModel(new DefaultComboBoxModel(new String[] {"NO", "YES"}));
		comboBoxWifiRxCtrl.setSelectedIndex(0);
		
		textWifiRxRate = new JTextField();
		textWifiRxRate.setColumns(10);
		
		comboBoxWifiTxCtrl = new JComboBox();
		comboBoxWifiTxCtrl.setModel(new DefaultComboBoxModel(new String[] {"NO", "YES"}));
		comboBoxWifiTxCtrl.setSelectedIndex(0);
		
		textWifiTxRate = new JTextField();
		textWifiTxRate.setColumns(10);
		// Rate-limit grid: a port label column, then Rx enable, Rx rate, Tx enable and Tx rate
		// columns, with rows for LAN1, LAN2, G.hn and WIFI.
		GroupLayout gl_panelRateLimit = new GroupLayout(panelRateLimit);
		gl_panelRateLimit.setHorizontalGroup(
			gl_panelRateLimit.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panelRateLimit.createSequentialGroup()
					.addGroup(gl_panelRateLimit.createParallelGroup(Alignment.TRAILING)
						.addGroup(gl_panelRateLimit.createSequentialGroup()
							.addGap(27)
							.addGroup(gl_panelRateLimit.createParallelGroup(Alignment.LEADING)
								.addGroup(gl_panelRateLimit.createParallelGroup(Alignment.LEADING, false)
									.addComponent(lblGhn, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
									.addComponent(lblRateLan2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
									.addComponent(lblRateLan1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
									.addComponent(lblRatePort, GroupLayout.DEFAULT_SIZE, 58, Short.MAX_VALUE))
								.addComponent(lblRateWifi, GroupLayout.PREFERRED_SIZE, 58, GroupLayout.PREFERRED_SIZE))
							.addGap(13)
							.addGroup(gl_panelRateLimit.createParallelGroup(Alignment.LEADING)
								.addComponent(lblRxRateLimit, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)
								.addGroup(gl_panelRateLimit.createSequentialGroup()
									.addGap(32)
									.addGroup(gl_panelRateLimit.createParallelGroup(Alignment.TRAILING)
										.addComponent(comboBoxLan2RxCtrl, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
										.addComponent(comboBoxLan1RxCtrl, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
										.addComponent(comboBoxCoaxRxCtrl, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
										.addComponent(comboBoxWifiRxCtrl, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE))))
							.addPreferredGap(ComponentPlacement.RELATED)
							.addGroup(gl_panelRateLimit.createParallelGroup(Alignment.LEADING)
								.addGroup(gl_panelRateLimit.createSequentialGroup()
									.addGroup(gl_panelRateLimit.createParallelGroup(Alignment.LEADING)
										.addGroup(gl_panelRateLimit.createSequentialGroup()
											.addGap(11)
											.addComponent(lblUpRate, GroupLayout.PREFERRED_SIZE, 72, GroupLayout.PREFERRED_SIZE)
											.addGap(32)
											.addComponent(lblTxRateLimit, GroupLayout.PREFERRED_SIZE, 135, GroupLayout.PREFERRED_SIZE))
										.addGroup(gl_panelRateLimit.createSequentialGroup()
											.addGroup(gl_panelRateLimit.createParallelGroup(Alignment.LEADING)
												.addComponent(textCoaxRxRate, GroupLayout.PREFERRED_SIZE, 83, GroupLayout.PREFERRED_SIZE)
												.addComponent(textLan2RxRate, GroupLayout.PREFERRED_SIZE, 83, GroupLayout.PREFERRED_SIZE)
												.addComponent(textLan1RxRate, GroupLayout.PREFERRED_SIZE, 83, GroupLayout.PREFERRED_SIZE))
											.addPreferredGap(ComponentPlacement.RELATED, 71, Short.MAX_VALUE)
											.addGroup(gl_panelRateLimit.createParallelGroup(Alignment.LEADING)
												.addComponent(comboBoxLan1TxCtrl, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
												.addComponent(comboBoxCoaxTxCtrl, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
												.addComponent(comboBoxLan2TxCtrl, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
												.addComponent(comboBoxWifiTxCtrl, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE))
											.addGap(36)))
									.addGap(26))
								.addGroup(gl_panelRateLimit.createSequentialGroup()
									.addComponent(textWifiRxRate, GroupLayout.PREFERRED_SIZE, 83, GroupLayout.PREFERRED_SIZE)
									.addPreferredGap(ComponentPlacement.RELATED))))
						.addGroup(gl_panelRateLimit.createSequentialGroup()
							.addContainerGap()
							.addComponent(lblRxRateUnit, GroupLayout.PREFERRED_SIZE, 132, GroupLayout.PREFERRED_SIZE)
							.addGap(158)))
					.addGroup(gl_panelRateLimit.createParallelGroup(Alignment.LEADING)
						.addComponent(lblTxRateUnit, GroupLayout.PREFERRED_SIZE, 132, GroupLayout.PREFERRED_SIZE)
						.addGroup(gl_panelRateLimit.createSequentialGroup()
							.addGap(10)
							.addGroup(gl_panelRateLimit.createParallelGroup(Alignment.TRAILING)
								.addComponent(textLan2TxRate, GroupLayout.PREFERRED_SIZE, 83, GroupLayout.PREFERRED_SIZE)
								.addComponent(textLan1TxRate, GroupLayout.PREFERRED_SIZE, 83, GroupLayout.PREFERRED_SIZE)
								.addComponent(textCoaxTxRate, GroupLayout.PREFERRED_SIZE, 83, GroupLayout.PREFERRED_SIZE)
								.addComponent(textWifiTxRate, GroupLayout.PREFERRED_SIZE, 83, GroupLayout.PREFERRED_SIZE)))
						.addGroup(gl_panelRateLimit.createSequentialGroup()
							.addGap(23)
							.addComponent(lblTxRate, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)))
					.addContainerGap())
		);
		// Rows are spaced 25 px apart and baseline-aligned, so each port's label, combos and
		// fields line up; the WIFI row sits after the other rows.
		gl_panelRateLimit.setVerticalGroup(
			gl_panelRateLimit.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panelRateLimit.createSequentialGroup()
					.addContainerGap()
					.addGroup(gl_panelRateLimit.createParallelGroup(Alignment.TRAILING)
						.addGroup(gl_panelRateLimit.createSequentialGroup()
							.addGroup(gl_panelRateLimit.createParallelGroup(Alignment.BASELINE)
								.addComponent(lblRateLan1, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
								.addComponent(comboBoxLan1RxCtrl, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
							.addGap(25)
							.addGroup(gl_panelRateLimit.createParallelGroup(Alignment.BASELINE)
								.addComponent(lblRateLan2, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
								.addComponent(comboBoxLan2RxCtrl, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
							.addGap(25)
							.addGroup(gl_panelRateLimit.createParallelGroup(Alignment.BASELINE)
								.addComponent(lblGhn, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
								.addComponent(comboBoxCoaxRxCtrl, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
						.addGroup(gl_panelRateLimit.createSequentialGroup()
							.addGroup(gl_panelRateLimit.createParallelGroup(Alignment.TRAILING)
								.addGroup(gl_panelRateLimit.createParallelGroup(Alignment.BASELINE)
									.addComponent(lblRatePort, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
									.addComponent(lblRxRateLimit, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
									.addComponent(lblUpRate, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE))
								.addGroup(gl_panelRateLimit.createParallelGroup(Alignment.BASELINE)
									.addComponent(lblTxRateLimit, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
									.addComponent(lblTxRate, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)))
							.addPreferredGap(ComponentPlacement.RELATED)
							.addGroup(gl_panelRateLimit.createParallelGroup(Alignment.BASELINE)
								.addComponent(lblTxRateUnit, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
								.addComponent(lblRxRateUnit, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE))
							.addPreferredGap(ComponentPlacement.UNRELATED)
							.addGroup(gl_panelRateLimit.createParallelGroup(Alignment.TRAILING)
								.addGroup(gl_panelRateLimit.createSequentialGroup()
									.addComponent(textLan1RxRate, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
									.addGap(25)
									.addComponent(textLan2RxRate, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
									.addGap(25)
									.addComponent(textCoaxRxRate, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
								.addGroup(gl_panelRateLimit.createSequentialGroup()
									.addGroup(gl_panelRateLimit.createParallelGroup(Alignment.BASELINE)
										.addComponent(comboBoxLan1TxCtrl, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
										.addComponent(textLan1TxRate, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
									.addGap(25)
									.addGroup(gl_panelRateLimit.createParallelGroup(Alignment.TRAILING)
										.addGroup(gl_panelRateLimit.createSequentialGroup()
											.addGroup(gl_panelRateLimit.createParallelGroup(Alignment.BASELINE)
												.addComponent(comboBoxLan2TxCtrl, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
												.addComponent(textLan2TxRate, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
											.addGap(46))
										.addGroup(gl_panelRateLimit.createParallelGroup(Alignment.BASELINE)
											.addComponent(comboBoxCoaxTxCtrl, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
											.addComponent(textCoaxTxRate, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))))))
					.addGap(25)
					.addGroup(gl_panelRateLimit.createParallelGroup(Alignment.BASELINE)
						.addComponent(lblRateWifi, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
						.addComponent(comboBoxWifiRxCtrl, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(textWifiRxRate, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(comboBoxWifiTxCtrl, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(textWifiTxRate, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addGap(14))
		);
		// The sub-panel layout is installed only after every component it references has been
		// created.
		panelRateLimit.setLayout(gl_panelRateLimit);
		
		JLabel lblSrvLan1 = new JLabel("LAN1");
		lblSrvLan1.setFont(new Font("Tahoma", Font.BOLD, 11));
		
		JLabel lblPort = new JLabel("Port");
		lblPort.setFont(new Font("Tahoma", Font.BOLD, 11));
		
		JLabel lblSrvLan2 = new JLabel("LAN2");
		lblSrvLan2.setFont(new Font("Tahoma", Font.BOLD, 11));
		
		// Displayed as G.hn, but this row's controls are the COAX fields used for port index 2.
		JLabel lblCoax = new JLabel("G.hn");
		lblCoax.setFont(new Font("Tahoma", Font.BOLD, 11));
		
		JLabel lblService = new JLabel("Service");
		lblService.setFont(new Font("Tahoma", Font.BOLD, 11));
		
		comboBoxLan1Srv = new JComboBox(sServiceOn);
		
		comboBoxLan2Srv = new JComboBox(sServiceOn);
		
		// Users cannot change the COAX service; it only shows the modem's value, which Update
		// writes back unchanged.
		comboBoxCoaxSrv = new JComboBox(sServiceOn);
		comboBoxCoaxSrv.setEnabled(false);
		
		JLabel lblSpeedduplex = new JLabel("Speed/Duplex");
		lblSpeedduplex.setFont(new Font("Tahoma", Font.BOLD, 11));
		
		comboBoxLan1Speed = new JComboBox(sSpeed);
		
		comboBoxLan2Speed = new JComboBox(sSpeed);
		
		JLabel lblFlowControl = new JLabel("Flow Control");
		lblFlowControl.setFont(new Font("Tahoma", Font.BOLD, 11));
		
		comboBoxLan1FlowCtrl = new JComboBox(sFlowCtrl);
		
		comboBoxLan2FlowCtrl = new JComboBox(sFlowCtrl);
		
		comboBoxCoaxFlowCtrl = new JComboBox(sFlowCtrl);
		
		lblWifi = new JLabel("WIFI");
		lblWifi.setFont(new Font("Tahoma", Font.BOLD, 11));
		
		// The WIFI service combo is likewise display-only. It starts at "Off" until refresh loads
		// the modem value.
		comboBoxWifiSrv = new JComboBox();
		comboBoxWifiSrv.setModel(new DefaultComboBoxModel(new String[] {"Off", "On"}));
		comboBoxWifiSrv.setSelectedIndex(0);
		comboBoxWifiSrv.setEnabled(false);
		
		comboBoxWifiFlowCtrl = new JComboBox();
		comboBoxWifiFlowCtrl.setModel(new DefaultComboBoxModel(new String[] {"Off", "On"}));
		comboBoxWifiFlowCtrl.setSelectedIndex(0);
		// Visibility is decided once here from the modem's capability. GroupLayout ignores
		// invisible components by default, so the WIFI row collapses instead of leaving a gap.
		if(modem.fgSupportWifi()){
			lblWifi.setVisible(true);
			comboBoxWifiSrv.setVisible(true);
			comboBoxWifiFlowCtrl.setVisible(true);		
			lblRateWifi.setVisible(true);
			comboBoxWifiRxCtrl.setVisible(true);
			textWifiRxRate.setVisible(true);
			comboBoxWifiTxCtrl.setVisible(true);
			textWifiTxRate.setVisible(true);
			
		}else{
			lblWifi.setVisible(false);
			comboBoxWifiSrv.setVisible(false);
			comboBoxWifiFlowCtrl.setVisible(false);		
			lblRateWifi.setVisible(false);
			comboBoxWifiRxCtrl.setVisible(false);
			textWifiRxRate.setVisible(false);
			comboBoxWifiTxCtrl.setVisible(false);
			textWifiTxRate.setVisible(false);
		}
		// Port-setting grid: the label column, then Service, Speed/Duplex and Flow Control
		// columns. Only LAN1 and LAN2 have speed combos, and WIFI has service and flow control
		// only.
		GroupLayout gl_panelPortSetting = new GroupLayout(panelPortSetting);
		gl_panelPortSetting.setHorizontalGroup(
			gl_panelPortSetting.createParallelGroup(Alignment.LEADING)
				.addGroup(gl_panelPortSetting.createSequentialGroup()
					.addGroup(gl_panelPortSetting.createParallelGroup(Alignment.TRAILING, false)
						.addGroup(gl_panelPortSetting.createSequentialGroup()
							.addGap(33)
							.addGroup(gl_panelPortSetting.createParallelGroup(Alignment.LEADING, false)
								.addComponent(lblSrvLan1, GroupLayout.DEFAULT_SIZE, 58, Short.MAX_VALUE)
								.addComponent(lblCoax, GroupLayout.DEFAULT_SIZE, 58, Short.MAX_VALUE)
								.addComponent(lblPort, GroupLayout.DEFAULT_SIZE, 58, Short.MAX_VALUE)
								.addComponent(lblSrvLan2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
						.addGroup(gl_panelPortSetting.createSequentialGroup()
							.addContainerGap()
							.addComponent(lblWifi, GroupLayout.PREFERRED_SIZE, 58, GroupLayout.PREFERRED_SIZE)))
					.addPreferredGap(ComponentPlacement.UNRELATED)
					.addGroup(gl_panelPortSetting.createParallelGroup(Alignment.LEADING)
						.addGroup(gl_panelPortSetting.createSequentialGroup()
							.addGroup(gl_panelPortSetting.createParallelGroup(Alignment.LEADING)
								.addComponent(lblService, GroupLayout.PREFERRED_SIZE, 64, GroupLayout.PREFERRED_SIZE)
								.addComponent(comboBoxCoaxSrv, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
								.addComponent(comboBoxLan1Srv, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
								.addComponent(comboBoxLan2Srv, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE))
							.addGap(37)
							.addGroup(gl_panelPortSetting.createParallelGroup(Alignment.LEADING)
								.addComponent(lblSpeedduplex, GroupLayout.PREFERRED_SIZE, 93, GroupLayout.PREFERRED_SIZE)
								.addGroup(gl_panelPortSetting.createParallelGroup(Alignment.TRAILING, false)
									.addComponent(comboBoxLan1Speed, Alignment.LEADING, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
									.addComponent(comboBoxLan2Speed, Alignment.LEADING, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
						.addComponent(comboBoxWifiSrv, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE))
					.addGap(18)
					.addGroup(gl_panelPortSetting.createParallelGroup(Alignment.LEADING)
						.addComponent(comboBoxWifiFlowCtrl, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
						.addComponent(comboBoxLan1FlowCtrl, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
						.addComponent(lblFlowControl, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
						.addComponent(comboBoxLan2FlowCtrl, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
						.addComponent(comboBoxCoaxFlowCtrl, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE))
					.addGap(15))
		);
		// Rows run header, LAN1, LAN2, G.hn and WIFI, separated by unrelated-component gaps; the
		// bottom gap stretches up to any height.
		gl_panelPortSetting.setVerticalGroup(
			gl_panelPortSetting.createParallelGroup(Alignment.TRAILING)
				.addGroup(gl_panelPortSetting.createSequentialGroup()
					.addContainerGap()
					.addGroup(gl_panelPortSetting.createParallelGroup(Alignment.BASELINE)
						.addComponent(lblPort, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
						.addComponent(lblService, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
						.addComponent(lblSpeedduplex, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
						.addComponent(lblFlowControl, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE))
					.addPreferredGap(ComponentPlacement.UNRELATED)
					.addGroup(gl_panelPortSetting.createParallelGroup(Alignment.TRAILING)
						.addGroup(gl_panelPortSetting.createParallelGroup(Alignment.BASELINE)
							.addComponent(comboBoxLan2Speed, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
							.addComponent(comboBoxLan2FlowCtrl, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
						.addGroup(gl_panelPortSetting.createSequentialGroup()
							.addGroup(gl_panelPortSetting.createParallelGroup(Alignment.BASELINE)
								.addComponent(lblSrvLan1)
								.addComponent(comboBoxLan1Speed, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addComponent(comboBoxLan1Srv, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addComponent(comboBoxLan1FlowCtrl, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
							.addPreferredGap(ComponentPlacement.UNRELATED)
							.addGroup(gl_panelPortSetting.createParallelGroup(Alignment.BASELINE)
								.addComponent(lblSrvLan2, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
								.addComponent(comboBoxLan2Srv, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))))
					.addPreferredGap(ComponentPlacement.UNRELATED)
					.addGroup(gl_panelPortSetting.createParallelGroup(Alignment.BASELINE)
						.addComponent(lblCoax, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
						.addComponent(comboBoxCoaxSrv, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(comboBoxCoaxFlowCtrl, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addPreferredGap(ComponentPlacement.UNRELATED)
					.addGroup(gl_panelPortSetting.createParallelGroup(Alignment.BASELINE)
						.addComponent(lblWifi, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
						.addComponent(comboBoxWifiSrv, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(comboBoxWifiFlowCtrl, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addContainerGap(23, Short.MAX_VALUE))
		);
		panelPortSetting.setLayout(gl_panelPortSetting);
		// Installs the outer layout last, once both sub-panels have their own layouts.
		setLayout(groupLayout);
	}
	
	/**
	 * Puts the panel in a read-only state by disabling every input and the Update button. This
	 * class never re-enables them, so after this the panel stays inert for the rest of its life.
	 */
	public void disableAll(){
		textLan1RxRate.setEnabled(false);
		textLan2RxRate.setEnabled(false);
		textCoaxRxRate.setEnabled(false);
		textLan1TxRate.setEnabled(false);
		textLan2TxRate.setEnabled(false);
		textCoaxTxRate.setEnabled(false);
		comboBoxLan1Srv.setEnabled(false);
		comboBoxLan2Srv.setEnabled(false);
		comboBoxCoaxSrv.setEnabled(false);		
		comboBoxWifiSrv.setEnabled(false);
		comboBoxLan1Speed.setEnabled(false);
		comboBoxLan2Speed.setEnabled(false);
		comboBoxLan1FlowCtrl.setEnabled(false);
		comboBoxLan2FlowCtrl.setEnabled(false);
		comboBoxCoaxFlowCtrl.setEnabled(false);
		comboBoxWifiFlowCtrl.setEnabled(false);
		comboBoxLan1RxCtrl.setEnabled(false);
		comboBoxLan2RxCtrl.setEnabled(false);
		comboBoxCoaxRxCtrl.setEnabled(false);
		comboBoxWifiRxCtrl.setEnabled(false);
		comboBoxLan1TxCtrl.setEnabled(false);
		comboBoxLan2TxCtrl.setEnabled(false);
		comboBoxCoaxTxCtrl.setEnabled(false);
		comboBoxWifiTxCtrl.setEnabled(false);
		// These lines disable the Rx/Tx rate fields, including both WIFI fields, whether or not
		// those fields are visible.
		textLan1RxRate.setEnabled(false);
		textLan2RxRate.setEnabled(false);
		textCoaxRxRate.setEnabled(false);
		textWifiRxRate.setEnabled(false);
		textLan1TxRate.setEnabled(false);
		textLan2TxRate.setEnabled(false);
		textCoaxTxRate.setEnabled(false);
		textWifiTxRate.setEnabled(false);
		buttonUpdate.setEnabled(false);
	}
	
	/**
	 * Fills the controls from the modem's getters, which return numeric strings. Only port 0's
	 * values are null-checked; the values for ports 1 to 3 are parsed as returned. Inside this
	 * method the local sSpeed and sFlowCtrl arrays hide the fields of the same name, so here they
	 * hold modem values, not labels.
	 */
	public void refresh(final GhnModem modem){
		// If any port-0 getter returns null, the whole panel is treated as unsupported and
		// disabled through the else branch below.
		if(    modem.getQCA8337PortSrv(0)	  != null 
			&& modem.getQCA8337PortSpeed(0)   != null
			&& modem.getQCA8337PortFlowCtrl(0)!= null
			&& modem.getQCA8337PortRateRxOn(0)!= null
			&& modem.getQCA8337PortRateRx(0)  != null
			&& modem.getQCA8337PortRateTxOn(0)!= null
			&& modem.getQCA8337PortRateTx(0)  != null)
		{			
			// Index 2 is the COAX port; each array is ordered LAN1, LAN2, COAX to match the combo
			// order below.
			String sSrv[]     			=  new String[] {modem.getQCA8337PortSrv(0)		, modem.getQCA8337PortSrv(1)		, modem.getQCA8337PortSrv(2)};
			String sSpeed[]   			=  new String[] {modem.getQCA8337PortSpeed(0)	, modem.getQCA8337PortSpeed(1)	, modem.getQCA8337PortSpeed(2)};
			String sFlowCtrl[] 			=  new String[] {modem.getQCA8337PortFlowCtrl(0), modem.getQCA8337PortFlowCtrl(1), modem.getQCA8337PortFlowCtrl(2)};						
			String sRxRateCtrl[]		=  new String[] {modem.getQCA8337PortRateRxOn(0), modem.getQCA8337PortRateRxOn(1), modem.getQCA8337PortRateRxOn(2)};
			String sRxRate[]	    	=  new String[] {modem.getQCA8337PortRateRx(0)	, modem.getQCA8337PortRateRx(1)	, modem.getQCA8337PortRateRx(2)};						
			String sTxRateCtrl[]		=  new String[] {modem.getQCA8337PortRateTxOn(0), modem.getQCA8337PortRateTxOn(1), modem.getQCA8337PortRateTxOn(2)};
			String sTxRate[]	    	=  new String[] {modem.getQCA8337PortRateTx(0)	, modem.getQCA8337PortRateTx(1)	, modem.getQCA8337PortRateTx(2)};
			
			// set 0~2 to service
			comboBoxLan1Srv.setSelectedIndex(Integer.parseInt(sSrv[0]));		
			// parseInt throws NumberFormatException on non-numeric text, and setSelectedIndex
			// throws IllegalArgumentException for an index outside the list. Example: service "2"
			// on the two-entry Off/On list would throw.
			comboBoxLan2Srv.setSelectedIndex(Integer.parseInt(sSrv[1]));		
			comboBoxCoaxSrv.setSelectedIndex(Integer.parseInt(sSrv[2]));
			// set 0~1 for speed 
			comboBoxLan1Speed.setSelectedIndex(Integer.parseInt(sSpeed[0]));
			// A speed value of "4" selects "10M/Half"; "5" is past the five entries and would
			// throw. Port 2's speed is read above, but no control shows it.
			comboBoxLan2Speed.setSelectedIndex(Integer.parseInt(sSpeed[1]));			
			// set 0~2 for flow control ON/OFF
			comboBoxLan1FlowCtrl.setSelectedIndex(Integer.parseInt(sFlowCtrl[0]));
			comboBoxLan2FlowCtrl.setSelectedIndex(Integer.parseInt(sFlowCtrl[1]));
			comboBoxCoaxFlowCtrl.setSelectedIndex(Integer.parseInt(sFlowCtrl[2]));
			// set 0~2 for Rate Rx limit
			comboBoxLan1RxCtrl.setSelectedIndex(Integer.parseInt(sRxRateCtrl[0]));
			comboBoxLan2RxCtrl.setSelectedIndex(Integer.parseInt(sRxRateCtrl[1]));
			comboBoxCoaxRxCtrl.setSelectedIndex(Integer.parseInt(sRxRateCtrl[2]));
			// Rates are copied verbatim, so Update sends them back unchanged unless the user edits
			// them.
			textLan1RxRate.setText(sRxRate[0]);
			textLan2RxRate.setText(sRxRate[1]);
			textCoaxRxRate.setText(sRxRate[2]);			
			// set 0~2 for Rate Tx limit
			comboBoxLan1TxCtrl.setSelectedIndex(Integer.parseInt(sTxRateCtrl[0]));
			comboBoxLan2TxCtrl.setSelectedIndex(Integer.parseInt(sTxRateCtrl[1]));
			comboBoxCoaxTxCtrl.setSelectedIndex(Integer.parseInt(sTxRateCtrl[2]));
			textLan1TxRate.setText(sTxRate[0]);
			textLan2TxRate.setText(sTxRate[1]);
			textCoaxTxRate.setText(sTxRate[2]);
			
			// WIFI values are read only when the modem reports WIFI support; none of them is
			// null-checked before parsing.
			if(modem.fgSupportWifi()){
				String sWifiSrv   = modem.getQCA8337PortSrv(3);
				String sWifiFlowCtrl = modem.getQCA8337PortFlowCtrl(3);				
				String sWifiRxRateCtrl  = modem.getQCA8337PortRateRxOn(3);
				String sWifiRxRate   = modem.getQCA8337PortRateRx(3);	
				String sWifiTxRateCtrl  = modem.getQCA8337PortRateTxOn(3);
				String sWifiTxRate   = modem.getQCA8337PortRateTx(3);
				// set 3rd for service                                                     
				comboBoxWifiSrv.setSelectedIndex(Integer.parseInt(sWifiSrv));
				// set 3rd for flow control ON/OFF 
				comboBoxWifiFlowCtrl.setSelectedIndex(Integer.parseInt(sWifiFlowCtrl));
				// set 3rd for Rate Rx limit     
				comboBoxWifiRxCtrl.setSelectedIndex(Integer.parseInt(sWifiRxRateCtrl));
				// The WIFI rate text is copied as is, like the wired-port rates.
				textWifiRxRate.setText(sWifiRxRate);
				// set 3rd for Rate Tx limit				
				comboBoxWifiTxCtrl.setSelectedIndex(Integer.parseInt(sWifiTxRateCtrl));
				textWifiTxRate.setText(sWifiTxRate);
			}
		}
		else
		{
			// The message names the modem by MAC address, then disableAll leaves every control
			// disabled with whatever values it already held.
			JOptionPane.showMessageDialog(null, "Warning: "+modem.getMacAddr()+" Port configuration is not supported.", "INFO", JOptionPane.INFORMATION_MESSAGE);
			disableAll();
		}
	}
}
