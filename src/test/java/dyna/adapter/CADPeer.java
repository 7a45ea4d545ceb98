package dyna.adapter;

import dyna.framework.Client;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Plays the CAD for the tests: starts the program once as its start command does (on a free port), talks to it
 * over the socket, and finds and operates its windows by walking the component tree.
 */
public class CADPeer {
	private static Socket socket;
	private static PrintWriter out;
	private static BufferedReader in;

	public static synchronized void connect() throws Exception {
		if (socket != null)
			return;
		System.setProperty("dyna.cad.port", "0");
		Client.main(new String[0]);
		socket = new Socket("127.0.0.1", Client.cadDaemon.getPort());
		socket.setSoTimeout(200);
		out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), "UTF-8"), true);
		in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
	}

	public static void send(String line) {
		out.println(line);
	}

	/** the next line from the program, or null when none comes within the time */
	public static String read(long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			try {
				return in.readLine();
			} catch (SocketTimeoutException e) {
			}
		}
		return null;
	}

	public static String read() throws Exception {
		return read(10000);
	}

	/** empties what the program has sent so far */
	public static void drain() throws Exception {
		while (read(300) != null)
			;
	}

	/** a showing window that holds a component whose text contains the given text */
	public static Window waitForWindow(String text) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			Window[] windows = Window.getWindows();
			for (int i = 0; i < windows.length; i++) {
				if (windows[i].isShowing() && find(windows[i], text) != null)
					return windows[i];
			}
			Thread.sleep(100);
		}
		throw new AssertionError("No window shows: " + text);
	}

	public static Window waitForWindow(Class type) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			Window[] windows = Window.getWindows();
			for (int i = 0; i < windows.length; i++) {
				if (windows[i].isShowing() && type.isInstance(windows[i]))
					return windows[i];
			}
			Thread.sleep(100);
		}
		throw new AssertionError("No window of " + type.getName());
	}

	/** the first component under the container whose text contains the given text */
	public static Component find(Container container, String text) {
		Component[] children = container.getComponents();
		for (int i = 0; i < children.length; i++) {
			String own = textOf(children[i]);
			if (own != null && own.indexOf(text) > -1)
				return children[i];
			if (children[i] instanceof Container) {
				Component found = find((Container) children[i], text);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/** every component of a type under the container, in tree order */
	public static ArrayList findAll(Container container, Class type) {
		ArrayList found = new ArrayList();
		Component[] children = container.getComponents();
		for (int i = 0; i < children.length; i++) {
			if (type.isInstance(children[i]))
				found.add(children[i]);
			if (children[i] instanceof Container)
				found.addAll(findAll((Container) children[i], type));
		}
		return found;
	}

	private static String textOf(Component component) {
		if (component instanceof JLabel)
			return ((JLabel) component).getText();
		if (component instanceof AbstractButton)
			return ((AbstractButton) component).getText();
		return null;
	}

	public static void click(Window window, String buttonText) throws Exception {
		final AbstractButton button = (AbstractButton) find(window, buttonText);
		if (button == null)
			throw new AssertionError("No button " + buttonText);
		click(button);
	}

	/** clicks later, not and-wait: a click may open a modal box on the Swing thread */
	public static void click(final AbstractButton button) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				button.doClick();
			}
		});
	}

	/** clicks the button with the given tool tip (tool bar buttons show only an icon) */
	public static void clickTip(Window window, String tip) throws Exception {
		ArrayList buttons = findAll(window, AbstractButton.class);
		for (int i = 0; i < buttons.size(); i++) {
			AbstractButton button = (AbstractButton) buttons.get(i);
			if (tip.equals(button.getToolTipText())) {
				click(button);
				return;
			}
		}
		throw new AssertionError("No button with the tip " + tip);
	}

	/** selects a row of the first table in the window */
	public static void selectRow(Window window, final int row) throws Exception {
		final JTable table = (JTable) findAll(window, JTable.class).get(0);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				table.setRowSelectionInterval(row, row);
			}
		});
	}

	/** waits until the window no longer shows; true when it closed */
	public static boolean closes(Window window) throws Exception {
		for (int tries = 0; window.isShowing() && tries < 100; tries++)
			Thread.sleep(100);
		return !window.isShowing();
	}

	/** true when a window of the type shows */
	public static boolean showing(Class type) {
		Window[] windows = Window.getWindows();
		for (int i = 0; i < windows.length; i++) {
			if (windows[i].isShowing() && type.isInstance(windows[i]))
				return true;
		}
		return false;
	}

	/**
	 * Waits until the program has handled every line sent so far (it answers an unknown method only after
	 * them) and gives the lines it sent meanwhile.
	 */
	public static String sync() throws Exception {
		send("CADForCDMS noSuchMethod '1'");
		StringBuffer lines = new StringBuffer();
		String line;
		while ((line = read()) != null && !line.startsWith("-ERR Unknown method"))
			lines.append(line).append("\n");
		return lines.toString();
	}

	public static void setText(final JTextComponent field, final String text) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				field.setText(text);
			}
		});
	}

	/** answers the message box that shows the text with the given button, and gives the box's text */
	public static String answer(String text, String buttonText) throws Exception {
		Window box = null;
		long end = System.currentTimeMillis() + 10000;
		while (box == null && System.currentTimeMillis() < end) {
			Window[] windows = Window.getWindows();
			for (int i = 0; i < windows.length; i++) {
				if (windows[i].isShowing() && !findAll(windows[i], JOptionPane.class).isEmpty() && find(windows[i], text) != null)
					box = windows[i];
			}
			if (box == null)
				Thread.sleep(100);
		}
		if (box == null)
			throw new AssertionError("No message box shows: " + text);
		Object message = ((JOptionPane) findAll(box, JOptionPane.class).get(0)).getMessage();
		StringBuffer shown = new StringBuffer();
		Object[] parts = message instanceof Object[] ? (Object[]) message : new Object[] {message};
		for (int i = 0; i < parts.length; i++) {
			if (parts[i] instanceof String)
				shown.append(shown.length() > 0 ? "\n" : "").append(parts[i]);
		}
		click(box, buttonText);
		return shown.toString();
	}

	/** logs in as the administrator; the licence is refused, so the line's answer is false */
	public static void logIn() throws Exception {
		logIn("SYSTEM.ADMINISTRATOR", "manager");
	}

	public static void logIn(String userId, String password) throws Exception {
		connect();
		drain();
		send("CADForCDMS displayLogin '1' 'dyna.CADIntegration.CADInterface.SOLIDWORKS'");
		Window login = waitForWindow(dyna.CADIntegration.ui.LogIn.class);
		ArrayList fields = findAll(login, JTextComponent.class);
		setText((JTextComponent) fields.get(0), userId);
		setText((JTextComponent) fields.get(1), password);
		click(login, "login");
		answer("License is not Available.", "OK");
		drain();
	}

	/** logs out; first disposes of the showing windows of the given types, which a failed test leaves open */
	public static void logOut(Class[] leftOpen) throws Exception {
		Window[] windows = Window.getWindows();
		for (int i = 0; i < windows.length; i++) {
			for (int t = 0; t < leftOpen.length; t++) {
				if (windows[i].isShowing() && leftOpen[t].isInstance(windows[i]))
					dispose(windows[i]);
			}
		}
		send("CADForCDMS logout '1'");
		drain();
	}

	public static void logOut() throws Exception {
		logOut(new Class[0]);
	}

	public static void dispose(final Window window) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				window.dispose();
			}
		});
	}
}
