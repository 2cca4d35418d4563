/*
 * Builds a Swing panel that edits a modem's WiFi settings across Net, Radio, four VAP, Status and
 * Upgrade tabs. The modem supplies the profile and the status as comma-separated KEY="value"
 * strings. refresh splits them into psWifiPara and psWifiStatus and then fills every widget from
 * those arrays. The Update button runs the other way: it writes the widgets back into psWifiPara,
 * sends the array to the modem in chunks, and polls the modem until it has reloaded. refresh must
 * run before any getter, setter or vRefresh method, because the arrays stay null until it does.
 * The Upgrade tab checks a firmware file and flashes it on a worker thread through a jpcap network
 * interface.
 */
package wifi;

import GUI.CursorToolkitTwo;

import Network.GhnModem;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableModel;

import jpcap.JpcapCaptor;
import jpcap.NetworkInterface;

import production.GhnLib;

public class JPanelWifiConfig 
    extends JPanel    
{
    /**
     * Profile entries from the last refresh, each expected to look like KEY="value". Updates
     * rewrite entries in place and never add new ones. The array is null until refresh runs, and
     * the lookup loops iterate it directly.
     */
    String[] psWifiPara = null;
    /**
     * Status entries in the same KEY="value" form. Both refresh and fgRefreshWifiStatusInfo
     * replace this array.
     */
    String[] psWifiStatus = null;
    /**
     * Raw comma-joined strings as last read from the modem, before splitting.
     */
    String   sWifiProfile, sWifiStatus;

    /**
     * For every combo box, the selected index maps to a fixed profile value. The vRefresh methods
     * apply that mapping one way and the update methods apply it the other way, so item order here
     * must match both.
     */
    JComboBox cbService, cbIsolation, cbStartMode, cbTxPower, cbMode, cbChannel, cbHideSSID, cbOpMode;
    
    /**
     * Four VAP tabs. The position i is passed as the VAP number to vRefreshVap and
     * updateVapToProfile.
     */
    JPanelWifiVapConfig[] vapPane;

    /**
     * Table models for the Status tab. vRefreshStatus clears and rebuilds them on every call.
     */
    DefaultTableModel statusRSSIDTM, statusSSIDDTM;
    JLabel lblStatusFwVer, lblStatusService, lblStatusEthMac, lblStatusWifiMac;
    
	/**
	 * Static, so the last directory browsed for firmware is shared by every instance for the whole
	 * session. It starts at the user's home directory.
	 */
	static File wifiFwPath = new File(System.getProperty("user.home"));
    
    /**
     * Bytes built by GhnLib.macHexStringToByteArray from the status ETH_MAC value and passed to
     * WifiLib.iUpgrade. It is only set when refresh finds ETH_MAC.
     */
    byte[] pbWifiEthMac;
    JLabel lblWifiFwVer;
    
    /**
     * Owner frame for the upgrade progress dialog.
     */
    JFrame frame;
    private JTable statusRSSITable;
    private JTable statusSSIDTable;
    
    /**
     * Create the panel.
     */
    public JPanelWifiConfig(JFrame inputframe, GhnModem modSelectedModem) {
        
        // The final copies let the anonymous listeners below use the modem and the Update button.
        final GhnModem modem = modSelectedModem;
        // Created first because the tab change listener registered later shows or hides it.
        final JButton btnUpdate = new JButton("Update Settings & Reboot WiFi");
        
        frame = inputframe;
        setPreferredSize(new Dimension(700, 600));
        
        JTabbedPane tabbedPane = new JTabbedPane(JTabbedPane.TOP);
        
        JPanel netPane = new JPanel();
        tabbedPane.addTab("Net", null, netPane, null);
        
        JLabel lblOperationMode = new JLabel("Operation Mode:");
        
        cbOpMode = new JComboBox();
        // Operation mode is shown read-only, but updateNetToProfile still writes the shown index
        // back as WAN_MODE on every update.
        cbOpMode.setEnabled(false);
        // Index order must match the cases in updateNetToProfile and vRefreshNet: 0 bridged, 1
        // static, 2 dhcp, 3 pppoe.
        cbOpMode.setModel(new DefaultComboBoxModel(new String[] {"Bridge", "NAT(Static IP)", "NAT(DHCP)", "NAT(PPPoE)"}));
        GroupLayout gl_netPane = new GroupLayout(netPane);
        gl_netPane.setHorizontalGroup(
            gl_netPane.createParallelGroup(Alignment.LEADING)
                .addGroup(gl_netPane.createSequentialGroup()
                    .addGap(130)
                    .addComponent(lblOperationMode)
                    .addGap(18)
                    .addComponent(cbOpMode, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap(439, Short.MAX_VALUE))
        );
        gl_netPane.setVerticalGroup(
            gl_netPane.createParallelGroup(Alignment.LEADING)
                .addGroup(gl_netPane.createSequentialGroup()
                    .addGap(47)
                    .addGroup(gl_netPane.createParallelGroup(Alignment.BASELINE)
                        .addComponent(lblOperationMode)
                        .addComponent(cbOpMode, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addContainerGap(437, Short.MAX_VALUE))
        );
        netPane.setLayout(gl_netPane);
        
        JPanel radioPane = new JPanel();
        tabbedPane.addTab("Radio", null, radioPane, null);
        
        JLabel lblNewLabel = new JLabel("WiFi Service");
        
        cbService = new JComboBox();
        // Index 0 stands for WLAN_ON_BOOT "n" and index 1 for "y".
        cbService.setModel(new DefaultComboBoxModel(new String[] {"Disable", "Enable"}));
        
        JLabel lblClientIsolation = new JLabel("Client Isolation");
        
        cbIsolation = new JComboBox();
        // The mapping is inverted. Disable (index 0) is stored as AP_BRIDGE "1" and Enable as "0".
        cbIsolation.setModel(new DefaultComboBoxModel(new String[] {"Disable", "Enable"}));
        
        JLabel lblStartMode = new JLabel("Start Mode");
        
        cbStartMode = new JComboBox();
        // Indexes 0, 1 and 2 map to AP_STARTMODE standard, multi and multivlan.
        cbStartMode.setModel(new DefaultComboBoxModel(new String[] 
            {"Access Point", "Multi VAP (not available for NAT mode)", "Multi VAP with VLAN (not available for NAT mode)"}
        ));
        // No selection changes between here and the vapPane loop below, so the listener cannot
        // fire before vapPane is filled.
        ActionListener actionListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JComboBox cb = (JComboBox)e.getSource();
                int index = cb.getSelectedIndex();
                
                // Index 0 disables VAP 2..4, and indexes 1 and 2 (VLAN) enable them. VAP 1
                // (vapPane[0]) is never touched. The listener also fires when vRefreshRadio sets
                // the index.
                switch(index){
                case 0:
                    vapPane[1].vDisableAll();
                    vapPane[2].vDisableAll();
                    vapPane[3].vDisableAll();
                    break;
                case 1:
                case 2:
                    vapPane[1].vEnableAll();
                    vapPane[2].vEnableAll();
                    vapPane[3].vEnableAll();
                    break;
                default:
                    break;
                }
            }
        };
        cbStartMode.addActionListener(actionListener);
        
        JLabel lblMaxTxPower = new JLabel("Maximun Tx Power");
        
        cbTxPower = new JComboBox();
        // Index 0 "Auto" is stored as TXPOWER "0". Any other item is stored as its own text. For
        // example, TXPOWER "12" is found at index 10.
        cbTxPower.setModel(new DefaultComboBoxModel(new String[] {"Auto", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19"}));
        
        JLabel lblMode = new JLabel("Mode");
        
        cbMode = new JComboBox();
        // The order maps to AP_CHMODE 11B, 11G, 11NGHT20, 11NGHT40PLUS and 11NGHT40MINUS.
        cbMode.setModel(new DefaultComboBoxModel(new String[] {"11b", "11g", "11bgn HT20", "11bgn HT40+", "11bgn HT40-"}));
        
        JLabel lblChannel = new JLabel("Channel");
        
        cbChannel = new JComboBox();
        // Index 0 "Auto" is stored as AP_PRIMARY_CH "11ng". Numbered channels are matched by text,
        // so "6" selects index 6.
        cbChannel.setModel(new DefaultComboBoxModel(new String[] {"Auto", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13"}));
        
        JLabel lblHideSsid = new JLabel("Hide SSID");
        
        cbHideSSID = new JComboBox();
        cbHideSSID.setModel(new DefaultComboBoxModel(new String[] {"Disable", "Enable"}));
        
        // Tabs are titled Vap1 to Vap4 and sit between Radio and Status. Each pane receives this
        // panel at construction.
        vapPane = new JPanelWifiVapConfig[4];
        for(int i = 0; i < 4; i++){
            String s = "Vap".concat(Integer.toString(i+1));
            vapPane[i] = new JPanelWifiVapConfig(this);
            tabbedPane.addTab(s, null, vapPane[i], null);
        }
        
        JPanel statusPane = new JPanel();
        tabbedPane.addTab("Status", null, statusPane, null);
        
        statusRSSITable = new JTable();
        statusRSSITable.setPreferredScrollableViewportSize(new Dimension(500, 70));
        statusRSSITable.setFillsViewportHeight(true);
        // Overriding isCellEditable keeps the status rows read-only in the table.
        statusRSSIDTM = new DefaultTableModel()
        {
            @Override
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return false;
            }
        };
        // Column order must match the row arrays built in vRefreshStatus.
        String[] rssiColumnNames = new String[] {"VAP", "Host Mac", "RSSI"};
        statusRSSIDTM.setColumnIdentifiers(rssiColumnNames);
        statusRSSITable.setModel(statusRSSIDTM);
        
        JScrollPane statusRSSIScrollPane = new JScrollPane(statusRSSITable);
        
        JLabel lblFwVersion = new JLabel("FW Version:");
        
        // The placeholder texts stay until vRefreshStatus or vRefreshUpgrade replaces them.
        lblStatusFwVer = new JLabel("New label");
        
        JLabel lblNewLabel_1 = new JLabel("WiFi Service:");
        
        lblStatusService = new JLabel("New label");
        
        JLabel lblNewLabel_2 = new JLabel("Ethernet MAC:");
        
        lblStatusEthMac = new JLabel("New label");
        
        JLabel lblNewLabel_3 = new JLabel("WiFi MAC:");
        
        lblStatusWifiMac = new JLabel("New label");
        
        statusSSIDTable = new JTable();
        statusSSIDTable.setPreferredScrollableViewportSize(new Dimension(500, 70));
        statusSSIDTable.setFillsViewportHeight(true);
        statusSSIDDTM = new DefaultTableModel()
        {
            @Override
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return false;
            }
        };
        String[] ssidColumnNames = new String[] {"VAP", "SSID", "Mode", "Channel"};
        statusSSIDDTM.setColumnIdentifiers(ssidColumnNames);
        statusSSIDTable.setModel(statusSSIDDTM);
        
        JScrollPane statusSSIDscrollPane = new JScrollPane(statusSSIDTable);
        
        JButton btnStatusRefresh = new JButton("Refresh");
        // Runs on the event thread, so the panel waits through the whole status poll.
        // fgRefreshWifiStatusInfo shows its own error, so a failure here only restores the cursor.
        btnStatusRefresh.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent arg0) {
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                if(!fgRefreshWifiStatusInfo(modem))
                {
                    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                    return;
                }
                // Redraws from psWifiStatus, which the successful refresh has just replaced. The
                // profile widgets are left untouched.
                vRefreshStatus();
                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        });
        GroupLayout gl_statusPane = new GroupLayout(statusPane);
        gl_statusPane.setHorizontalGroup(
            gl_statusPane.createParallelGroup(Alignment.LEADING)
                .addGroup(gl_statusPane.createSequentialGroup()
                    .addGap(130)
                    .addGroup(gl_statusPane.createParallelGroup(Alignment.TRAILING)
                        .addComponent(statusRSSIScrollPane, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 333, Short.MAX_VALUE)
                        .addComponent(statusSSIDscrollPane, Alignment.LEADING)
                        .addGroup(Alignment.LEADING, gl_statusPane.createSequentialGroup()
                            .addComponent(lblNewLabel_2)
                            .addPreferredGap(ComponentPlacement.UNRELATED)
                            .addComponent(lblStatusEthMac)
                            .addGap(18)
                            .addComponent(lblNewLabel_3)
                            .addPreferredGap(ComponentPlacement.UNRELATED)
                            .addComponent(lblStatusWifiMac))
                        .addGroup(Alignment.LEADING, gl_statusPane.createSequentialGroup()
                            .addComponent(lblFwVersion)
                            .addPreferredGap(ComponentPlacement.UNRELATED)
                            .addComponent(lblStatusFwVer)
                            .addGap(18)
                            .addComponent(lblNewLabel_1)
                            .addPreferredGap(ComponentPlacement.UNRELATED)
                            .addComponent(lblStatusService)))
                    .addGap(155))
                .addGroup(gl_statusPane.createSequentialGroup()
                    .addGap(296)
                    .addComponent(btnStatusRefresh)
                    .addContainerGap(330, Short.MAX_VALUE))
        );
        gl_statusPane.setVerticalGroup(
            gl_statusPane.createParallelGroup(Alignment.LEADING)
                .addGroup(gl_statusPane.createSequentialGroup()
                    .addGap(27)
                    .addGroup(gl_statusPane.createParallelGroup(Alignment.BASELINE)
                        .addComponent(lblFwVersion)
                        .addComponent(lblStatusFwVer)
                        .addComponent(lblNewLabel_1)
                        .addComponent(lblStatusService))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(gl_statusPane.createParallelGroup(Alignment.BASELINE)
                        .addComponent(lblNewLabel_2)
                        .addComponent(lblStatusEthMac)
                        .addComponent(lblNewLabel_3)
                        .addComponent(lblStatusWifiMac))
                    .addGap(18)
                    .addComponent(statusSSIDscrollPane, GroupLayout.PREFERRED_SIZE, 98, GroupLayout.PREFERRED_SIZE)
                    .addGap(18)
                    .addComponent(statusRSSIScrollPane, GroupLayout.PREFERRED_SIZE, 144, GroupLayout.PREFERRED_SIZE)
                    .addGap(18)
                    .addComponent(btnStatusRefresh)
                    .addContainerGap(117, Short.MAX_VALUE))
        );
        statusPane.setLayout(gl_statusPane);
        
        JPanel upgPane = new JPanel();
        tabbedPane.addTab("Upgrade", null, upgPane, null);
        
        /*
         * anonymous change listener object
         */
        ChangeListener changeListener = new ChangeListener() {
          public void stateChanged(ChangeEvent changeEvent) {
            JTabbedPane sourceTabbedPane = (JTabbedPane) changeEvent.getSource();
            int index = sourceTabbedPane.getSelectedIndex();
            String sTitle = sourceTabbedPane.getTitleAt(index);
            // Tabs are matched by exact title. Upgrade and Status are not part of the profile, so
            // the Update button is hidden on them. Renaming either tab requires changing these
            // strings.
            if((sTitle.equals("Upgrade"))||(sTitle.equals("Status")))
                btnUpdate.setVisible(false);
            else
                btnUpdate.setVisible(true);
          }
        };
        tabbedPane.addChangeListener(changeListener);
        
        final JButton btnWifiUpgrade = new JButton("Upgrade");
        final JComponent mypanel = this;
        btnWifiUpgrade.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent arg0) {
        		// Opens in the directory remembered from the previous selection.
        		JFileChooser fcFile = new JFileChooser(wifiFwPath);
        		int iRet = fcFile.showOpenDialog(btnWifiUpgrade);
        		if(iRet != JFileChooser.APPROVE_OPTION)
        			return; ///< not select, exit silently
        		final File fwfile = fcFile.getSelectedFile();
        		// The directory is remembered even if the file is then rejected.
        		wifiFwPath = fcFile.getCurrentDirectory();
        		
        		if(fwfile.exists() == false)
        		{
        			JOptionPane.showMessageDialog(null, "The file doesn't exist!", "Error", JOptionPane.ERROR_MESSAGE);
        			return;
        		}
        		
                /* check file header */
                if(fwfile.length()<128)
                {
                    JOptionPane.showMessageDialog(null, "Invalid file format.", "Error", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                
                // The file must be at least 128 bytes long. The name WifiLib.getRawFileName
                // derives from it must be non-null, at most 15 characters, and exactly wifi.bgn or
                // wifiboot.n. Every failure shows the same invalid format message and aborts.
                String sRawFileName;
                try {
                    sRawFileName = WifiLib.getRawFileName(fwfile);
                } catch (IOException e) {
                    e.printStackTrace();
                    JOptionPane.showMessageDialog(null, "Invalid file format.", "Error", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                if((sRawFileName == null) || (sRawFileName.length() > 15))
                {
                    JOptionPane.showMessageDialog(null, "Invalid file format.", "Error", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                if((!sRawFileName.equals("wifi.bgn"))&&(!sRawFileName.equals("wifiboot.n")))
                {
                    JOptionPane.showMessageDialog(null, "Invalid file format.", "Error", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                
                // The interface list is read here on the event thread. The worker later indexes it
                // with modem.getNicIf().
                final NetworkInterface[] nics = JpcapCaptor.getDeviceList();
                // A JDialog built with only an owner and a title is modeless, so setVisible in the
                // worker returns at once. DO_NOTHING_ON_CLOSE keeps the user from closing the
                // dialog mid-upgrade.
                final JDialog progressdialog = new JDialog(frame, "WiFi Upgrade. It takes about 90 seconds.");
                JPanel panel = new JPanel(new BorderLayout());
                JProgressBar progress = new JProgressBar();
                progress.setIndeterminate(true);
                panel.add(progress);
                progressdialog.setContentPane(panel);
                progressdialog.setSize(300, 60);
                progressdialog.setAlwaysOnTop(true);
                progressdialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
                progressdialog.setResizable(false);
                Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
                // Centres the 300 by 60 dialog. On a 1920 by 1080 screen, x is 810 and y is 510.
                int x = (screen.width-300)/2;
                int y = (screen.height-60)/2;
                progressdialog.setLocation(x, y);
                
                // wifiboot.n gives type 0 and wifi.bgn gives type 1. WifiLib.iUpgrade receives
                // this value.
                final int iType;
                if(sRawFileName.equals("wifiboot.n"))
                    iType = 0;
                else 
                    iType = 1; ///< wifi.bgn
                
                // The upgrade runs off the event thread so the UI keeps repainting during the long
                // flash. This thread also shows and disposes Swing dialogs itself.
                Thread t = new Thread(new Runnable(){
                   public void run()
                   {
                       // The busy flag is set before anything is shown. If the modem rejects it,
                       // there is no cursor or dialog to undo.
                       if(modem.setWifiStatus("UPGRADE_BUSY=\"1\"") != 0)
                       {
                           JOptionPane.showMessageDialog(null, "Failed to update WiFi firmware.", "Error", JOptionPane.ERROR_MESSAGE);
                           return;
                       }
                       
                       CursorToolkitTwo.startWaitCursor(mypanel);
                       progressdialog.setVisible(true);
                       
                       /* upgrade wifi from file */
                       int iRet = WifiLib.iUpgrade(nics[modem.getNicIf()], pbWifiEthMac, iType, fwfile.getPath());
                       // The busy flag is cleared whatever iRet is. The status is then re-read so
                       // the Upgrade tab shows the version now reported. The refresh result is
                       // ignored, so on failure the label keeps the old value.
                       modem.setWifiStatus("UPGRADE_BUSY=\"0\"");
                       fgRefreshWifiStatusInfo(modem);
                       vRefreshUpgrade();
                       
                       CursorToolkitTwo.stopWaitCursor(mypanel);
                       progressdialog.dispose();
    
                       // A return of 0 from iUpgrade means success. Any other value reports
                       // failure.
                       if(iRet == 0)
                           JOptionPane.showMessageDialog(null, "WiFi firmware successfully updated.", "INFO", JOptionPane.INFORMATION_MESSAGE);
                       else
                           JOptionPane.showMessageDialog(null, "Failed to update WiFi firmware.", "Error", JOptionPane.ERROR_MESSAGE);
                   }					 
            	});
            	t.start();
            }
        });

        JLabel lblCurrentFirmwareVersion = new JLabel("WiFi FW Version:");
        
        lblWifiFwVer = new JLabel("New label");
        
        JLabel lblWifiFactoryDefault = new JLabel("WiFi Factory Default");
        
        JButton btnWifiFactoryDefault = new JButton("Reset to Default");
        btnWifiFactoryDefault.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent arg0) {
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                // fgDefaultWifiSettings only waits for the modem to reload. refresh then re-reads
                // both strings, redraws every tab and restores the cursor.
                if(!fgDefaultWifiSettings(modem))
                {
                    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR)); ///< end wait cursor
                    return;
                }
                refresh(modem);
                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR)); ///< end wait cursor
            }
        });
        GroupLayout gl_upgPane = new GroupLayout(upgPane);
        gl_upgPane.setHorizontalGroup(
            gl_upgPane.createParallelGroup(Alignment.LEADING)
                .addGroup(gl_upgPane.createSequentialGroup()
                    .addGap(126)
                    .addGroup(gl_upgPane.createParallelGroup(Alignment.LEADING)
                        .addGroup(gl_upgPane.createSequentialGroup()
                            .addComponent(lblCurrentFirmwareVersion)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(lblWifiFwVer))
                        .addComponent(lblWifiFactoryDefault))
                    .addGap(18)
                    .addGroup(gl_upgPane.createParallelGroup(Alignment.LEADING)
                        .addComponent(btnWifiFactoryDefault)
                        .addComponent(btnWifiUpgrade))
                    .addContainerGap(327, Short.MAX_VALUE))
        );
        gl_upgPane.setVerticalGroup(
            gl_upgPane.createParallelGroup(Alignment.LEADING)
                .addGroup(gl_upgPane.createSequentialGroup()
                    .addGap(43)
                    .addGroup(gl_upgPane.createParallelGroup(Alignment.BASELINE)
                        .addComponent(lblCurrentFirmwareVersion)
                        .addComponent(lblWifiFwVer)
                        .addComponent(btnWifiUpgrade))
                    .addGap(18)
                    .addGroup(gl_upgPane.createParallelGroup(Alignment.LEADING)
                        .addComponent(lblWifiFactoryDefault)
                        .addComponent(btnWifiFactoryDefault))
                    .addContainerGap(392, Short.MAX_VALUE))
        );
        upgPane.setLayout(gl_upgPane);
        GroupLayout gl_radioPane = new GroupLayout(radioPane);
        gl_radioPane.setHorizontalGroup(
            gl_radioPane.createParallelGroup(Alignment.LEADING)
                .addGroup(gl_radioPane.createSequentialGroup()
                    .addGap(146)
                    .addGroup(gl_radioPane.createParallelGroup(Alignment.LEADING)
                        .addGroup(gl_radioPane.createSequentialGroup()
                            .addComponent(lblStartMode)
                            .addGap(18)
                            .addComponent(cbStartMode, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addGroup(gl_radioPane.createParallelGroup(Alignment.LEADING)
                            .addGroup(Alignment.TRAILING, gl_radioPane.createSequentialGroup()
                                .addGroup(gl_radioPane.createParallelGroup(Alignment.LEADING)
                                    .addGroup(Alignment.TRAILING, gl_radioPane.createSequentialGroup()
                                        .addComponent(lblMaxTxPower)
                                        .addPreferredGap(ComponentPlacement.UNRELATED)
                                        .addComponent(cbTxPower, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addGap(18))
                                    .addGroup(gl_radioPane.createSequentialGroup()
                                        .addComponent(lblChannel)
                                        .addPreferredGap(ComponentPlacement.UNRELATED)
                                        .addComponent(cbChannel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(ComponentPlacement.RELATED)))
                                .addGroup(gl_radioPane.createParallelGroup(Alignment.LEADING)
                                    .addGroup(Alignment.TRAILING, gl_radioPane.createSequentialGroup()
                                        .addPreferredGap(ComponentPlacement.RELATED)
                                        .addComponent(lblHideSsid)
                                        .addGap(18)
                                        .addComponent(cbHideSSID, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                    .addGroup(gl_radioPane.createSequentialGroup()
                                        .addGap(43)
                                        .addComponent(lblMode)
                                        .addPreferredGap(ComponentPlacement.UNRELATED)
                                        .addComponent(cbMode, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                                .addGap(33))
                            .addGroup(gl_radioPane.createSequentialGroup()
                                .addComponent(lblNewLabel)
                                .addPreferredGap(ComponentPlacement.UNRELATED)
                                .addComponent(cbService, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addGap(73)
                                .addComponent(lblClientIsolation)
                                .addPreferredGap(ComponentPlacement.UNRELATED)
                                .addComponent(cbIsolation, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE))))
                    .addContainerGap(174, Short.MAX_VALUE))
        );
        gl_radioPane.setVerticalGroup(
            gl_radioPane.createParallelGroup(Alignment.LEADING)
                .addGroup(gl_radioPane.createSequentialGroup()
                    .addGap(42)
                    .addGroup(gl_radioPane.createParallelGroup(Alignment.BASELINE)
                        .addComponent(lblNewLabel)
                        .addComponent(cbIsolation, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(lblClientIsolation)
                        .addComponent(cbService, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addGap(18)
                    .addGroup(gl_radioPane.createParallelGroup(Alignment.BASELINE)
                        .addComponent(lblStartMode)
                        .addComponent(cbStartMode, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addGap(18)
                    .addGroup(gl_radioPane.createParallelGroup(Alignment.BASELINE)
                        .addComponent(lblMaxTxPower)
                        .addComponent(cbTxPower, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(lblMode)
                        .addComponent(cbMode, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addGap(18)
                    .addGroup(gl_radioPane.createParallelGroup(Alignment.LEADING)
                        .addGroup(gl_radioPane.createParallelGroup(Alignment.BASELINE)
                            .addComponent(cbHideSSID, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(lblHideSsid))
                        .addGroup(gl_radioPane.createParallelGroup(Alignment.BASELINE)
                            .addComponent(lblChannel)
                            .addComponent(cbChannel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                    .addContainerGap(319, Short.MAX_VALUE))
        );
        radioPane.setLayout(gl_radioPane);
        
        btnUpdate.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent arg0) {
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                // Radio, net and then each VAP write into psWifiPara in that order. A VAP
                // returning non-zero aborts before anything is sent, but the earlier entries in
                // the local array are already rewritten.
                updateRadioToProfile();
                updateNetToProfile();
                for(int i = 0; i < 4; i++)
                {
                    if(vapPane[i].updateVapToProfile(i) != 0)
                    {
                        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                        return;
                    }
                }
                // Sends the rewritten psWifiPara. On failure the error has already been shown, so
                // only the cursor is reset.
                if(!fgSubmitWifiProfile(modem))
                {
                    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                    return; /* fail */
                }
                /* data saved */
                
                /* wait 2 seconds */
                try {
                    // Gives the modem two seconds before the first reload attempt.
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                int i;
                // Up to 40 reload attempts one second apart, all on the event thread. A break
                // leaves i below 40, and exhausting the loop leaves i at exactly 40.
                for(i = 0; i < 40; i++) //<! try 40 seconds
                {
                	if(modem.refreshModemAllInfo() == 0)
                		break;
                	try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                if(i >= 40)
                {
                    JOptionPane.showMessageDialog(null, "Error: failed to reload data.", "ERROR", JOptionPane.ERROR_MESSAGE);
                }
                else
                {
                    JOptionPane.showMessageDialog(null, "WiFi profile successfully updated", "INFO", JOptionPane.INFORMATION_MESSAGE);
                    // Re-reads everything from the modem, so the widgets show what the modem
                    // accepted rather than the local edits.
                    refresh(modem);
                }
                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        });
        
        GroupLayout groupLayout = new GroupLayout(this);
        groupLayout.setHorizontalGroup(
            groupLayout.createParallelGroup(Alignment.LEADING)
                .addComponent(tabbedPane, GroupLayout.DEFAULT_SIZE, 700, Short.MAX_VALUE)
                .addGroup(groupLayout.createSequentialGroup()
                    .addGap(256)
                    .addComponent(btnUpdate)
                    .addContainerGap(265, Short.MAX_VALUE))
        );
        groupLayout.setVerticalGroup(
            groupLayout.createParallelGroup(Alignment.TRAILING)
                .addGroup(groupLayout.createSequentialGroup()
                    .addComponent(tabbedPane, GroupLayout.DEFAULT_SIZE, 528, Short.MAX_VALUE)
                    .addGap(18)
                    .addComponent(btnUpdate)
                    .addGap(31))
        );
        setLayout(groupLayout);
    }
    
    /*
     * Returns the unquoted value of the given key in the WiFi status list, or null.
     */
    public String sGetStatusParameter(String sPara)
    {
    	String sVal = null;
    	for(String sTmp: psWifiStatus)
    	{
    		if(!sTmp.contains(sPara+"="))
    			continue;
    		/* check correct */ 
    		String[] psTmp = sTmp.split("=");
    		if(psTmp.length == 2)
    			sVal = psTmp[1].substring(1,psTmp[1].length()-1);
    		else
    			sVal = null;
    		break;
    	}
    	return sVal;
    }
    
    /*
     * Returns the unquoted value of the given key in the WiFi profile list, or null.
     */    
    public String sGetProfileParameter(String sPara)
    {
    	String sVal = null;
    	for(String sTmp: psWifiPara)
    	{
    		if(!sTmp.contains(sPara+"="))
    			continue;
    		/* check correct */ 
    		String[] psTmp = sTmp.split("=");
    		if(psTmp.length == 2)
    			sVal = psTmp[1].substring(1,psTmp[1].length()-1);
    		else
    			sVal = null;
    		break;
    	}
    	return sVal;
    }
    
    /**
     * Replaces the first entry containing KEY= with KEY="value" in place. A key not already
     * present is never added. A message is shown instead, and that value is lost from the
     * submitted profile.
     */
    public void vSetProfileParameter(String sPara, String sVal)
    {
    	boolean fgRet = false;
    	for(int i = 0; i < psWifiPara.length; i++)
    	{
    		if(psWifiPara[i].contains(sPara+"="))
    		{
    			psWifiPara[i] = String.format("%s=\"%s\"", sPara, sVal);
    			fgRet = true;
    			break;
    		}		
    	}
    	if(!fgRet)
    	{
	    	JOptionPane.showMessageDialog(null, "Error: failed to set WiFi parameter: "+sPara+"="+sVal, 
	                "INFO", 
	                JOptionPane.INFORMATION_MESSAGE);
    	}
    }
    
    /**
     * Returns false after showing its own message, so callers only need to clean up their cursor
     * state.
     */
    public boolean fgRefreshWifiStatusInfo(GhnModem modem)
    {
        int iErrCode;
        
        // The REFRESH request must be accepted before polling. Otherwise the method fails straight
        // away.
        if(modem.setWifiStatus("REFRESH=\"1\"") != 0)
        {
            JOptionPane.showMessageDialog(null, "Error: failed to refresh WiFi status", 
                    "ERROR", 
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }
        // Polls once a second, up to 40 tries as the Update button does; the caller blocks
        // meanwhile. This also runs on the Refresh button's event thread and inside the upgrade
        // worker.
        for(int i = 1; ; i++)
        {
            // The counter starts at 1, and the 40th failure returns before sleeping. Forty
            // failures therefore cost 39 one-second pauses.
            iErrCode = modem.refreshModemAllInfo();
            if(iErrCode == 0)
                break;
            if(i >= 40)
            {
                JOptionPane.showMessageDialog(null, "Error: failed to reload data.", "ERROR", JOptionPane.ERROR_MESSAGE);
                return false;
            }
            try {
                Thread.sleep(1000); //<! wait 1 second
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }		
        }
        
        /*split wifi status */
        sWifiStatus = modem.getWifiStatus();
        // Only psWifiStatus is refreshed here. psWifiPara and the profile widgets keep their
        // earlier contents.
        psWifiStatus = sWifiStatus.split(",");
        return true;
    }
    
    /**
     * Sends DEFAULT="1", pauses three seconds, then polls as the status refresh does. The local
     * arrays are not reloaded here. The button's handler calls refresh afterwards.
     */
    public boolean fgDefaultWifiSettings(GhnModem modem)
    {        
        int iErrCode;
        if(modem.setWifiStatus("DEFAULT=\"1\"") != 0)
        {
            JOptionPane.showMessageDialog(null, "Error: failed to reset WiFi settings", 
                    "ERROR", 
                    JOptionPane.ERROR_MESSAGE);
            return false; /* fail */
        }
        /* data saved */
        
        /* wait 3 second */
        
        try {
            Thread.sleep(3000);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }
        // Like the status refresh, this poll gives up after 40 tries.
        for(int i = 1; ; i++)
        {
            iErrCode = modem.refreshModemAllInfo();
            if(iErrCode == 0)
                break;
            if(i >= 40)
            {
                JOptionPane.showMessageDialog(null, "Error: failed to reload data.", "ERROR", JOptionPane.ERROR_MESSAGE);
                return false;
            }
            try {
                Thread.sleep(1000); //<! wait 1 second
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }		
        }
        return true;
    }
    
    /**
     * Sends START_PROFILE="", every entry and then END_PROFILE="", each followed by a comma, in
     * several setWifiProfile calls. The buffer is flushed after entry 20 and then after each
     * further 20. With 45 entries, the first call carries the start marker and entries 0 to 20,
     * the second carries 21 to 40, and the last carries 41 to 44 plus the end marker. A profile of
     * 20 entries or fewer goes in a single call. A failed call returns false after the earlier
     * chunks have already been sent.
     */
    public boolean fgSubmitWifiProfile(GhnModem modem) {
        /* modify wifi settings */
        StringBuilder buf = new StringBuilder();
        
        buf.append("START_PROFILE=\"\",");
        for(int i = 0; i < psWifiPara.length; i++)
        {
            buf.append(psWifiPara[i]);
            buf.append(",");
            if(i > 0)
            {
                if(i%20 == 0)
                {
                    String sTmp = buf.toString();
                    buf.setLength(0);						
                    if(modem.setWifiProfile(sTmp) != 0)
                    {
                        JOptionPane.showMessageDialog(null, "Error: failed to update WiFi settings", 
                                "ERROR", 
                                JOptionPane.ERROR_MESSAGE);
                        return false;
                    }							
                }
            }
        }
        buf.append("END_PROFILE=\"\",");
        
        String sTmp = buf.toString();
        if(modem.setWifiProfile(sTmp) != 0)
        {
            JOptionPane.showMessageDialog(null, "Error: failed to update WiFi setttings", 
                    "ERROR", 
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }	
        return true;
    }
    
    /**
     * Every key read here must be in the profile, because a null value would throw on equals. An
     * unrecognised start mode, tx power, channel or mode shows a warning and leaves that combo box
     * as it was.
     */
    public void vRefreshRadio() {
    	int i;
    	String sVal = sGetProfileParameter("WLAN_ON_BOOT");
        // Only "n" selects Disable. Any other value selects Enable.
        if(sVal.equals("n"))
            cbService.setSelectedIndex(0);
        else
            cbService.setSelectedIndex(1);
        
        sVal = sGetProfileParameter("AP_BRIDGE");
        // AP_BRIDGE "1" means isolation is off, which is the reverse of updateRadioToProfile's
        // Enable to "0".
        if(sVal.equals("1"))
            cbIsolation.setSelectedIndex(0);
        else
            cbIsolation.setSelectedIndex(1);
        
        sVal = sGetProfileParameter("AP_STARTMODE");
        // Setting this index fires the start mode listener, which enables or disables VAP 2 to 4.
        if(sVal.equals("standard"))
            cbStartMode.setSelectedIndex(0);
        else if(sVal.equals("multi"))
            cbStartMode.setSelectedIndex(1);
        else if(sVal.equals("multivlan"))
            cbStartMode.setSelectedIndex(2);
        else
        	JOptionPane.showMessageDialog(null, "Warning: invalid WiFi start mode: " + sVal, "INFO", JOptionPane.INFORMATION_MESSAGE);           
        
        sVal = sGetProfileParameter("TXPOWER");
        if(sVal.equals("0"))
            cbTxPower.setSelectedIndex(0);
        else
        {
            // The search starts after "Auto". If the loop finishes without a match, i equals the
            // item count, and the check below warns.
            for(i = 1; i < cbTxPower.getItemCount(); i++)
            {
                if(cbTxPower.getItemAt(i).equals(sVal))
                {
                    cbTxPower.setSelectedIndex(i);
                    break;
                }
            }
            if(i >= cbTxPower.getItemCount())
            	JOptionPane.showMessageDialog(null, "Warning: WiFi tx power is out of range.", "INFO", JOptionPane.INFORMATION_MESSAGE);           
        }
        sVal = sGetProfileParameter("AP_PRIMARY_CH");
        // "11ng" means automatic channel selection, which is item 0.
        if(sVal.equals("11ng"))
            cbChannel.setSelectedIndex(0);
        else
        {
            for(i = 1; i < cbChannel.getItemCount(); i++)
            {
                if(cbChannel.getItemAt(i).equals(sVal))
                {
                    cbChannel.setSelectedIndex(i);
                    break;
                }
            }
            if(i >= cbChannel.getItemCount())
            {
                JOptionPane.showMessageDialog(null, "Warning: WiFi channel is out of range.", "INFO", JOptionPane.INFORMATION_MESSAGE);           
            }
        }
        sVal = sGetProfileParameter("AP_CHMODE");
        if(sVal.equals("11B"))
            cbMode.setSelectedIndex(0);
        else if(sVal.equals("11G"))
            cbMode.setSelectedIndex(1);
        else if(sVal.equals("11NGHT20"))
            cbMode.setSelectedIndex(2);
        else if(sVal.equals("11NGHT40PLUS"))
            cbMode.setSelectedIndex(3);
        else if(sVal.equals("11NGHT40MINUS"))
            cbMode.setSelectedIndex(4);
        else
        	JOptionPane.showMessageDialog(null, "Warning: invalid WiFi mode: "+sVal, "INFO", JOptionPane.INFORMATION_MESSAGE);           

        sVal = sGetProfileParameter("AP_HIDESSID");
        // "0" selects Disable. Any other value selects Enable.
        if(sVal.equals("0"))
            cbHideSSID.setSelectedIndex(0);
        else
            cbHideSSID.setSelectedIndex(1);
    }
    
    public void vRefreshUpgrade()
    {
    	// Upgrade tab label. A missing FW_VER sets null text.
    	String sVal = sGetStatusParameter("FW_VER");
        lblWifiFwVer.setText(sVal);    	
    }

    public void vRefreshNet()
    {
    	String sVal;
        sVal = sGetProfileParameter("WAN_MODE");
        // Any value other than bridged, static or dhcp selects index 3. An unrecognised WAN_MODE
        // is therefore written back as pppoe on the next update.
        if(sVal.equals("bridged"))
            cbOpMode.setSelectedIndex(0);
        else if(sVal.equals("static"))
            cbOpMode.setSelectedIndex(1);
        else if(sVal.equals("dhcp"))
            cbOpMode.setSelectedIndex(2);
        else
            cbOpMode.setSelectedIndex(3);               
    }
    
    public void vRefreshStatus()
    {
    	// FW_VER and WIFI_ON are shown exactly as reported.
    	String sVal = sGetStatusParameter("FW_VER");
        lblStatusFwVer.setText(sVal);

		sVal = sGetStatusParameter("WIFI_ON");
        lblStatusService.setText(sVal);
        
		sVal = sGetStatusParameter("ETH_MAC");
        // MACs arrive with '-' separators and are shown with ':'; a missing one shows empty.
        lblStatusEthMac.setText(sVal == null ? "" : sVal.replace('-', ':'));
        
		sVal = sGetStatusParameter("AP_MAC");
        lblStatusWifiMac.setText(sVal == null ? "" : sVal.replace('-', ':'));
               
        /* update ssid & channel & mode */
        statusSSIDDTM.setRowCount(0); //<! clear all rows
        // Status keys carry the VAP number as a suffix, SSID1 to SSID4. The table's VAP column
        // holds the integer i, not a string.
        for(int i = 1; i <= 4; i++)
        {
            sVal = sGetStatusParameter("SSID".concat(Integer.toString(i)));
            // Only SSIDn decides whether a row is added. A missing MODEn or CHANNELn leaves that
            // cell null.
            if(sVal != null) //<! skip VAPs without ssid
            {
                String sSSID = sVal;
                sVal = sGetStatusParameter("MODE".concat(Integer.toString(i)));
                String sMode = sVal;
                sVal = sGetStatusParameter("CHANNEL".concat(Integer.toString(i)));
                String sChannel = sVal;
                statusSSIDDTM.addRow(new Object[] {i, sSSID, sMode, sChannel});
            }
        }
        
        /* update RSSI table */
        statusRSSIDTM.setRowCount(0);	//<! clear all rows		
		// HOST_INFO is a colon-separated list read as triples of VAP, host MAC and RSSI.
		// "1:00-11-22-33-44-55:-40:2:66-77-88-99-aa-bb:-55" gives two rows. A trailing group
		// shorter than three fields is skipped by the length check. Host MACs therefore cannot
		// contain ':' without shifting the fields.
		sVal = sGetStatusParameter("HOST_INFO");
		if(sVal != null) //<! has host info
		{
			String [] sHostInfo = sVal.split(":");
			for(int i = 0; i < sHostInfo.length; i += 3)
			{
				if(sHostInfo.length > i + 2)
				{
					String sVap = sHostInfo[i];
					String sHostMac = sHostInfo[i + 1];
					String sRSSI = sHostInfo[i + 2];
					statusRSSIDTM.addRow(new Object[] {sVap, sHostMac, sRSSI});
				}
			}
		}
    }
    
    /**
     * Each combo index maps back to the value vRefreshRadio reads. Tx power and channel items
     * after the first are sent as their own text, while "Auto" becomes "0" or "11ng".
     */
    public void updateRadioToProfile()
    { 	
    	String sVal;
        if(cbService.getSelectedIndex() == 0)
            sVal = "n";
        else
            sVal = "y";
        vSetProfileParameter("WLAN_ON_BOOT", sVal);
        
        // The mapping is inverted: Disable writes AP_BRIDGE "1" and Enable writes "0".
        if(cbIsolation.getSelectedIndex() == 0)
            sVal = "1";
        else
            sVal = "0";
        vSetProfileParameter("AP_BRIDGE", sVal);
        
        if(cbStartMode.getSelectedIndex() == 0)
            sVal = "standard";
        else if(cbStartMode.getSelectedIndex() == 1)
            sVal = "multi";
        else
            sVal = "multivlan";
        vSetProfileParameter("AP_STARTMODE", sVal);
        
        if(cbTxPower.getSelectedIndex() == 0)
            sVal = "0";
        else
            sVal = cbTxPower.getSelectedItem().toString();
        vSetProfileParameter("TXPOWER", sVal);
        
        if(cbChannel.getSelectedIndex() == 0)
            sVal = "11ng";
        else
            sVal = cbChannel.getSelectedItem().toString();
        vSetProfileParameter("AP_PRIMARY_CH", sVal);
        
        if(cbMode.getSelectedIndex() == 0)
            sVal = "11B";
        else if(cbMode.getSelectedIndex() == 1)
            sVal = "11G";
        else if(cbMode.getSelectedIndex() == 2)
            sVal = "11NGHT20";
        else if(cbMode.getSelectedIndex() == 3)
            sVal = "11NGHT40PLUS";
        else
            sVal = "11NGHT40MINUS";
        vSetProfileParameter("AP_CHMODE", sVal);
        
        if(cbHideSSID.getSelectedIndex() == 0)
            sVal = "0";
        else
            sVal = "1";
        vSetProfileParameter("AP_HIDESSID", sVal);
        
    }
    
    public void updateNetToProfile()
    {
    	 String sVal = null;
         // Index -1, when nothing is selected, reaches the default case. An error is shown and
         // WAN_MODE is left unchanged.
         switch(cbOpMode.getSelectedIndex())
         {
         case 0: ///< bridge
             sVal = "bridged";
             break;
         case 1:
             sVal = "static";
             break;
         case 2:
             sVal = "dhcp";
             break;
         case 3:
             sVal = "pppoe";
             break;
         default:
             JOptionPane.showMessageDialog(null, "Error: invalid Net Operation Mode", "Error",JOptionPane.ERROR_MESSAGE);
             return;
         }
         vSetProfileParameter("WAN_MODE", sVal);    	
    }
    
    /**
     * Reads the strings the modem object currently holds and calls no modem reload of its own.
     * Callers poll with refreshModemAllInfo first when they need fresh data.
     */
    public void refresh(GhnModem selectedModem) {
    	
        sWifiProfile = selectedModem.getWifiProfile();
        sWifiStatus = selectedModem.getWifiStatus();
        
        psWifiPara = sWifiProfile.split(",");
        psWifiStatus = sWifiStatus.split(",");
                
        /* get mac address */
        String sMac = sGetStatusParameter("ETH_MAC");
        // Without ETH_MAC, nothing else is refreshed. The arrays are replaced, but the widgets and
        // pbWifiEthMac keep their previous contents.
        if(sMac == null)
        {
        	return;
        }
        pbWifiEthMac = GhnLib.macHexStringToByteArray(sMac);
        
        vRefreshUpgrade();
        // Radio runs before the VAP loop, so the start mode listener has already enabled or
        // disabled VAP 2 to 4 before their contents are refreshed.
        vRefreshRadio();
        vRefreshNet();
		// VAP numbers 0 to 3 are passed to match each pane's position in vapPane.
		for(int i = 0; i < 4; i++)
    		vapPane[i].vRefreshVap(i);

    	// Status is redrawn last, from the same psWifiStatus the other tabs used.
    	vRefreshStatus();
    }

}
