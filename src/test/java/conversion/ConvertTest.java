/*
 * Checks that convert.hashTableToArray turns a one-entry table into one row whose first column
 * holds the key.
 */
package conversion;

import static org.junit.Assert.assertEquals;

import java.util.Hashtable;

import org.junit.Test;

/** The conversions of MAC addresses and tables. */
public class ConvertTest {
	@Test
	public void hashTableToArrayListsEachKey() {
		Hashtable<String, String> h = new Hashtable<String, String>();
		h.put("020000000102", "HomeGhn");
		String[][] a = convert.hashTableToArray(h);
		assertEquals(1, a.length);
		assertEquals("020000000102", a[0][0]);
	}
}
