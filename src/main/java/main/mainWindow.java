/*
 * Builds the application's main window and keeps its right-hand pane in step with the selection in
 * a network tree. createMainWindow makes the frame, toolbar, menu, status label and a split pane
 * with the tree on the left and a tabbed pane of network panels on the right. Every panel is
 * filled from the modem tables held by mnNetwork. valueChanged reads the selected tree label and
 * builds the matching node, neighbor or user-device tabs, or switches back to the network tabs.
 * refreshMainWindow and updateAllPanels rebuild the tree and network panels inside the existing
 * split pane, so createMainWindow must have run first.
 */
package main;

import GUI.CursorToolkitTwo;
import GUI.JPanelAdvanced;
import GUI.JPanelBasicConfig;
import GUI.JPanelBasicConfigRemote;
import GUI.JPanelBasicNeighborNetwork;
import GUI.JPanelBasicNeighborNode;
import GUI.JPanelEndUserDevice;
import GUI.JPanelGhnNetwork;
import GUI.JPanelHWInfo;
import GUI.JPanelIpConfig;
import GUI.JPanelIpv6Config;
import GUI.JPanelLogFileConfig;
import GUI.JPanelNTPConfig;
import GUI.JPanelNeighborConfig;
import GUI.JPanelNetworkAdvanced;
import GUI.JPanelNetworkBasicConfig;
import GUI.JPanelNetworkDemoLab;
import GUI.JPanelNetworkIGMP;
import GUI.JPanelNetworkNeighborConfig;
import GUI.JPanelNetworkNotches;
import GUI.JPanelNodeSNR;
import GUI.JPanelNotches;
import GUI.JPanelPowerMask;
import GUI.JPanelQoSConfig;
import GUI.JPanelTR069Config;
import GUI.JPanelTrafficFiltering;
import GUI.JPanelTree;
import GUI.JPanelVLANConfig;
import GUI.menu;
import GUI.toolbar;

import Network.GhnModem;
import Network.marvellNet;

import QCA8337.JPanelQCA8337PortConfig;
import QCA8337.JPanelQCA8337QosConfig;
import QCA8337.JPanelQCA8337Stat;
import QCA8337.JPanelQCA8337VLANConfig;

import images.CustomResource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

import upgrade.Upgrade;

import wifi.JPanelWifiConfig;

/**
 * @class mainWindow
 * @description  Class that create and fill the main window of the application.
 *
 */

public class mainWindow extends JFrame implements ActionListener, TreeSelectionListener {

  /**
   * Static, so every instance shares one frame; it stays null until createMainWindow runs, and
   * getFrame returns it as is.
   */
  public static JFrame jfFrame = null;
  /**
   * Content pane of jfFrame, set in createMainWindow; the toolbar goes north, the split pane
   * centre and the status panel south.
   */
  protected Container        cPane = null;
  
  /**
   * Source of all modem tables and of the local node MAC. It is created only in createMainWindow,
   * and refreshMainWindow, updateAllPanels and getMoreNodesInfo dereference it, so they must not
   * be called before that method.
   */
  marvellNet mnNetwork;

  // The G.hn device that is currently selected
  GhnModem modSelectedModem;

  /**
   * Filled only by getMoreNodesInfo, from mnNetwork.getMacSet(), and then used to walk the nodes
   * one by one.
   */
  Set setMacSet;
  
  // A collection of Modem objects
  Hashtable hModemSet;
  
  // A collection of Modem Objects (Neighbors)
  Hashtable hModemNeighborSet;
  
  // Local node MAC address
  String sLocalNode;
  
  // The network tree panel
  JPanelTree jpNetworkTreePanel;

  // The End user device  
  JPanelEndUserDevice jpEndUserDevice;
  
  // The node basic configuration tab 
  JPanelBasicConfig jpBasicConfigPanel;
  
    // The remote node basic configuration tab 
  JPanelBasicConfigRemote jpBasicConfigPanelRemote;
  
  // The IPv4 configuration tab 
  JPanelIpConfig jpIpConfigPanel;
  
  // The IPv6 configuration tab 
  JPanelIpv6Config jpIpv6ConfigPanel;
  
  // The G.hn connections tab 
  JPanelGhnNetwork jpGhnNetworkPanel;
  
  // The notches configuration tab 
  JPanelNotches jpNotchesPanel;

  /**
   * Built again on each node selection; it becomes a tab only when VerCtrl.fgUseAdvancedConfig is
   * set, but it is still named in either case.
   */
  JPanelAdvanced jpAdvancedPanel;
  
    // The Hardware config panel 
  JPanelHWInfo jpHWInfoPanel;

  /**
   * Constructed and named on each node selection, with no refresh call in this class.
   */
  JPanelPowerMask jpPowerMask;

  // The network neighbor 
  JPanelNeighborConfig jpNeighborConfig;
  
  // The network basic configuration tab 
  JPanelNetworkBasicConfig jpNetworkBasicConfigPanel;
  
  // The IGMP Control 
  JPanelNetworkIGMP jpNetworkIGMPPanel; 
  
  // The Advanced Network Tab 
  JPanelNetworkAdvanced jpNetworkAdvancedPanel;
  
  // The Network Total Neighbors Configuration 
  JPanelNetworkNeighborConfig jpNetworkNeighborPanel; 
  
  // The G.hn basic tab (Neighbor node basic)
  JPanelBasicNeighborNode jpBasicNeighborNode;
  
  // The basic neighbor network tab
  JPanelBasicNeighborNetwork jpBasicNeighborNetwork;
  
  // The network demo lab tab
  JPanelNetworkDemoLab jpNetworkDemoLab; 
  
  // The node SNR & CFR tab
  JPanelNodeSNR jpNodeSNR; 

  /**
   * Per-node panel, rebuilt and refreshed with the selected modem on each node selection and added
   * as the "Traffic Filtering" tab.
   */
  JPanelTrafficFiltering jpTrafficFiltering;

