package dyna.CADIntegration.ui.message;

import dyna.framework.client.DynaMOAD;

import java.awt.Component;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Message and confirm dialogs of the module. The message is looked up as a message key (unknown
 * keys show as given); the detail goes below it: a String as a second line, a Throwable as its
 * text, a list as one name per line. The dialogs are modal and may be called off the Swing thread.
 */
public class DynaOptionPane extends JOptionPane {

	/**
	 * Longer detail lists are shown in a scroll pane.
	 */
	private static final int MAX_LINES = 15;

	public static void showDynaMessageDialog(Component parent, String message, String detail) {
		showDynaMessageDialog(parent, message, detail, "INFORMATION", JOptionPane.INFORMATION_MESSAGE);
	}

	public static void showDynaMessageDialog(Component parent, String message, Object detail, String title, int messageType) {
		JOptionPane.showMessageDialog(parent, getBody(message, detail), title, messageType);
	}

	/**
	 * @return 0 yes (or OK), 1 no, 2 cancel, -1 closed
	 */
	public static int showDynaConfirmDialog(Component parent, String message, Object detail, String title, int optionType) {
		return JOptionPane.showConfirmDialog(parent, getBody(message, detail), title, optionType, JOptionPane.QUESTION_MESSAGE);
	}

	private static Object[] getBody(String message, Object detail) {
		String text = (message == null) ? "" : DynaMOAD.getMSRString(message, message, 0);
		if (text == null) {
			text = message;
		}

		StringBuffer sb = new StringBuffer();
		int lines = 0;
		if (detail instanceof Throwable) {
			sb.append(detail.toString());
			lines = 1;
		} else if (detail instanceof Collection) {
			Iterator it = ((Collection) detail).iterator();
			while (it.hasNext()) {
				if (lines > 0) {
					sb.append("\n");
				}
				sb.append(String.valueOf(it.next()));
				lines++;
			}
		} else if (detail != null && !detail.equals("")) {
			sb.append(detail.toString());
			lines = 1;
		}

		if (lines == 0) {
			return new Object[] { text };
		}
		if (lines <= MAX_LINES) {
			return new Object[] { text, sb.toString() };
		}
		JTextArea area = new JTextArea(sb.toString(), MAX_LINES, 30);
		area.setEditable(false);
		area.setCaretPosition(0);
		return new Object[] { text, new JScrollPane(area) };
	}
}
