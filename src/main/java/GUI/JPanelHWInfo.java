package GUI;

import Network.GhnModem;

import javax.swing.JFrame;
import javax.swing.JPanel;

// The node's "HW Config" tab: signatures only until the issue that fills this tab lands.
public class JPanelHWInfo extends JPanel
{
	public JPanelHWInfo(GhnModem modSelectedModem, JFrame frame)
	{
	}

	public void refresh(GhnModem selectedModem)
	{
	}
}