  JPanelLogFileConfig jpLogFilePanel;
 
  /**
   * Per-node panel rebuilt and refreshed on each node selection; the "VLAN Config" tab shows
   * jpNodeQCA8337Vlan instead.
   */
  JPanelVLANConfig jpNodeVLAN;

  /**
   * Per-node panel rebuilt and refreshed on each node selection; the "QoS Config" tab shows
   * jpNodeQCA8337Qos instead.
   */
  JPanelQoSConfig jpNodeQoS;

  JPanelNTPConfig jpNodeNTP;

  JPanelTR069Config jpNodeTR069;

  
  // The network notches configuration tab
  JPanelNetworkNotches jpNetworkNotchesPanel;
  
  JPanelQCA8337PortConfig jpNodeQCA8337Port;

  JPanelQCA8337VLANConfig jpNodeQCA8337Vlan;

  JPanelQCA8337QosConfig jpNodeQCA8337Qos;

  JPanelQCA8337Stat jpNodeQCA8337Stat;

  /**
   * Always constructed for a selected node, but refreshed and added as the last tab only when that
   * modem's fgSupportWifi() returns true.
   */
  JPanelWifiConfig jpNodeWifi;
  // The tabbed pane of a node
  JTabbedPane jtNodeTabbedPane;
  
  // The advance tabbed pane of the network
  JTabbedPane jtNetworkTabbedPane;
  
  // The tabbed pane of a neighbor node
  JTabbedPane jtNeighborNodeTabbedPane;

  // The advance tabbed pane of a neighbor network
  JTabbedPane jtNeighborNetworkTabbedPane;

  // The tabbed pane of an end user device
  JTabbedPane jtEndUserDevice;

  
  // The split pane, between the network tree and the tabbed pane of a node or network 
  JSplitPane spSplitPane;
  
  // Menu
  menu mApplication;
  
  // Message window
  JLabel lblMessage;
 
  
  /**
   * Builds nothing; every field stays null until createMainWindow is called.
   */
  public mainWindow()
  {
  }
  
  /**
   * Returns the shared static frame, which is null before createMainWindow has run.
   */
  public JFrame getFrame()
  {
    return jfFrame;
  }
  
  /**
   * Returns the content pane captured in createMainWindow, or null before that call.
   */
  public Container getPanel()
  {
    return cPane;
  }
  
