/*
 * Draws each node of a JTree of G.hn devices. The node's text is split at the first " - " into a
 * MAC key and a device-type part. The key is looked up in the modem set of the marvellNet given at
 * construction. Depending on the result, the cell gets a modem icon with an HTML tool tip of that
 * modem's details, a "User Device" tool tip with no icon, or no tool tip. The network is read on
 * each call, so the tree shows whatever the modem set holds when it is painted.
 */
package GUI;

import Network.GhnModem;
import Network.marvellNet;

import images.CustomResource;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

class MyRenderer extends DefaultTreeCellRenderer {
	/**
	 * Network whose modem set maps MAC strings to GhnModem objects; it is queried for every cell
	 * drawn.
	 */
	marvellNet rnetwork;

	public MyRenderer(marvellNet network) {
		rnetwork = network;
	}

	// Customized rendering of tree nodes
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf,
			int row, boolean hasFocus) {
		// The superclass sets the default text, colours and leaf or folder icon first, so the
		// branches below only override the icon and tool tip.
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		if ((value != null) && (value instanceof DefaultMutableTreeNode)) {
			Object userObject = ((DefaultMutableTreeNode) value).getUserObject();
			// For example, "A - User PC" gives iIndex 1, MAC key "A" and device type "User PC",
			// since the type starts three characters past the separator; text without " - " is
			// used whole as the key, with an empty type.
			int iIndex = userObject.toString().indexOf(" - ");
			String sNodeMac;
			String sDeviceType = "";
			if (iIndex != -1) {
				sNodeMac = userObject.toString().substring(0, iIndex);
				sDeviceType = userObject.toString().substring(iIndex + 3, userObject.toString().length());
			} else
				sNodeMac = userObject.toString();
			// Checking if the node is a G.hn modem
			if (rnetwork.getModemSet().containsKey(sNodeMac)) {
				// Setting the icon and tool tip text
				CustomResource ciDW360F = new CustomResource("CES832.ico");
				ImageIcon iiDW360F = ciDW360F.getImageIcon();
				this.setIcon(iiDW360F);
				// The cast relies on every value in the modem set being a GhnModem.
				GhnModem modModem = (GhnModem) rnetwork.getModemSet().get(sNodeMac);
				// The HTML wrapper and <br> tags make Swing show each field of the tool tip on its
				// own line.
				if (modModem.getMacAddr() != null) {
					String sModem = modModem.getMacAddr();
					String sTipText = "<html>" + "MAC address: "
							+ sModem
							+ "<br>" + "Domain Name: "
							+ modModem.getDomainName()
							+ "<br>" + "Node Secured: "
							+ modModem.getKeysRx()
							+ "<br>" + "Encryption Password: "
							+ modModem.getPairingPasswordString()
							+ "<br>" + "Node Type: "
							+ modModem.getNodeType()
							+ "<br>" + "IPv4 Address: "
							+ modModem.getIpv4Address()
							+ "<br>" + "FW version: "
							+ modModem.getFwVersion()
							+ "</html>";
					this.setToolTipText(sTipText);
				}
			} else if (sDeviceType.contains("User")) {
				this.setToolTipText("User Device");
				// Clearing the icon shows user devices as text only.
				this.setIcon(null);
			} else {
				// Nodes that are neither modems nor user devices keep the superclass's default
				// icon.
				this.setToolTipText(null);
			}
		}
		return this;
	}
}
