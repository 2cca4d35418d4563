/*
 * Shows a panel where the user picks a transmitting peer of one modem and a measurement type, then
 * opens a separate AWT window whose chart panels are handed to a background SNRCFRThread. The
 * constructor and refresh both walk the modem's TX speed table, keyed by peer MAC, and build two
 * arrays in one pass: the MAC list shown in comboBoxTX and the matching DID list in sDIDNode. The
 * View handler relies on that pairing, reading the combo's selected index to fetch the DID at the
 * same position.
 */
package GUI;

import Network.GhnModem;

import images.CustomResource;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;

import main.VerCtrl;

public class JPanelNodeSNR extends JPanel {
    private JLabel lblTab;
    private JComboBox comboBoxGraph;
    private JComboBox comboBoxTX;
    private JLabel lblTXNode;
    private JLabel lblRxNode;
    private JButton buttonView;
    private JLabel lblRXMac;
    private JPanelChart jpChart;
    private JPanelChartMIMO jpChartMIMO;
    /**
     * Set to true on every View click and to false on the error path; the thread receives the
     * value current at its construction.
     */
    private boolean performMeas = false;
    private String sModemIP = "";
    private int iDID;
    private int iFreqAvg;
    private int iMeasType;
    /**
     * Parsed from the modem's PHY mode string; a non-numeric string makes Integer.parseInt throw,
     * and the constructor fails.
     */
    private int iProfile;
    private int iAskProbe;
    private Frame fSNR;
    /**
     * Kept parallel to the entries of comboBoxTX, so entry i is the DID of the i-th MAC; an entry
     * is null when the DIDS table has no key for that MAC.
     */
    private String[] sDIDNode;
    public JPanelNodeSNR(GhnModem selectedModem) {
    	this.setPreferredSize(new Dimension(900, 700));
        final GhnModem modModem = selectedModem;
        lblTab = new JLabel("Choose TX Node and type of measurement to show");
        lblTab.setName("lblTab");
        lblTab.setForeground(Color.BLUE);
        lblTab.setFont(new Font("Tahoma", Font.BOLD, 12));
        lblTab.setHorizontalAlignment(SwingConstants.LEFT);
        lblTXNode = new JLabel("TX Node");
        lblTXNode.setName("lblTXNode");
        lblTXNode.setFont(new Font("Tahoma", Font.BOLD, 11));
        lblRxNode = new JLabel("RX Node");
        lblRxNode.setName("lblRxNode");
        lblRxNode.setFont(new Font("Tahoma", Font.BOLD, 11));
        String sGraphType[] = {"SNR_PROBE", "SNR_DATA", "CFR"};
        comboBoxGraph =  new JComboBox(sGraphType);
        comboBoxGraph.setName("comboBoxGraph");
        comboBoxGraph.setModel(new DefaultComboBoxModel(sGraphType));
        // The RX MAC is shown without colons and in upper case, so "aa:bb:cc:dd:ee:ff" becomes
        // "AABBCCDDEEFF".
        lblRXMac = new JLabel(modModem.getMacAddr().replace(":", "").toUpperCase());
        lblRXMac.setName("lblRXMac");
        lblRXMac.setHorizontalAlignment(SwingConstants.LEFT);
        lblRXMac.setFont(new Font("Tahoma", Font.PLAIN, 12));
        sModemIP = modModem.getIpv4Address();
        iProfile = Integer.parseInt(modModem.getPhyMode());
        //Populate the TX node parameters
        Hashtable htTxSpeed = modModem.getTxSpeed();
        Hashtable htDIDS = modModem.getDIDSTable();

        // Hashtable key order is not sorted, but because MACs and DIDs are filled in the same
        // loop, position i means the same peer in both arrays.
        Set macSet = htTxSpeed.keySet();
        Iterator macSetIterator = macSet.iterator();
        int iRows = htTxSpeed.size();
        String[] sMacNode = new String[iRows];
        sDIDNode = new String[iRows];
        int counter = 0;
        while (macSetIterator.hasNext()) {
            String sPeerMac = (String) macSetIterator.next();
            String sDID = (String) htDIDS.get(sPeerMac);
            sMacNode[counter] = sPeerMac;
            sDIDNode[counter] = sDID;
            ++counter;
        }
        comboBoxTX =  new JComboBox(sMacNode);
        comboBoxTX.setName("comboBoxTX");
        comboBoxTX.setFont(new Font("Tahoma", Font.PLAIN, 12));
        buttonView = new JButton("View");
        buttonView.setName("buttonView");
        buttonView.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent event) {
        		performMeas = true;
                // An empty TX speed table leaves the combo with no items and a selected index of
                // -1; this check avoids indexing with it and shows an error dialog instead.
                if (sDIDNode.length > 0) {
                    // The selected combo index picks the DID at the same position, which holds
                    // only while sDIDNode and the combo model are built together.
                    iDID = Integer.parseInt(sDIDNode[comboBoxTX.getSelectedIndex()]);
                    fSNR = new Frame(comboBoxGraph.getSelectedItem()+" from node "+comboBoxTX.getSelectedItem()+" to node "+modModem.getMacAddr().toUpperCase().replace(":", ""));
                    int width = 980;
                    int height = 580;
                    Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
                    // Centres the window on screen, for example on 1920x1080: x = (1920 - 980) / 2
                    // = 470 and y = (1080 - 580) / 2 = 250.
                    int x = (screen.width - width) / 2;
                    int y = (screen.height - height) / 2;
                    fSNR.setBounds(x, y, width, height);
                    fSNR.setSize(width, height);
                    
                    CustomResource ciConfig = new CustomResource(VerCtrl.sConfigure);
            		fSNR.setIconImage(ciConfig.getImage());
                    fSNR.setResizable(false);
                    // Both chart panels get the same 973x518 rectangle, starting 26 pixels from
                    // the top, and both are passed to the thread.
                    jpChart = new JPanelChart((String)comboBoxGraph.getSelectedItem());
                    jpChart.setBounds(2, 26, 973, 518);
                    jpChart.setName("Chart");
                    jpChartMIMO = new JPanelChartMIMO((String)comboBoxGraph.getSelectedItem());
                    jpChartMIMO.setBounds(2, 26, 973, 518);
                    jpChartMIMO.setName("ChartMIMO");
                    // The graph choice maps to the codes sent to the thread: SNR_PROBE gives type
                    // 0, probe 1, averaging 1; SNR_DATA gives type 1, probe 0, averaging 1; any
                    // other choice (CFR) gives type 3, probe 1, averaging 0.
                    if (comboBoxGraph.getSelectedIndex() == 0) {
                        iMeasType = 0;
                        iAskProbe = 1;
                        iFreqAvg = 1;
                    } else if (comboBoxGraph.getSelectedIndex() == 1) {
                        iMeasType = 1;
                        iAskProbe = 0;
                        iFreqAvg = 1;
                    } else {
                        iMeasType = 3;
                        iAskProbe = 1;
                        iFreqAvg = 0;
                    }
                    fSNR.add(jpChart);
                	fSNR.add(jpChartMIMO);
                    SNRCFRThread snrThread = null;
					try {
						// The thread receives copies of every primitive and string at
						// construction, so each click builds its own window and thread with the
						// settings current at that moment.
						snrThread = new SNRCFRThread(fSNR, performMeas, iDID, iMeasType, iAskProbe, iFreqAvg, sModemIP, iProfile, jpChart, jpChartMIMO);
						snrThread.start();
					} catch (Exception e) {
						e.printStackTrace();
					}
                    // The window is shown after the thread has started, so the thread may begin
                    // running before the window appears.
                    fSNR.setVisible(true);
                } else {
                    performMeas = false;
                    JOptionPane.showMessageDialog(lblRXMac,"Incorrect link combination","ERROR",JOptionPane.ERROR_MESSAGE);
                }
        	}
        });
        // Fixed preferred widths keep the controls at set sizes, and the trailing container gap of
        // 411 lets extra width fall to the right of the controls.
        GroupLayout groupLayout = new GroupLayout(this);
        groupLayout.setHorizontalGroup(
            groupLayout.createParallelGroup(Alignment.LEADING)
                .addGroup(groupLayout.createSequentialGroup()
                    .addGap(42)
                    .addGroup(groupLayout.createParallelGroup(Alignment.LEADING)
                        .addComponent(lblTab, GroupLayout.PREFERRED_SIZE, 388, GroupLayout.PREFERRED_SIZE)
                        .addGroup(groupLayout.createSequentialGroup()
                            .addGroup(groupLayout.createParallelGroup(Alignment.LEADING)
                                .addComponent(lblTXNode)
                                .addComponent(comboBoxTX, GroupLayout.PREFERRED_SIZE, 127, GroupLayout.PREFERRED_SIZE))
                            .addGap(18)
                            .addGroup(groupLayout.createParallelGroup(Alignment.LEADING)
                                .addComponent(lblRxNode)
                                .addGroup(groupLayout.createSequentialGroup()
                                    .addComponent(lblRXMac, GroupLayout.PREFERRED_SIZE, 123, GroupLayout.PREFERRED_SIZE)
                                    .addPreferredGap(ComponentPlacement.UNRELATED)
                                    .addComponent(comboBoxGraph, GroupLayout.PREFERRED_SIZE, 106, GroupLayout.PREFERRED_SIZE)
                                    .addPreferredGap(ComponentPlacement.RELATED)
                                    .addComponent(buttonView, GroupLayout.PREFERRED_SIZE, 79, GroupLayout.PREFERRED_SIZE)))))
                    .addContainerGap(411, Short.MAX_VALUE))
        );
        // The RX row is baseline-aligned so the MAC label, graph selector and button line up; the
        // final 589 gap keeps the controls at the top of the panel.
        groupLayout.setVerticalGroup(
            groupLayout.createParallelGroup(Alignment.LEADING)
                .addGroup(groupLayout.createSequentialGroup()
                    .addGap(30)
                    .addComponent(lblTab)
                    .addGap(23)
                    .addGroup(groupLayout.createParallelGroup(Alignment.LEADING)
                        .addGroup(groupLayout.createSequentialGroup()
                            .addComponent(lblTXNode)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(comboBoxTX, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addGroup(groupLayout.createSequentialGroup()
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(lblRxNode)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addGroup(groupLayout.createParallelGroup(Alignment.BASELINE)
                                .addComponent(lblRXMac, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)
                                .addComponent(buttonView)
                                .addComponent(comboBoxGraph, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))))
                    .addGap(589))
        );
        this.setLayout(groupLayout);
    }
    
    /**
     * Re-reads the peer MACs from the modem's current TX speed table, in that table's key order,
     * and their DIDs.
     */
    public void refresh(GhnModem locModem) {
        //Populate the TX node parameters
        Hashtable htTxSpeed = locModem.getTxSpeed();
        Hashtable htDIDS = locModem.getDIDSTable();
        Set macSet = htTxSpeed.keySet();
        Iterator macSetIterator = macSet.iterator();
        int iRows = htTxSpeed.size();
        String[] sMacNode = new String[iRows];
        // The field is replaced before the combo model, and the View handler reads it at click
        // time, so later clicks index into the new array.
        sDIDNode = new String[iRows];
        int counter = 0;
        while (macSetIterator.hasNext()) {
            String sPeerMac = (String) macSetIterator.next();
            sMacNode[counter] = sPeerMac;
            // As in the constructor, a MAC missing from the DIDS table leaves a null DID at its
            // position.
            sDIDNode[counter] = (String) htDIDS.get(sPeerMac);
            ++counter;
        }
        // A new model replaces the old item list, so any previous selection is lost. The RX MAC
        // label, modem IP and profile keep the values from the modem given to the constructor.
        comboBoxTX.setModel(new DefaultComboBoxModel(sMacNode));
    }
}
