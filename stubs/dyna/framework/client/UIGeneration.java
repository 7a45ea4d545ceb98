/*
 * Stand-in for the PDM client's generated object window (the platform is not available here): shows
 * the fields of one object of a class with their values.
 */
package dyna.framework.client;

import dyna.framework.service.dos.DOSChangeable;
import dyna.util.Session;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class UIGeneration extends JDialog {
	private Session session = null;

	/**
	 * @param mode the window mode; the callers open existing objects (1), which are shown read-only
	 */
	public UIGeneration(Frame owner, String classOuid, String objectOuid, int mode) {
		super(owner, false);

		DefaultTableModel model = new DefaultTableModel(new Object[] { "Field", "Value" }, 0) {
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
		String title = objectOuid;
		try {
			DOSChangeable classInfo = DynaMOAD.dos.getClass(classOuid);
			DOSChangeable object = DynaMOAD.dos.get(objectOuid);
			ArrayList fields = DynaMOAD.dos.listFieldInClass(classOuid);
			for (int i = 0; fields != null && object != null && i < fields.size(); i++) {
				DOSChangeable field = (DOSChangeable) fields.get(i);
				if (Boolean.FALSE.equals(field.get("is.visible")))
					continue;
				String name = (String) field.get("name");
				// code and reference fields carry their display name under name@<field>
				Object value = object.get("name@" + name) != null ? object.get("name@" + name) : object.get(name);
				model.addRow(new Object[] { field.get("title") == null ? name : field.get("title"), value });
			}
			if (classInfo != null && object != null)
				title = classInfo.get("title") + " : " + (object.get("md$number") != null ? object.get("md$number") : object.get("name"));
		} catch (Exception e) {
			e.printStackTrace(System.out);
			model.addRow(new Object[] { "ERROR", e.getMessage() });
		}
		setTitle(title);

		JButton close = new JButton("Close");
		close.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				windowClosing(null);
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(close);
		getContentPane().add(new JScrollPane(new JTable(model)), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				UIGeneration.this.windowClosing(e);
			}
		});
		setSize(420, 480);
		setLocationRelativeTo(owner);
	}

	public void setSession(Session session) {
		this.session = session;
	}

	/** Closes and disposes the window (also used to drop a window that is never shown). */
	public void windowClosing(WindowEvent e) {
		setVisible(false);
		dispose();
	}
}
