package lab;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import main.InitApp;

/**
 * Drives the program's Swing windows from a test, as a user would: starts it, finds components by
 * name or text in the windows on screen, clicks, selects tree items and answers dialogs.
 */
public class Gui {
	static final long TIMEOUT_MS = 60000;

	/** Starts the program as a user does; in a thread of its own, since its dialogs are modal. */
	public static void start() {
		Thread t = new Thread() {
			public void run() {
				InitApp.main(new String[0]);
			}
		};
		t.setDaemon(true);
		t.start();
	}

	/**
	 * Starts the default lab's device and the program, waits for the detection splash and returns
	 * the main window's tree.
	 */
	public static JTree startDefaultLab() throws Exception {
		Lab.startDefaultDevice();
		start();
		find(JLabel.class, null, "Detecting G.hn nodes...");
		return mainTree();
	}

	/** Waits for a component on screen of that type whose name (if given) and text (if given) match. */
	public static <T extends Component> T find(final Class<T> type, final String name, final String text) throws Exception {
		long end = System.currentTimeMillis() + TIMEOUT_MS;
		while (System.currentTimeMillis() < end) {
			T found = edt(new Callable<T>() {
				public T call() {
					for (Window w : Window.getWindows()) {
						if (w.isShowing()) {
							T c = search(w, type, name, text);
							if (c != null) {
								return c;
							}
						}
					}
					return null;
				}
			});
			if (found != null) {
				return found;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("not on screen: " + type.getSimpleName() + " " + name + " " + text);
	}

	public static <T extends Component> T search(Component c, Class<T> type, String name, String text) {
		if (type.isInstance(c) && (name == null || name.equals(c.getName())) && (text == null || text(c).contains(text))) {
			return type.cast(c);
		}
		List<Component> children = new ArrayList<Component>();
		if (c instanceof JMenu) {
			Collections.addAll(children, ((JMenu) c).getMenuComponents());
		}
		if (c instanceof Container) {
			Collections.addAll(children, ((Container) c).getComponents());
		}
		for (Component child : children) {
			T found = search(child, type, name, text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	static String text(Component c) {
		if (c instanceof JLabel) {
			return ((JLabel) c).getText();
		} else if (c instanceof AbstractButton) {
			return ((AbstractButton) c).getText();
		} else if (c instanceof JOptionPane) {
			return String.valueOf(((JOptionPane) c).getMessage());
		} else if (c instanceof Window) {
			return c instanceof java.awt.Frame ? ((java.awt.Frame) c).getTitle() : "";
		}
		return "";
	}

	/** Waits for a dialog whose message contains the text. */
	public static JOptionPane dialog(String text) throws Exception {
		return find(JOptionPane.class, null, text);
	}

	/**
	 * Answers a dialog: the text typed (input dialogs; else null) and the option pressed. It waits a little first:
	 * the dialog resets the pane's value when its "shown" event arrives, which may come after it is on screen.
	 */
	public static void answer(final JOptionPane pane, final Object input, final Object option) throws Exception {
		Thread.sleep(200);
		edt(new Callable<Object>() {
			public Object call() {
				if (input != null) {
					pane.setInputValue(input);
				}
				pane.setValue(option);
				return null;
			}
		});
	}

	/** Waits for the dialog and presses OK. */
	public static void ok(String text) throws Exception {
		answer(dialog(text), null, JOptionPane.OK_OPTION);
	}

	/** Waits for a file chooser and opens the file. */
	public static void chooseFile(File file) throws Exception {
		final JFileChooser chooser = find(JFileChooser.class, null, null);
		final File f = file;
		edt(new Callable<Object>() {
			public Object call() {
				chooser.setSelectedFile(f);
				chooser.approveSelection();
				return null;
			}
		});
	}

	/** Clicks without waiting, since the click may open a modal dialog. */
	public static void click(final AbstractButton button) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				button.doClick();
			}
		});
	}

	/** Selects the tree item whose label contains the text, without waiting (a dialog may open). */
	public static void select(final JTree tree, final String label) throws Exception {
		final TreePath path = edt(new Callable<TreePath>() {
			public TreePath call() {
				DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
				for (Enumeration<?> e = root.preorderEnumeration(); e.hasMoreElements();) {
					DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
					if (node.toString().contains(label)) {
						return new TreePath(node.getPath());
					}
				}
				return null;
			}
		});
		if (path == null) {
			throw new AssertionError("no tree item " + label + " in " + labels(tree));
		}
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				tree.setSelectionPath(path);
			}
		});
	}

	/** Every label of the tree, depth first. */
	public static List<String> labels(final JTree tree) throws Exception {
		return edt(new Callable<List<String>>() {
			public List<String> call() {
				List<String> labels = new ArrayList<String>();
				DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
				for (Enumeration<?> e = root.preorderEnumeration(); e.hasMoreElements();) {
					labels.add(e.nextElement().toString());
				}
				return labels;
			}
		});
	}

	/** The main window's tree, once the main window is on screen. */
	public static JTree mainTree() throws Exception {
		find(Component.class, "NetworkTabbedPane", null);
		return find(JTree.class, "TreeNetwork", null);
	}

	/** Closes every window the test left. */
	public static void closeAll() throws Exception {
		edt(new Callable<Object>() {
			public Object call() {
				for (Window w : Window.getWindows()) {
					w.dispose();
				}
				return null;
			}
		});
	}

	public static <T> T edt(Callable<T> call) throws Exception {
		FutureTask<T> task = new FutureTask<T>(call);
		SwingUtilities.invokeAndWait(task);
		return task.get();
	}
}
