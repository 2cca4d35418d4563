/*
 * Opens a visible 600x500 frame that loads one page from a URL into a read-only editor pane inside
 * a scroll pane, and shows a one-line "Cannot show" message instead when loading throws
 * IOException.
 */
package GUI;

import java.io.IOException;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

/**
 * A window showing one help page.
 */
public class HelpWindow extends JFrame
{
	public HelpWindow(String sTitle, URL url)
	{
		super(sTitle);
		JEditorPane editorPane = new JEditorPane();
		editorPane.setEditable(false);
		try
		{
			editorPane.setPage(url);
		}
		catch (IOException e)
		{
			editorPane.setText("Cannot show " + url);
		}
		getContentPane().add(new JScrollPane(editorPane));
		setSize(600, 500);
		setVisible(true);
	}
}
