package GUI;

import Network.GhnModem;
import Network.marvellNet;

import java.util.Hashtable;

import javax.swing.JPanel;

// The network's "Notches Configuration" tab: signatures only until the issue that fills this tab lands.
public class JPanelNetworkNotches extends JPanel
{
	public JPanelNetworkNotches(marvellNet network, Hashtable modemSet, GhnModem modSelectedModem)
	{
	}

	public void refreshPanel(GhnModem selectedModem)
	{
	}
}