  /**
   * CreateMainWindow
   * 
   * Create and fill the main application window.
   * 
   * 
   */
  public void createMainWindow()
  {
    
    // Swing applies this flag only to frames created after it is set, so it has to come before the
    // new JFrame on the next line.
    JFrame.setDefaultLookAndFeelDecorated(true);
    jfFrame = new JFrame(VerCtrl.getTitle());
    
    CustomResource ciConfig = new CustomResource(VerCtrl.sConfigure);
    jfFrame.setIconImage(ciConfig.getImage());
    
    cPane   = jfFrame.getContentPane();
    cPane.setLayout(new BorderLayout());
    
    jfFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    
    // Preferred window size comes from VerCtrl and is used both for centring and as the initial
    // size.
    int width        = VerCtrl.iPreferdWidth;                         /* Width of window */
    int height       = VerCtrl.iPreferdHeight;                        /* Height of window */
    java.awt.Dimension screen = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
    // Centres the window; for example a 1920-pixel-wide screen and a 1000-pixel window give x =
    // (1920 - 1000) / 2 = 460. A window wider than the screen gives a negative offset.
    int x = (screen.width - width) / 2;                                      /* Center on screen: x */
    int y = (screen.height - height) / 2;                                    /* Center on screen: y */
    jfFrame.setBounds(x, y, width, height);                                  /* Position on default position */
    jfFrame.setSize(width, height);                                          /* Set default size */      
    
    // Calls System.exit(0) on closing, which ends the process just as the EXIT_ON_CLOSE setting
    // above does.
    jfFrame.addWindowListener( new WindowAdapter() 
    {
      @Override
      public void windowClosing(WindowEvent e) 
      {
        System.exit(0);
      }      
    });

    
    // The network object gets the frame as a parent and is then queried for the local node MAC.
    mnNetwork = new marvellNet(jfFrame);
    
    
    
    // All window content is built only when a local node MAC is reported. Otherwise nothing below
    // runs: the frame is never made visible, and spSplitPane, lblMessage and the panels stay null.
    if (mnNetwork.getLocalNodeMacString() != "")
    {
      // Get local node from network
      hModemSet = mnNetwork.getModemSet();
      sLocalNode = mnNetwork.getLocalNodeMacString();
      hModemNeighborSet = mnNetwork.getModemNeighborSet();
      // The local node's modem, looked up by its MAC key, is the first selected modem and the one
      // the network panels are filled from.
      modSelectedModem = (GhnModem)hModemSet.get(sLocalNode);
      
      /* Application panels */
      /* Network tree */
      jpNetworkTreePanel = new JPanelTree(mnNetwork, this);    
      jpNetworkTreePanel.setName("NetworkTreePanel");
      
      // Create network tab panels      
      // Network basic configuration
      jpNetworkBasicConfigPanel = new JPanelNetworkBasicConfig(mnNetwork, hModemSet, modSelectedModem);
      jpNetworkBasicConfigPanel.refresh(mnNetwork, modSelectedModem);
      jpNetworkBasicConfigPanel.setName("NetworkBasicConfigPanel");

      // Network IGMP control
      jpNetworkIGMPPanel = new JPanelNetworkIGMP(mnNetwork, hModemSet, modSelectedModem);
      jpNetworkIGMPPanel.refresh(mnNetwork, modSelectedModem);
      jpNetworkIGMPPanel.setName("NetworkIGMPPanel");

      // Network Neighbor Config Tab
      jpNetworkNeighborPanel = new JPanelNetworkNeighborConfig(mnNetwork, hModemSet, modSelectedModem);
      jpNetworkNeighborPanel.refresh(modSelectedModem);
      jpNetworkNeighborPanel.setName("NetworkNeighborPanel");
      
      // Network notches configuration      
      jpNetworkNotchesPanel = new JPanelNetworkNotches(mnNetwork, hModemSet, modSelectedModem);
      jpNetworkNotchesPanel.refreshPanel(modSelectedModem);
      jpNetworkNotchesPanel.setName("NetworkNotchesPanel");

      // Network advanced configuration      
      jpNetworkAdvancedPanel = new JPanelNetworkAdvanced(mnNetwork, hModemSet, modSelectedModem);
      jpNetworkAdvancedPanel.refresh(mnNetwork);
      jpNetworkAdvancedPanel.setName("NetworkAdvancedPanel");
      
      // Network demo lab      
      jpNetworkDemoLab = new JPanelNetworkDemoLab(mnNetwork, hModemSet, modSelectedModem);
      jpNetworkDemoLab.refresh(modSelectedModem);
      jpNetworkDemoLab.setName("NetworkDemoLab");

      // Create network advance tabbed panel
      jtNetworkTabbedPane = new JTabbedPane();
      jtNetworkTabbedPane.addTab("G.hn Network Config", jpNetworkBasicConfigPanel);
      jtNetworkTabbedPane.addTab("Notches Configuration", jpNetworkNotchesPanel);
      jtNetworkTabbedPane.setName("NetworkTabbedPane");
      
      // Create message label
      lblMessage = new JLabel();
      lblMessage.setForeground(Color.BLACK);
      lblMessage.setFont(new Font ("Times New Roman", Font.PLAIN, 14));

      spSplitPane = new JSplitPane();
      // The split pane sits inside a scroll pane, so the content can scroll when the frame is
      // smaller than the split pane's preferred size.
      cPane.add(new JScrollPane(spSplitPane), BorderLayout.CENTER);
      spSplitPane.setLeftComponent(jpNetworkTreePanel);

      spSplitPane.setRightComponent(jtNetworkTabbedPane);
      // One minimum size from VerCtrl is applied to the tree, the basic network panel, the split
      // pane's preferred size and the frame itself.
      java.awt.Dimension minimumSize = new java.awt.Dimension(VerCtrl.iMinWidth, VerCtrl.iMinHeight);

      jpNetworkTreePanel.setMinimumSize(minimumSize);
      jpNetworkBasicConfigPanel.setMinimumSize(minimumSize);

      // The divider is put back to 200 pixels after each right-pane swap, here and in
      // valueChanged, so the tree keeps the same width.
      spSplitPane.setDividerLocation(200);
      spSplitPane.setPreferredSize(minimumSize);


      JPanel statusPanel = new JPanel();
      statusPanel.setLayout(new BorderLayout());
      // Adding the label at EAST of a BorderLayout panel right-aligns the status text.
      statusPanel.add(lblMessage, BorderLayout.EAST);

      mApplication = new menu(jfFrame);
      jfFrame.setJMenuBar(mApplication.createJMenuBar());

      toolbar tbButtons = new toolbar();
      tbButtons.addButtons();

      cPane.add(tbButtons, BorderLayout.NORTH);
      cPane.add(statusPanel, BorderLayout.SOUTH);

      jfFrame.setMinimumSize(minimumSize);
      jfFrame.setVisible(true);

      // Selects tree row 1 once the frame is visible; the "NIC" branch of valueChanged resets the
      // selection to this same row.
      jpNetworkTreePanel.setSelectedTreeItem(1);

    }
  }

  /**
   * ActionPerformed method
   * 
   */
  @Override
  public void actionPerformed(ActionEvent e)
  {
    // Empty action performed, fill the function if needed.
  }

  /**
   * Asks mnNetwork to re-read the network and returns without touching the window when
   * refreshMarvellNet returns 1. Otherwise it rebuilds the tree and network panels the way
   * createMainWindow does, but reuses the existing split pane, frame, menu and toolbar.
   */
  public void refreshMainWindow()
  {

    if ( mnNetwork.refreshMarvellNet(jfFrame) == 1)
      return;
    // Get local node from network
    hModemSet = mnNetwork.getModemSet();
    sLocalNode = mnNetwork.getLocalNodeMacString();
    hModemNeighborSet = mnNetwork.getModemNeighborSet();
    modSelectedModem = (GhnModem)hModemSet.get(sLocalNode);
            
    /* Application panels */
    /* Network tree */
    jpNetworkTreePanel = new JPanelTree(mnNetwork, this);    
    jpNetworkTreePanel.setName("NetworkTreePanel");
            
    // Create network tab panels      
    // Network basic configuration
    jpNetworkBasicConfigPanel = new JPanelNetworkBasicConfig(mnNetwork, hModemSet, modSelectedModem);
    jpNetworkBasicConfigPanel.refresh(mnNetwork, modSelectedModem);
    jpNetworkBasicConfigPanel.setName("NetworkBasicConfigPanel");

    // Network IGMP control
    jpNetworkIGMPPanel = new JPanelNetworkIGMP(mnNetwork, hModemSet, modSelectedModem);
    jpNetworkIGMPPanel.refresh(mnNetwork, modSelectedModem);
    jpNetworkIGMPPanel.setName("NetworkIGMPPanel");

    // Network Neighbor Config Tab
    jpNetworkNeighborPanel = new JPanelNetworkNeighborConfig(mnNetwork, hModemSet, modSelectedModem);
    jpNetworkNeighborPanel.refresh(modSelectedModem);
    jpNetworkNeighborPanel.setName("NetworkNeighborPanel");
            
    // Network notches configuration      
    jpNetworkNotchesPanel = new JPanelNetworkNotches(mnNetwork, hModemSet, modSelectedModem);
    jpNetworkNotchesPanel.refreshPanel(modSelectedModem);
    jpNetworkNotchesPanel.setName("NetworkNotchesPanel");

    // Network advanced configuration      
    jpNetworkAdvancedPanel = new JPanelNetworkAdvanced(mnNetwork, hModemSet, modSelectedModem);
    jpNetworkAdvancedPanel.refresh(mnNetwork);
    jpNetworkAdvancedPanel.setName("NetworkAdvancedPanel");
            
    // Network demo lab      
    jpNetworkDemoLab = new JPanelNetworkDemoLab(mnNetwork, hModemSet, modSelectedModem);
    jpNetworkDemoLab.refresh(modSelectedModem);
    jpNetworkDemoLab.setName("NetworkDemoLab");

    // Create network advance tabbed panel
    jtNetworkTabbedPane = new JTabbedPane();
    jtNetworkTabbedPane.addTab("G.hn Network Config", jpNetworkBasicConfigPanel);
    jtNetworkTabbedPane.addTab("Notches Configuration", jpNetworkNotchesPanel);
    jtNetworkTabbedPane.setName("NetworkTabbedPane");
            
    // Swapping in the new tree drops the old one from the split pane; the old panels are no longer
    // referenced by any field.
    spSplitPane.setLeftComponent(jpNetworkTreePanel);

    spSplitPane.setRightComponent(jtNetworkTabbedPane);
    java.awt.Dimension minimumSize = new java.awt.Dimension(VerCtrl.iMinWidth, VerCtrl.iMinHeight);

    jpNetworkTreePanel.setMinimumSize(minimumSize);
    jpNetworkBasicConfigPanel.setMinimumSize(minimumSize);

    spSplitPane.setDividerLocation(200);
            
    // Reselects row 1 in the new tree, as at start-up.
    jpNetworkTreePanel.setSelectedTreeItem(1);
      
  }
  
