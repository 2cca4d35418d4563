package lab;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import main.VerCtrl;

/**
 * The node and network tabs seen from a test: opens a node's tab by its title, fills fields and
 * answers the password prompts, on top of Gui.
 */
public class Panels {
	/** A copy of a node table with some "name=value" lines changed (a bare name drops its line); its name relative to stubs/device/nodes. */
	public static String table(String file, String... changes) throws Exception {
		File nodes = new File("stubs/device/nodes").getAbsoluteFile();
		List<String> lines = Files.readAllLines(new File(nodes, file).toPath(), StandardCharsets.UTF_8);
		for (String change : changes) {
			String[] c = change.split("=", 2);
			for (int i = 0; i < lines.size(); i++) {
				String[] f = lines.get(i).split("\t", 4);
				if (f[0].equals(c[0])) {
					lines.set(i, c.length < 2 ? "" : f[0] + "\t" + f[1] + "\t" + f[2] + "\t" + c[1]);
				}
			}
		}
		File copy = File.createTempFile("tabs", ".tsv");
		copy.deleteOnExit();
		Files.write(copy.toPath(), lines, StandardCharsets.UTF_8);
		return nodes.toPath().relativize(copy.toPath()).toString();
	}

	/** Clicks a node in the tree (unless selected) and shows its tab of that title, once the node's tabs are built. */
	public static Component nodeTab(final JTree tree, String node, String title) throws Exception {
		JTabbedPane old = Gui.edt(new Callable<JTabbedPane>() {
			public JTabbedPane call() {
				return current();
			}
		});
		String selected = Gui.edt(new Callable<String>() {
			public String call() {
				return String.valueOf(tree.getSelectionPath() == null ? null : tree.getSelectionPath().getLastPathComponent());
			}
		});
		if (old != null && selected.contains(node)) {
			return tab(old, title);
		}
		Gui.select(tree, node);
		for (int i = 0; i < 300; i++) {
			JTabbedPane now = Gui.edt(new Callable<JTabbedPane>() {
				public JTabbedPane call() {
					return current();
				}
			});
			if (now != null && now != old) {
				return tab(now, title);
			}
			Thread.sleep(100);
		}
		throw new AssertionError("node tabs of " + node + " not shown");
	}

	static JTabbedPane current() {
		for (java.awt.Window w : java.awt.Window.getWindows()) {
			JTabbedPane p = w.isShowing() ? Gui.search(w, JTabbedPane.class, "NodeTabbedPane", null) : null;
			if (p != null) {
				return p;
			}
		}
		return null;
	}

	/** Shows the tab of that title. */
	public static Component tab(final JTabbedPane pane, final String title) throws Exception {
		return Gui.edt(new Callable<Component>() {
			public Component call() {
				int i = pane.indexOfTab(title);
				if (i < 0) {
					throw new AssertionError("no tab " + title);
				}
				pane.setSelectedIndex(i);
				return pane.getComponentAt(i);
			}
		});
	}

	/** A component of the panel by name, or else by the name of the panel's field holding it. */
	public static <T extends Component> T get(Container panel, Class<T> type, String name) throws Exception {
		T c = Gui.search(panel, type, name, null);
		if (c == null) {
			for (Class<?> k = panel.getClass(); c == null && k != null; k = k.getSuperclass()) {
				try {
					java.lang.reflect.Field f = k.getDeclaredField(name);
					f.setAccessible(true);
					c = type.cast(f.get(panel));
				} catch (NoSuchFieldException e) {
				}
			}
		}
		if (c == null) {
			throw new AssertionError("no " + name + " in " + panel.getName());
		}
		return c;
	}

	/** A button of the panel by name or by its exact text. */
	public static AbstractButton button(Container panel, String nameOrText) throws Exception {
		AbstractButton b = Gui.search(panel, AbstractButton.class, nameOrText, null);
		for (Component c : all(panel)) {
			if (b == null && c instanceof AbstractButton && nameOrText.equals(((AbstractButton) c).getText())) {
				b = (AbstractButton) c;
			}
		}
		if (b == null) {
			throw new AssertionError("no button " + nameOrText);
		}
		return b;
	}

