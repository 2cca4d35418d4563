package GUI;

import java.awt.Cursor;

import javax.swing.JComponent;

/**
 * Shows and clears the wait cursor on a component (a root pane or a panel). Component.setCursor
 * may be called from any thread, so worker threads use it too.
 */
public class CursorToolkitTwo
{
	private CursorToolkitTwo()
	{
	}

	public static void startWaitCursor(JComponent component)
	{
		component.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}

	public static void stopWaitCursor(JComponent component)
	{
		component.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}
}
