package GUI;

/**
 * Tells whether a text is a whole number that fits an int.
 */
public class isInteger
{
	public static boolean check(String sInput)
	{
		try
		{
			Integer.parseInt(sInput);
			return true;
		}
		catch (NumberFormatException e)
		{
			return false;
		}
	}
}
