/*
 * The telnet console of the stand-in G.hn device's local adapter (see GhnDevice): port 40000 at
 * the link-local address of the device's interface, with the prompts and the few commands that
 * GhnTool's macconfig uses. Any password is taken.
 */
package device;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

class Console extends Thread {
	private final Node node;
	private final ServerSocket server;

	/** Opens the console of the node on the interface's link-local address, which the node reports. */
	Console(Node node, String iface) throws Exception {
		this.node = node;
		InetAddress linkLocal = null;
		for (InetAddress a : Collections.list(NetworkInterface.getByName(iface).getInetAddresses())) {
			if (a instanceof Inet6Address && a.isLinkLocalAddress()) {
				linkLocal = a;
			}
		}
		server = new ServerSocket(40000, 5, linkLocal);
		String text = linkLocal.getHostAddress();
		node.set("TCPIP.IPV6.LINK_LOCAL_IP_ADDRESS", text.substring(0, text.indexOf('%')));
		setDaemon(true);
	}

	public void run() {
		while (true) {
			try {
				Socket s = server.accept();
				session(s.getInputStream(), s.getOutputStream());
				s.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void session(InputStream in, OutputStream out) throws Exception {
		write(out, "(LOCAL)Username:");
		readLine(in);
		write(out, "(LOCAL)Password:");
		readLine(in);
		String line;
		do {
			write(out, "\r\n#user@/>");
			line = readLine(in);
			if (line != null && line.startsWith("sys mac c ")) {
				String[] b = line.substring(10).trim().split("\\s+");
				StringBuilder mac = new StringBuilder();
				for (int i = 0; i < 6; i++) {
					mac.append(i > 0 ? ":" : "").append(b[i].substring(2).toUpperCase());
				}
				node.set("SYSTEM.PRODUCTION.MAC_ADDR", mac.toString());
			}
		} while (line != null && !line.equals("hw rst"));
		if (line != null) {
			node.restart();
		}
	}

	private static void write(OutputStream out, String text) throws Exception {
		out.write(text.getBytes(StandardCharsets.US_ASCII));
		out.flush();
	}

	/** One line of printable text (telnet negotiation bytes are dropped), or null at the end. */
	private static String readLine(InputStream in) throws Exception {
		StringBuilder line = new StringBuilder();
		int c;
		while ((c = in.read()) != -1 && c != '\n') {
			if (c >= ' ' && c < 127) {
				line.append((char) c);
			}
		}
		return c == -1 && line.length() == 0 ? null : line.toString();
	}
}
