/*
 * Stand-in for the PDM platform's length-limited text document (the platform is not available here).
 */
package dyna.uic;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;

/**
 * A styled document that holds at most maxSize characters, the size of the field it edits. Text
 * that would go over the limit is cut, with a beep. A size of 0 or less means no limit.
 */
public class MStyledDocument extends DefaultStyledDocument {
	private int maxSize;

	/**
	 * fieldType is the field's data type; the callers use it for string fields only.
	 */
	public MStyledDocument(int maxSize, byte fieldType) {
		this.maxSize = maxSize;
	}

	public void insertString(int offset, String text, AttributeSet attributes) throws BadLocationException {
		if (text == null || maxSize <= 0) {
			super.insertString(offset, text, attributes);
			return;
		}
		int room = maxSize - getLength();
		if (room <= 0) {
			Toolkit.getDefaultToolkit().beep();
			return;
		}
		if (text.length() > room) {
			Toolkit.getDefaultToolkit().beep();
			text = text.substring(0, room);
		}
		super.insertString(offset, text, attributes);
	}
}