	static List<Component> all(Component c) {
		List<Component> list = new java.util.ArrayList<Component>();
		list.add(c);
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				list.addAll(all(child));
			}
		}
		return list;
	}

	public static void click(Container panel, String nameOrText) throws Exception {
		Gui.click(button(panel, nameOrText));
	}

	/** Types the texts into the panel's fields: name, text, name, text... */
	public static void type(final Container panel, final String... nameText) throws Exception {
		Gui.edt(new Callable<Object>() {
			public Object call() throws Exception {
				for (int i = 0; i < nameText.length; i += 2) {
					get(panel, JTextComponent.class, nameText[i]).setText(nameText[i + 1]);
				}
				return null;
			}
		});
	}

	public static void choose(final Container panel, final String name, final Object item) throws Exception {
		Gui.edt(new Callable<Object>() {
			public Object call() throws Exception {
				JComboBox box = get(panel, JComboBox.class, name);
				if (item instanceof Integer) {
					box.setSelectedIndex((Integer) item);
				} else {
					box.setSelectedItem(item);
				}
				return null;
			}
		});
	}

	/** What a component shows now: a text field's text, a combo box's index, a button's selection. */
	public static String value(final Container panel, final String name) throws Exception {
		return Gui.edt(new Callable<String>() {
			public String call() throws Exception {
				Component c = get(panel, Component.class, name);
				if (c instanceof JComboBox) {
					return String.valueOf(((JComboBox) c).getSelectedIndex());
				} else if (c instanceof AbstractButton) {
					return String.valueOf(((AbstractButton) c).isSelected());
				} else if (c instanceof javax.swing.JLabel) {
					return ((javax.swing.JLabel) c).getText();
				}
				return ((JTextComponent) c).getText();
			}
		});
	}

	/** A parameter of a node as the device holds it, read with GhnTool. */
	public static String device(String mac, String name) throws Exception {
		Lab.Result r = Lab.run("production.GhnTool", "-i", Lab.NIC_IP, "-t", mac, "-c", "parameter", "-o", "get", "-p", name);
		for (String line : r.out.split("\n")) {
			if (line.startsWith(name + "=")) {
				return line.substring(name.length() + 1);
			}
		}
		throw new AssertionError(r.out);
	}

	/** The main window's tree once it is rebuilt (after a reboot, a factory reset or a refresh). */
	public static JTree rebuilt(JTree old) throws Exception {
		for (int i = 0; i < 300; i++) {
			JTree tree = Gui.mainTree();
			if (tree != old) {
				return tree;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("tree not rebuilt");
	}

	/** Answers the next password prompt with the password; the title of the prompt's window. */
	public static String password(String password) throws Exception {
		JOptionPane pane = Gui.dialog("Please Enter Password");
		String title = ((Dialog) SwingUtilities.getWindowAncestor(pane)).getTitle();
		Gui.answer(pane, password, JOptionPane.OK_OPTION);
		return title;
	}

	/** Waits for the dialog and presses Yes (or OK). */
	public static void yes(String text) throws Exception {
		Gui.answer(Gui.dialog(text), null, JOptionPane.YES_OPTION);
	}

	public static void cancel(String text) throws Exception {
		Gui.answer(Gui.dialog(text), null, JOptionPane.CANCEL_OPTION);
	}

	/** Turns off what Ctrl+Alt+Shift+D turned on, for the next test. */
	public static void advancedKeysOff() {
		VerCtrl.fgUseFullUpgradeFunc = VerCtrl.fgUseAdvancedConfig = VerCtrl.fgUseHwInfo = false;
		VerCtrl.fgUseNetGhnProfile = VerCtrl.fgUseBasicUpgrade = false;
	}
}
