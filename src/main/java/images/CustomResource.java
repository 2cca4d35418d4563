package images;

import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * A file of the images package on the classpath, by name (e.g. "refresh.png").
 */
public class CustomResource
{
	private URL url;

	public CustomResource(String sFileName)
	{
		url = CustomResource.class.getResource(sFileName);
	}

	/**
	 * Null when the file is missing.
	 */
	public URL getURL()
	{
		return url;
	}

	/**
	 * Null when the file is missing.
	 */
	public Image getImage()
	{
		if (url == null)
			return null;
		return Toolkit.getDefaultToolkit().getImage(url);
	}

	/**
	 * Null when the file is missing.
	 */
	public ImageIcon getImageIcon()
	{
		if (url == null)
			return null;
		return new ImageIcon(url);
	}
}