  // Rebuild the network tree and all network panels
  // from the current state of the network
  public void updateAllPanels()
  {
    // Get local node from network
    hModemSet = mnNetwork.getModemSet();
    sLocalNode = mnNetwork.getLocalNodeMacString();
    hModemNeighborSet = mnNetwork.getModemNeighborSet();
    modSelectedModem = (GhnModem)hModemSet.get(sLocalNode);
            
    /* Application panels */
    /* Network tree */
    jpNetworkTreePanel = new JPanelTree(mnNetwork, this);    
    jpNetworkTreePanel.setName("NetworkTreePanel");
            
    // Create network tab panels      
    // Network basic configuration
    jpNetworkBasicConfigPanel = new JPanelNetworkBasicConfig(mnNetwork, hModemSet, modSelectedModem);
    jpNetworkBasicConfigPanel.refresh(mnNetwork, modSelectedModem);
    jpNetworkBasicConfigPanel.setName("NetworkBasicConfigPanel");

    // Network notches configuration      
    jpNetworkNotchesPanel = new JPanelNetworkNotches(mnNetwork, hModemSet, modSelectedModem);
    jpNetworkNotchesPanel.refreshPanel(modSelectedModem);
    jpNetworkNotchesPanel.setName("NetworkNotchesPanel");
   
    // Network IGMP control
    jpNetworkIGMPPanel = new JPanelNetworkIGMP(mnNetwork, hModemSet, modSelectedModem);
    jpNetworkIGMPPanel.refresh(mnNetwork, modSelectedModem);
    jpNetworkIGMPPanel.setName("NetworkIGMPPanel");

    // Network Neighbor Config Tab
    jpNetworkNeighborPanel = new JPanelNetworkNeighborConfig(mnNetwork, hModemSet, modSelectedModem);
    jpNetworkNeighborPanel.refresh(modSelectedModem);
    jpNetworkNeighborPanel.setName("NetworkNeighborPanel");
            
      // Network advanced configuration      
    jpNetworkAdvancedPanel = new JPanelNetworkAdvanced(mnNetwork, hModemSet, modSelectedModem);
    jpNetworkAdvancedPanel.refresh(mnNetwork);
    jpNetworkAdvancedPanel.setName("NetworkAdvancedPanel");
            
    // Network demo lab      
    jpNetworkDemoLab = new JPanelNetworkDemoLab(mnNetwork, hModemSet, modSelectedModem);
    jpNetworkDemoLab.refresh(modSelectedModem);
    jpNetworkDemoLab.setName("NetworkDemoLab");

    // Create network advance tabbed panel
    jtNetworkTabbedPane = new JTabbedPane();
    jtNetworkTabbedPane.addTab("G.hn Network Config", jpNetworkBasicConfigPanel);
    jtNetworkTabbedPane.addTab("Notches Configuration", jpNetworkNotchesPanel);
    jtNetworkTabbedPane.setName("NetworkTabbedPane");
            
        
    // Relies on spSplitPane from createMainWindow; the new tree and network tabs replace both
    // sides.
    spSplitPane.setLeftComponent(jpNetworkTreePanel);

    spSplitPane.setRightComponent(jtNetworkTabbedPane);
    java.awt.Dimension minimumSize = new java.awt.Dimension(VerCtrl.iMinWidth, VerCtrl.iMinHeight);

    jpNetworkTreePanel.setMinimumSize(minimumSize);
    jpNetworkBasicConfigPanel.setMinimumSize(minimumSize);

    spSplitPane.setDividerLocation(200);
            
    // Reselects row 1 in the new tree, as at start-up.
    jpNetworkTreePanel.setSelectedTreeItem(1);
      
  }
  
