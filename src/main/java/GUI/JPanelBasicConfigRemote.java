package GUI;

import Network.GhnModem;

/**
 * The "G.hn Config" tab of a remote node: the same panel as the local node's.
 */
public class JPanelBasicConfigRemote extends JPanelBasicConfig
{
	public JPanelBasicConfigRemote(GhnModem modSelectedModem)
	{
		super(modSelectedModem);
	}
}
