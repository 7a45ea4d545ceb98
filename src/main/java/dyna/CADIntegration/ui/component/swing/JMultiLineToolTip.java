package dyna.CADIntegration.ui.component.swing;

import javax.swing.JToolTip;

/**
 * Tool tip that shows each line of its text on a line of its own. Plain text with line breaks is
 * turned into HTML, which the tool tip UI draws over several lines.
 */
public class JMultiLineToolTip extends JToolTip {

	public JMultiLineToolTip() {
		super();
	}

	public void setTipText(String tipText) {
		if (tipText != null && tipText.indexOf('\n') != -1 && !tipText.regionMatches(true, 0, "<html>", 0, 6)) {
			StringBuffer sb = new StringBuffer("<html>");
			for (int i = 0; i < tipText.length(); i++) {
				char c = tipText.charAt(i);
				if (c == '\n') {
					sb.append("<br>");
				} else if (c == '<') {
					sb.append("&lt;");
				} else if (c == '>') {
					sb.append("&gt;");
				} else if (c == '&') {
					sb.append("&amp;");
				} else if (c != '\r') {
					sb.append(c);
				}
			}
			sb.append("</html>");
			tipText = sb.toString();
		}
		super.setTipText(tipText);
	}
}