  /**
   * Runs only when a local node MAC is reported. It shows a wait cursor on the frame's root pane,
   * calls getNotches on the modem for each MAC from mnNetwork.getMacSet(), looking each one up in
   * hModemSet, then restores the cursor and the network status text.
   */
  public void getMoreNodesInfo()
  {
    if (mnNetwork.getLocalNodeMacString() != "")
    {
      CursorToolkitTwo.startWaitCursor(jfFrame.getRootPane());

      setMacSet  = mnNetwork.getMacSet();
      // Iterates over the MAC set as returned, so the nodes are visited in that set's order.
      Iterator macSetIterator = setMacSet.iterator();

      // Get the notches from all nodes in the network
      
      lblMessage.setText("Fetching nodes info. Please wait...  ");
      while(macSetIterator.hasNext()) 
      {
        // Each MAC string is the key into hModemSet, the table read by the last create, refresh or
        // update call.
        String sPeerMac = (String)macSetIterator.next();
        GhnModem selectedModem = (GhnModem)hModemSet.get(sPeerMac);
        selectedModem.getNotches();

      } // end while

      // Restored only after the loop, so the wait cursor covers every getNotches call.
      CursorToolkitTwo.stopWaitCursor(jfFrame.getRootPane());
      lblMessage.setText("G.hn Network configuration   ");
    }
  } 

