/*
 * Builds the network tree panel from a marvellNet discovery result. The root names the NIC, one
 * branch lists the local and remote G.hn modems with their attached user devices, and an optional
 * branch lists neighbouring domains. Selection changes go to the mainWindow listener. A
 * right-click on a modem node opens a menu that reads every L2 parameter of that modem and shows
 * them sorted in a separate window, whose own right-click menu copies or saves the text. Both
 * menus go through actionPerformed, which tells the items apart by their action command string,
 * and every modem lookup needs modemSet to be keyed by the MAC text used in the node labels.
 */
package GUI;

import Network.GhnModem;
import Network.marvellNet;

import images.CustomResource;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import main.VerCtrl;
import main.mainWindow;

public class JPanelTree
	extends
		JPanel
	implements
		ActionListener
{
	/**
	 * macSet holds the discovered modem MACs and modemSet maps each MAC to its GhnModem. The
	 * neighbour pair maps MAC to domain ID and is only assigned when neighbours exist.
	 */
	Set		macSet, macNeighborSet;

	Iterator	macSetIterator, macSetNeighborIterator;

	JTree		tree;
	Hashtable	modemSet, modemNeighborSet;

	JPopupMenu	popup, saveL2popup;

	/**
	 * Holds the pane of the most recently opened parameter window. The save and copy menu items
	 * act on this pane and do nothing while it is null.
	 */
	JEditorPane	editorPane;

	public JPanelTree (final marvellNet network, final mainWindow inputFrame)
	{
		setPreferredSize(new Dimension(300,373));
		setLayout(new BorderLayout(0,0));

		//Create Nodes
		//NIC
		final String					sNIC = network.getDeviceInfo(network.getInterfaceIndex()); 
		DefaultMutableTreeNode			MyPC   = new DefaultMutableTreeNode("NIC:" + sNIC); 
		DefaultMutableTreeNode			MyNetwork = new DefaultMutableTreeNode("G.hn Network");

		macSet = network.getMacSet();	
		modemSet = network.getModemSet();

		// Modem labels take the form "MAC - Type", and actionPerformed later splits them on " - "
		// to get back the MAC and the type.
		String				sLocalMac = network.getDiscoveredLocalNode();
		final String 		sLocalNode = sLocalMac + " - Local";
		DefaultMutableTreeNode 	LocalNode = new DefaultMutableTreeNode(sLocalNode);

		MyPC.add(MyNetwork);
		MyNetwork.add(LocalNode); 

		// The local MAC must be a key of modemSet, because the cast and the getLocalDevices call
		// both need the modem found there.
		GhnModem	localModem = (GhnModem)modemSet.get(sLocalMac);
		StringTokenizer localDevices = localModem.getLocalDevices();

		while(localDevices.hasMoreTokens())
		{
			final String sLocalDevice = localDevices.nextToken();
			final String sMACFlag = "00:00:00:00:00:00";
			
			// Device entries equal to the all-zero MAC string get no node; every other token
			// becomes a "User" child.
			if(!sLocalDevice.equals(sMACFlag))
				LocalNode.add(new DefaultMutableTreeNode(sLocalDevice + " - User"));
		}

		//Add all the nodes into tree
		macSetIterator = macSet.iterator();
		while (macSetIterator.hasNext())
		{
			final String node = (String)macSetIterator.next();

			// The local modem already has its node, so it is skipped here. Every other MAC becomes
			// a "Remote" child of the G.hn branch, in the order macSet iterates.
			if (!node.equals(sLocalMac))
			{
				String sRemoteNode = node + " - Remote";
				DefaultMutableTreeNode RemoteNode = new DefaultMutableTreeNode(sRemoteNode);
				MyNetwork.add(RemoteNode);

				//Read out from modem set
				GhnModem	remoteModem = (GhnModem)modemSet.get(node);
				StringTokenizer remoteDevicesTk = remoteModem.getLocalDevices();

				while(remoteDevicesTk.hasMoreTokens())
				{
					final String sLocalDevice = remoteDevicesTk.nextToken();
					final String sMACFlag = "00:00:00:00:00:00";

					if(!sLocalDevice.equals(sMACFlag))
						RemoteNode.add(new DefaultMutableTreeNode(sLocalDevice + " - User"));
				}
			}
		}

		//Check whether discovered neighboring domains are empty or not
		if (!(network.getModemNeighborSet().isEmpty())) 
		{
			final DefaultMutableTreeNode NeighborNetwork = new DefaultMutableTreeNode("Neighboring Networks"); 
			MyPC.add(NeighborNetwork);
                                    	
			macNeighborSet = network.getModemNeighborSet().keySet();
			modemNeighborSet = network.getModemNeighborSet();
			macSetNeighborIterator = macNeighborSet.iterator();

			while (macSetNeighborIterator.hasNext())
			{
				final String node    = (String)macSetNeighborIterator.next();
				String DomainID      = (String)network.getModemNeighborSet().get(node);
				// Neighbour labels join MAC and domain ID with a bare "-", so they never match the
				// " - " split used for modem nodes.
				NeighborNetwork.add(new DefaultMutableTreeNode(node + "-" + DomainID));
			}
		} //end of Nodes creation    	

		tree = new JTree(MyPC);
		tree.setName("TreeNetwork");

		//allow JTree to display tooltip text
		ToolTipManager.sharedInstance().registerComponent(tree);

		//Leaf nodes get a custom icon, but only when the icon resource is found
		//1.Create image object
		CustomResource ciDW360F = new CustomResource("CES832.ico");

		//2.Get imageicon object
		ImageIcon iiDW360F = ciDW360F.getImageIcon();

		if (iiDW360F != null)
		{
			//3.Overriden TreeCellRenderer
			MyRenderer renderer = new MyRenderer(network);
			renderer.setLeafIcon(iiDW360F);
			tree.setCellRenderer(renderer);
		}

		tree.setEditable(false);
		tree.addTreeSelectionListener(inputFrame);
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		// With the root expanded, row 1 is the G.hn Network branch because it was added to the
		// root first, so the modems are visible from the start.
		tree.expandRow(1);

		JScrollPane treeView = new JScrollPane(tree);

		treeView.setPreferredSize(new Dimension(100,324));
		add(treeView,BorderLayout.CENTER);

		saveL2popup = new JPopupMenu();
		JMenuItem menuItem = new JMenuItem("Save All L2 Parameters");
		menuItem.addActionListener(this);
		saveL2popup.add(menuItem);

		menuItem = new JMenuItem("Copy All L2 Parameters to Clipboard");
		menuItem.addActionListener(this);
		saveL2popup.add(menuItem);

		//Create popup menu for tree panel
		popup = new JPopupMenu();
		menuItem = new JMenuItem("Get All L2 Parameters");
		menuItem.addActionListener(this);
		popup.add(menuItem);

		MouseListener popupListener = new PopupListener(); 
		tree.addMouseListener(popupListener);
	}

	public JTree getTree()
	{
		return tree;
	}

	/**
	 * Checks on both press and release because which of the two counts as the popup trigger
	 * depends on the platform.
	 */
	class PopupListener extends MouseAdapter
	{
		public void mousePressed (MouseEvent e)
		{
			maybeShowPopup(e);
		}

		public void mouseReleased (MouseEvent e)
		{
			maybeShowPopup(e);
		}

		private void maybeShowPopup (MouseEvent e)
		{
			//Get the location of mouse click
			if (e.isPopupTrigger())
			{
				int x = e.getX();
				int y = e.getY();

				TreePath path = tree.getPathForLocation(x, y);

				// A path count of 3 picks the modem level, for example root, "G.hn Network",
				// "aa:bb - Remote". User devices sit at count 4, and neighbour entries also have
				// count 3 but lack "G.hn Network" in the path. The path is selected first so that
				// actionPerformed reads this node.
				if ((path != null) && (path.getPathCount() == 3) && (path.toString().contains("G.hn Network")))
				{
					tree.setSelectionPath(path);
					popup.show(e.getComponent(), e.getX(), e.getY());
				}
			}
		}
	}

	/**
	 * Attached to each parameter window's editor pane, so right-clicking the text offers save and
	 * copy.
	 */
	class SaveL2PopupListener extends MouseAdapter
	{
		public void mousePressed (MouseEvent e)
		{
			maybeShowPopup(e);
		}

		public void mouseReleased (MouseEvent e)
		{
			maybeShowPopup(e);
		}

		private void maybeShowPopup (MouseEvent e)
		{
			if (e.isPopupTrigger())
			{
				saveL2popup.show(e.getComponent(), e.getX(), e.getY());
			}
		}
	}

	/**
	 * Returns the label text of the selected node, or null when nothing is selected.
	 */
	public String getSelectedTreeItem()
	{
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)tree.getLastSelectedPathComponent();

		if (node == null)
			return null;

		Object nodeInfo = node.getUserObject();

		return nodeInfo.toString();
	}

	public void setSelectedTreeItem(int row)
	{
		// A row outside the visible range gives a null path, which clears the selection.
		TreePath path = tree.getPathForRow(row);
		tree.setSelectionPath(path);
	}

	public void actionPerformed (ActionEvent event)
	{
		final String sCmd = event.getActionCommand();

		if (sCmd == "Copy All L2 Parameters to Clipboard")
		{
			if (editorPane != null)
			{
				Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
				StringSelection stringSelection = new StringSelection (editorPane.getText());
				clipboard.setContents(stringSelection, null);
			}
		}
		else if (sCmd == "Save All L2 Parameters")
		{
			if (editorPane != null)
			{
				JFileChooser filechoose = new JFileChooser(".");
				if (filechoose.showSaveDialog(this) == JFileChooser.APPROVE_OPTION)
				{
					File file = filechoose.getSelectedFile();

					if (file.exists())
					{
						int iChoice = JOptionPane.showConfirmDialog(this, "The file exists. Overwrite it?",
																	"Confirmation", JOptionPane.OK_CANCEL_OPTION);
						// Only an explicit Cancel on the overwrite prompt stops the write; OK goes
						// on to replace the file's contents.
						if (iChoice == JOptionPane.CANCEL_OPTION)
						{
							return;
						}
					}

					// The file is closed whether or not the write succeeds; a failure is shown.
					try (FileWriter fw = new FileWriter (file))
					{
						fw.write(editorPane.getText());
					}
					catch (Exception e)
					{
						e.printStackTrace();
						JOptionPane.showMessageDialog(this, "Error saving the file", "ERROR", JOptionPane.ERROR_MESSAGE);
					}
				}
			}
		}
		else
		{
			// The remaining command, Get All L2 Parameters, comes from the modem popup, so the
			// selected label is split at " - ": "aa:bb - Remote" gives MAC "aa:bb" and type
			// "Remote". A label with no separator becomes the MAC with an empty type and is
			// ignored below.
			int iIndex = getSelectedTreeItem().indexOf(" - ");
			String sNodeMac = "";
			String sNodeType = "";

			if (iIndex != -1)
			{
				sNodeMac = getSelectedTreeItem().substring(0, iIndex);
				sNodeType = getSelectedTreeItem().substring(iIndex + 3, getSelectedTreeItem().length());
			}
			else
			{
				sNodeMac = getSelectedTreeItem();
			}

			if ((sNodeType.contains("Local") || sNodeType.contains("Remote")))
			{
				// Looks up the modem by the MAC text taken from the label, so that prefix must
				// match a modemSet key exactly.
				GhnModem	modSelectedModem = (GhnModem)modemSet.get(sNodeMac);

				//Refresh Modem Info before get all parameter range info
				modSelectedModem.refreshModemAllInfo();

				final String[]    sGetAllParameters = new String[modSelectedModem.getParameterList().length];
				final ArrayList aParameterList = new ArrayList();

				for (int i = 0; i < modSelectedModem.getParameterList().length; i ++)
				{
					aParameterList.add(modSelectedModem.getParameterList()[i]);
				}

				// Names are sorted in natural String order, so the window lists them
				// alphabetically as "name = value" lines, each ending in CR LF.
				Collections.sort(aParameterList);

				// A new pane replaces the field on every request, so save and copy from any open
				// window act on the text of the newest one.
				editorPane = new JEditorPane();
				editorPane.setEditable(false);

				Iterator paramIterator = aParameterList.iterator();
				int paramIndex = 0;
				StringBuffer sb = new StringBuffer();

				//iterate using iterators
				while (paramIterator.hasNext())
				{
					String sParameterName = (String)paramIterator.next();

					sGetAllParameters[paramIndex] = sParameterName + " = " +
													modSelectedModem.getValue(sParameterName);

					sb.append(sGetAllParameters[paramIndex] + "\r\n");
					paramIndex ++;
				}

				editorPane.setText(sb.toString());
				MouseListener saveL2popuplistener = new SaveL2PopupListener();
				editorPane.addMouseListener(saveL2popuplistener);

				// Each request opens its own AWT Frame, titled with the MAC, with the sorted text
				// in an always-scrolling pane.
				final Frame fGetAllParameters = new Frame("L2 Parameters of " + sNodeMac);

				fGetAllParameters.setSize(700,500);

				//Set to custom icon
				CustomResource ciConfig = new CustomResource(VerCtrl.sConfigure);

				fGetAllParameters.setIconImage(ciConfig.getImage());

				JScrollPane editorScrollPane = new JScrollPane(editorPane);

				editorScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
				editorScrollPane.setPreferredSize(new Dimension(250, 145));
				editorScrollPane.setMinimumSize(new Dimension(10, 10));
				fGetAllParameters.add(editorScrollPane);
				fGetAllParameters.setVisible(true);
				// An AWT Frame does nothing when its close button is pressed unless a listener
				// acts, so this listener disposes the window.
				fGetAllParameters.addWindowListener (new WindowAdapter()
				{
					public void windowClosing (WindowEvent e)
					{
						fGetAllParameters.dispose();
					}
				});
			}
		}
	}
}