  /**
   * Sets the status text directly; lblMessage exists only after createMainWindow has built the
   * window.
   */
  public void writeLblMessage(String message)
  {
    lblMessage.setText(message);
  } 
  
  
  /**
   * valueChanged
   * 
   *  @param arg0 - donated the selected tree node item 
   *  The function implemented from the TreeSelectionListener.
   *  For every selected tree item on the network tree panel this function is called.
   *  The function fill the main application window (the split pane) depending on what
   *  tree node item has been selected.
   */
  @Override
  public void valueChanged(TreeSelectionEvent arg0)
  {
    // Scratch index of the separator in the selected label, used to split out MAC and domain text.
    int iIndex;
    // Remembers the tab open on the current node pane, so the next node selection can reopen the
    // same tab; it stays 0 before any node pane exists.
    int iTabbedPaneIndex = 0;
    // The branch taken below depends on the selected tree label text; a null label does nothing.
    String sSelectedItem = jpNetworkTreePanel.getSelectedTreeItem();
    
    if (jtNodeTabbedPane != null)
      iTabbedPaneIndex = jtNodeTabbedPane.getSelectedIndex();

    if (sSelectedItem != null)
    {
      // Labels containing "NIC" are rejected with an info dialog, and the selection returns to row
      // 1.
      if (sSelectedItem.contains("NIC"))
      {
        JOptionPane.showMessageDialog(jfFrame, "Click on a G.hn node or network", "INFO", JOptionPane.INFORMATION_MESSAGE);
        jpNetworkTreePanel.setSelectedTreeItem(1);
      }        
      else
      if (sSelectedItem == "G.hn Network")
      {
        lblMessage.setText("G.hn Network configuration   ");
        
        spSplitPane.setRightComponent(jtNetworkTabbedPane);
        spSplitPane.setDividerLocation(200);

        jpNetworkBasicConfigPanel.refresh(mnNetwork, (GhnModem)hModemSet.get(sLocalNode));
        jpNetworkIGMPPanel.refresh(mnNetwork, (GhnModem)hModemSet.get(sLocalNode));
        jpNetworkAdvancedPanel.refresh(mnNetwork);
        jpNetworkNeighborPanel.refresh((GhnModem)hModemSet.get(sLocalNode));
        jpNetworkNotchesPanel.refreshPanel((GhnModem)hModemSet.get(sLocalNode));
        jpNetworkDemoLab.refresh((GhnModem)hModemSet.get(sLocalNode));
        
      }
      else if (sSelectedItem == "Neighboring Networks")
      {
        lblMessage.setText("Neighboring G.hn network information   ");
        jpBasicNeighborNetwork = new JPanelBasicNeighborNetwork();
        jpBasicNeighborNetwork.RefreshPanel(hModemNeighborSet);
        jpBasicNeighborNetwork.setName("BasicNeighborNetwork");

        jtNeighborNetworkTabbedPane = new JTabbedPane();
        jtNeighborNetworkTabbedPane.addTab("Neighboring networks", jpBasicNeighborNetwork);
        jtNeighborNetworkTabbedPane.setName("NeighborNetworkTabbedPane");
        
        spSplitPane.setRightComponent(jtNeighborNetworkTabbedPane);

        spSplitPane.setDividerLocation(200);
      }
      else
      if (sSelectedItem.contains("Local"))
      {
        // Get the node mac address        
        iIndex = sSelectedItem.indexOf(" - "); 
        String sNodeMac;

        if (iIndex != -1)
        {      
          sNodeMac = sSelectedItem.substring(0,iIndex);        
        } 
        else
        {
          sNodeMac = sSelectedItem;
        }
        
        // The MAC is looked up in a fresh getModemSet() call rather than the cached hModemSet, and
        // the result becomes the selected modem.
        modSelectedModem = (GhnModem)mnNetwork.getModemSet().get(sNodeMac);
        
        // A modem whose getMacAddr() is null gets an error dialog instead, and the right pane
        // keeps whatever it showed before.
        if (modSelectedModem.getMacAddr() != null)
        {
          
          lblMessage.setText("G.hn Node configuration   ");

          // Each per-node panel is constructed with the selected modem and refreshed with it
          // straight away, so its data is current when the tab appears.
          jpBasicConfigPanel = new JPanelBasicConfig(modSelectedModem);
          jpBasicConfigPanel.refresh(modSelectedModem);

          jpGhnNetworkPanel = new JPanelGhnNetwork(modSelectedModem);
          jpGhnNetworkPanel.RefreshPanel(modSelectedModem);

          jpIpConfigPanel = new JPanelIpConfig(modSelectedModem);
          jpIpConfigPanel.refresh(modSelectedModem);

          jpIpv6ConfigPanel = new JPanelIpv6Config(modSelectedModem);
          jpIpv6ConfigPanel.refresh(modSelectedModem);

          jpAdvancedPanel = new JPanelAdvanced(modSelectedModem);
          jpAdvancedPanel.refresh(modSelectedModem);

          jpNotchesPanel = new JPanelNotches(modSelectedModem);
          jpNotchesPanel.RefreshPanel(modSelectedModem);

          jpHWInfoPanel = new JPanelHWInfo(modSelectedModem, jfFrame);
          jpHWInfoPanel.refresh(modSelectedModem);

          jpPowerMask = new JPanelPowerMask(modSelectedModem);

          jpNeighborConfig = new JPanelNeighborConfig(modSelectedModem);
          jpNeighborConfig.refresh(modSelectedModem);

	  jpLogFilePanel = new JPanelLogFileConfig(modSelectedModem);
          jpLogFilePanel.refresh(modSelectedModem);

	  jpTrafficFiltering = new JPanelTrafficFiltering(modSelectedModem);
          jpTrafficFiltering.refresh(modSelectedModem);

	  jpNodeSNR = new JPanelNodeSNR(modSelectedModem);
          jpNodeSNR.refresh(modSelectedModem);

	  jpNodeVLAN = new JPanelVLANConfig(modSelectedModem);
          jpNodeVLAN.refresh(modSelectedModem);

	  jpNodeQoS = new JPanelQoSConfig(modSelectedModem);
          jpNodeQoS.refresh(modSelectedModem);

	  jpNodeNTP = new JPanelNTPConfig(modSelectedModem);
          jpNodeNTP.refresh(modSelectedModem);

	  jpNodeTR069 = new JPanelTR069Config(modSelectedModem);
          jpNodeTR069.refresh(modSelectedModem);

	  jpNodeQCA8337Vlan = new JPanelQCA8337VLANConfig(modSelectedModem);
          jpNodeQCA8337Vlan.refresh(modSelectedModem);

	  jpNodeQCA8337Qos = new JPanelQCA8337QosConfig(modSelectedModem);
          jpNodeQCA8337Qos.refresh(modSelectedModem);

	  jpNodeQCA8337Port = new JPanelQCA8337PortConfig(modSelectedModem);
          jpNodeQCA8337Port.refresh(modSelectedModem);
    
	  jpNodeQCA8337Stat = new JPanelQCA8337Stat(modSelectedModem);
          jpNodeQCA8337Stat.refresh(modSelectedModem);

          // A new tabbed pane is built for each selection. Tabs are added in a fixed order so that
          // a remembered index points to the same kind of tab on the next node; optional tabs
          // shift all later indexes.
          jtNodeTabbedPane = new JTabbedPane();

          // The third argument is true in this local branch and false in the remote branch;
          // otherwise the two branches build the same tabs except for the G.hn Config panel.
          Upgrade jpNodeUpg = new Upgrade(jfFrame, modSelectedModem, true);
          jpNodeUpg.refresh(modSelectedModem);
          jtNodeTabbedPane.addTab("Upgrade / Default / Reboot", jpNodeUpg);
          jtNodeTabbedPane.addTab("G.hn Config", jpBasicConfigPanel);
          jtNodeTabbedPane.addTab("G.hn Connections", jpGhnNetworkPanel);
          jtNodeTabbedPane.addTab("SNR & CFR", jpNodeSNR);
          
	  jtNodeTabbedPane.addTab("IPv4 Config", jpIpConfigPanel);
	  
          jtNodeTabbedPane.addTab("IPv6 Config", jpIpv6ConfigPanel);
          jtNodeTabbedPane.addTab("Notches", jpNotchesPanel);
          // The HW tab is added only when VerCtrl.fgUseHwInfo is set, although its panel is built
          // and refreshed either way.
          if (VerCtrl.fgUseHwInfo) {
          jtNodeTabbedPane.addTab("HW Config", jpHWInfoPanel);
          }
          jtNodeTabbedPane.addTab("Traffic Filtering", jpTrafficFiltering);

          if (VerCtrl.fgUseAdvancedConfig) {
          jtNodeTabbedPane.addTab("Advanced Config", jpAdvancedPanel);
          }

          // These four panels fill the QoS, Ethernet, VLAN and Stats tabs, in the place of
          // jpNodeQoS and jpNodeVLAN.
          jtNodeTabbedPane.addTab("QoS Config", jpNodeQCA8337Qos);
          jtNodeTabbedPane.addTab("Ethernet Config", jpNodeQCA8337Port);
          jtNodeTabbedPane.addTab("VLAN Config", jpNodeQCA8337Vlan);
          jtNodeTabbedPane.addTab("Stats", jpNodeQCA8337Stat);

          // The WiFi panel is constructed for every node, but refreshed and added as the last tab
          // only when the modem supports it.
          jpNodeWifi = new JPanelWifiConfig(jfFrame, modSelectedModem);
          if (modSelectedModem.fgSupportWifi()) {
          jpNodeWifi.refresh(modSelectedModem);
          jtNodeTabbedPane.addTab("WiFi", jpNodeWifi);
          }

          jtNodeTabbedPane.setName("NodeTabbedPane");

          jpBasicConfigPanel.setName("BasicConfigPanel");
          jpGhnNetworkPanel.setName("GhnNetworkPanel");      
          jpNodeSNR.setName("NodeSNR");      
          jpIpConfigPanel.setName("IpConfigPanel");      
          jpIpv6ConfigPanel.setName("Ipv6ConfigPanel");      
          jpNodeTR069.setName("TR069ConfigPanel");      
          jpNodeNTP.setName("NodeNTP");      
          jpNotchesPanel.setName("NotchesPanel");
          jpPowerMask.setName("PowerMask");
          jpNeighborConfig.setName("NeighborConfig");
          jpNodeQoS.setName("NodeQoS");
          jpLogFilePanel.setName("LogFilePanel");
          jpHWInfoPanel.setName("HWInfoPanel");
          jpNodeVLAN.setName("NodeVLAN");
          jpTrafficFiltering.setName("TrafficFiltering");
          jpAdvancedPanel.setName("AdvancedPanel");
        
          // The tabbed pane must be in the split pane before the remembered index is applied
          // below.
          spSplitPane.setRightComponent(jtNodeTabbedPane);
          // The previous node may have had more tabs (e.g. WiFi)
          if (iTabbedPaneIndex < jtNodeTabbedPane.getTabCount()) {
            // With both flags set there are 14 tabs, plus WiFi at index 14; moving from a WiFi
            // node on that tab to one without WiFi gives 14 < 14, which fails, so tab 0 opens.
            jtNodeTabbedPane.setSelectedIndex(iTabbedPaneIndex);
          } else {
            jtNodeTabbedPane.setSelectedIndex(0);
          }

          // In node view the tree's minimum drops to 100x50, below the VerCtrl minimum used by the
          // network views.
          java.awt.Dimension minimumSize = new java.awt.Dimension(100, 50);
          jpNetworkTreePanel.setMinimumSize(minimumSize);

          spSplitPane.setDividerLocation(200);
        }
        else
        {
          JOptionPane.showMessageDialog(jfFrame, "Adapter is not responding", "ERROR", JOptionPane.ERROR_MESSAGE);     
        }
      } // end if ("Local")
      else if (sSelectedItem.contains("Remote"))
      {

        // Get the node mac address        
        iIndex = sSelectedItem.indexOf(" - "); 
        String sNodeMac;

        // Same MAC extraction as the local branch: the text before the first " - ", or the whole
        // label when there is none.
        if(iIndex != -1){      
          sNodeMac = sSelectedItem.substring(0,iIndex);        
        } 
        else
        {
          sNodeMac = sSelectedItem;
        } 

        // Looked up in a fresh getModemSet() call, as in the local branch, and kept as the
        // selected modem.
        modSelectedModem = (GhnModem)mnNetwork.getModemSet().get(sNodeMac);

        {
          // A null MAC address gives the same error dialog as the local branch, and the right pane
          // is left unchanged.
          if (modSelectedModem.getMacAddr() != null)
          {
                  
            lblMessage.setText("G.hn Node configuration   ");
              // The remote branch uses the remote basic-config panel for the "G.hn Config" tab;
              // the other panels match the local branch.
              jpBasicConfigPanelRemote = new JPanelBasicConfigRemote(modSelectedModem);
              jpBasicConfigPanelRemote.refresh(modSelectedModem);

            jpGhnNetworkPanel = new JPanelGhnNetwork(modSelectedModem);
            jpGhnNetworkPanel.RefreshPanel(modSelectedModem);

            jpIpConfigPanel = new JPanelIpConfig(modSelectedModem);
            jpIpConfigPanel.refresh(modSelectedModem);

            jpIpv6ConfigPanel = new JPanelIpv6Config(modSelectedModem);
            jpIpv6ConfigPanel.refresh(modSelectedModem);

            jpAdvancedPanel = new JPanelAdvanced(modSelectedModem);
            jpAdvancedPanel.refresh(modSelectedModem);

            jpNotchesPanel = new JPanelNotches(modSelectedModem);
            jpNotchesPanel.RefreshPanel(modSelectedModem);

            jpHWInfoPanel = new JPanelHWInfo(modSelectedModem, jfFrame);
            jpHWInfoPanel.refresh(modSelectedModem);

            jpPowerMask = new JPanelPowerMask(modSelectedModem);

            jpNeighborConfig = new JPanelNeighborConfig(modSelectedModem);
            jpNeighborConfig.refresh(modSelectedModem);

	    jpLogFilePanel = new JPanelLogFileConfig(modSelectedModem);
            jpLogFilePanel.refresh(modSelectedModem);

	    jpTrafficFiltering = new JPanelTrafficFiltering(modSelectedModem);
            jpTrafficFiltering.refresh(modSelectedModem);

            jpNodeSNR = new JPanelNodeSNR(modSelectedModem);
            jpNodeSNR.refresh(modSelectedModem);

            jpNodeVLAN = new JPanelVLANConfig(modSelectedModem);
            jpNodeVLAN.refresh(modSelectedModem);

            jpNodeQoS = new JPanelQoSConfig(modSelectedModem);
            jpNodeQoS.refresh(modSelectedModem);

            jpNodeNTP = new JPanelNTPConfig(modSelectedModem);
            jpNodeNTP.refresh(modSelectedModem);

            jpNodeTR069 = new JPanelTR069Config(modSelectedModem);
            jpNodeTR069.refresh(modSelectedModem);

            jpNodeQCA8337Vlan = new JPanelQCA8337VLANConfig(modSelectedModem);
            jpNodeQCA8337Vlan.refresh(modSelectedModem);

            jpNodeQCA8337Stat = new JPanelQCA8337Stat(modSelectedModem);
            jpNodeQCA8337Stat.refresh(modSelectedModem);

            jpNodeQCA8337Qos = new JPanelQCA8337QosConfig(modSelectedModem);
            jpNodeQCA8337Qos.refresh(modSelectedModem);

            jpNodeQCA8337Port = new JPanelQCA8337PortConfig(modSelectedModem);
            jpNodeQCA8337Port.refresh(modSelectedModem);

	    jtNodeTabbedPane = new JTabbedPane();

            // false marks the upgrade panel as being for a remote node, where the local branch
            // passes true.
            Upgrade jpNodeUpg = new Upgrade(jfFrame, modSelectedModem, false);
            jpNodeUpg.refresh(modSelectedModem);
            // Same tab order as the local branch, so a remembered index from a local node maps to
            // the same tab here.
            jtNodeTabbedPane.addTab("Upgrade / Default / Reboot", jpNodeUpg);
              jtNodeTabbedPane.addTab("G.hn Config", jpBasicConfigPanelRemote);
            jtNodeTabbedPane.addTab("G.hn Connections", jpGhnNetworkPanel);
            jtNodeTabbedPane.addTab("SNR & CFR", jpNodeSNR);
            jtNodeTabbedPane.addTab("IPv4 Config", jpIpConfigPanel);
            jtNodeTabbedPane.addTab("IPv6 Config", jpIpv6ConfigPanel);
             jtNodeTabbedPane.addTab("Notches", jpNotchesPanel);
             if (VerCtrl.fgUseHwInfo) {  
            jtNodeTabbedPane.addTab("HW Config", jpHWInfoPanel);
             }
            jtNodeTabbedPane.addTab("Traffic Filtering", jpTrafficFiltering);
             if (VerCtrl.fgUseAdvancedConfig) {
            jtNodeTabbedPane.addTab("Advanced Config", jpAdvancedPanel);
             }
             jtNodeTabbedPane.addTab("QoS Config", jpNodeQCA8337Qos);
             jtNodeTabbedPane.addTab("Ethernet Config", jpNodeQCA8337Port);
             jtNodeTabbedPane.addTab("VLAN Config", jpNodeQCA8337Vlan);
             jtNodeTabbedPane.addTab("Stats", jpNodeQCA8337Stat);
            jpNodeWifi = new JPanelWifiConfig(jfFrame, modSelectedModem);
            // The WiFi tab is again added only when the modem supports it, as the final tab.
            if (modSelectedModem.fgSupportWifi()) {
            jpNodeWifi.refresh(modSelectedModem);
            jtNodeTabbedPane.addTab("WiFi", jpNodeWifi);
            }

            jtNodeTabbedPane.setName("NodeTabbedPane");

            jpBasicConfigPanelRemote.setName("BasicConfigPanelRemote");
            jpGhnNetworkPanel.setName("GhnNetworkPanel");      
            jpNodeSNR.setName("NodeSNR");      
            jpIpConfigPanel.setName("IpConfigPanel");      
            jpIpv6ConfigPanel.setName("Ipv6ConfigPanel");      
            jpNodeTR069.setName("TR069ConfigPanel");      
            jpNodeNTP.setName("NodeNTP");      
            jpNotchesPanel.setName("NotchesPanel");
            jpPowerMask.setName("PowerMask");
            jpNeighborConfig.setName("NeighborConfig");
            jpNodeQoS.setName("NodeQoS");
            jpLogFilePanel.setName("LogFilePanel");
            jpHWInfoPanel.setName("HWInfoPanel");
            jpNodeVLAN.setName("NodeVLAN");
            jpTrafficFiltering.setName("TrafficFiltering");
            jpAdvancedPanel.setName("AdvancedPanel");
        
            spSplitPane.setRightComponent(jtNodeTabbedPane);
            // Same fallback as the local branch: the remembered tab is reused only when it exists
            // on this node, otherwise tab 0 opens.
            if (iTabbedPaneIndex < jtNodeTabbedPane.getTabCount()) {
              jtNodeTabbedPane.setSelectedIndex(iTabbedPaneIndex);
            } else {
              jtNodeTabbedPane.setSelectedIndex(0);
            }
            // Same reduced tree minimum as in the local branch.
            java.awt.Dimension minimumSize = new java.awt.Dimension(100, 50);
            jpNetworkTreePanel.setMinimumSize(minimumSize);

            spSplitPane.setDividerLocation(200);
          }
          else
          {
            JOptionPane.showMessageDialog(jfFrame, "Adapter is not responding", "ERROR", JOptionPane.ERROR_MESSAGE);     

          }
        }      
      }
      else if (sSelectedItem.contains("User"))
      {
        // User-device labels show a single new panel in its own tabbed pane.
        lblMessage.setText("User device information   ");
        jpEndUserDevice = new JPanelEndUserDevice();
        // The MAC is the text before the first hyphen, for example "abc-x" gives "abc"; unlike the
        // node branches, no spaces are matched around it.
        iIndex = sSelectedItem.indexOf("-");
        String sEndUserMac = sSelectedItem.substring(0, iIndex);

        jpEndUserDevice.refresh(sEndUserMac);
        jpEndUserDevice.setName("EndUserDevice");

        jtEndUserDevice = new JTabbedPane();
        jtEndUserDevice.addTab("User Device", jpEndUserDevice);
        jtEndUserDevice.setName("EndUserDeviceTabbedPane");

        spSplitPane.setRightComponent(jtEndUserDevice);
        spSplitPane.setDividerLocation(200);
      }
      else 
      {
        // Any other label is treated as a neighboring node and shown in a newly built panel.
        lblMessage.setText("Neighboring G.hn node information   ");
        jpBasicNeighborNode = new JPanelBasicNeighborNode();      
        // The label is split at its first hyphen: "abc-d1" gives the MAC "abc" and the domain
        // "d1", and both go to the panel's refresh.
        iIndex = sSelectedItem.indexOf("-");      
        String sNeighborMac = sSelectedItem.substring(0, iIndex);
        String sNeighborDomain = sSelectedItem.substring(iIndex + 1, sSelectedItem.length());  
        
        jpBasicNeighborNode.refresh(sNeighborMac, sNeighborDomain);  
        jpBasicNeighborNode.setName("BasicNeighborNode");

        // A new tabbed pane holding only the neighbor-node panel becomes the right side of the
        // split pane.
        jtNeighborNodeTabbedPane = new JTabbedPane();
        jtNeighborNodeTabbedPane.addTab("Neighboring node", jpBasicNeighborNode);
        jtNeighborNodeTabbedPane.setName("NeighborNodeTabbedPane");
        
        spSplitPane.setRightComponent(jtNeighborNodeTabbedPane);

        // The 200-pixel divider is restored, as after every other right-pane swap.
        spSplitPane.setDividerLocation(200);        
      }
    } // end if
  } // end valueChanged
  
} // end class mainWindow
