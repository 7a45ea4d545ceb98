/*
 * Stand-in for the PDM client's part insert window for CAD integration (the platform is not
 * available here): a plain window showing which CAD and settings file it was opened for.
 */
package dyna.framework.client;

import dyna.CADIntegration.CADInterface.CADIntegrationImpl;
import dyna.util.Session;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class PartInsert4CADIntegration extends JFrame {
	private Session session;

	public PartInsert4CADIntegration(Frame owner, Session session, String iniFile, int cadType, int mode, CADIntegrationImpl cad) {
		super("Part Insert");
		this.session = session;
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

		String cadName = cad == null ? "Unknown CAD (type " + cadType + ")" : cad.getPackageName() + " (type " + cadType + ")";
		String settings = cad == null ? iniFile : cad.getInitialFilePath(iniFile);
		boolean found = settings != null && new File(settings).isFile();

		JPanel info = new JPanel(new GridLayout(0, 1, 4, 4));
		info.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		info.add(new JLabel("CAD: " + cadName));
		info.add(new JLabel("Settings file: " + settings + (found ? "" : " (not found)")));
		info.add(new JLabel("Mode: " + mode));
		if (session != null)
			info.add(new JLabel("User: " + session.getProperty("dynapdm.user.id")));

		JButton closeButton = new JButton("Close");
		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		JPanel buttons = new JPanel();
		buttons.add(closeButton);

		getContentPane().add(info, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		addWindowListener(new WindowAdapter() {
			public void windowClosed(WindowEvent e) {
				if (PartInsert4CADIntegration.this.session != null) {
					PartInsert4CADIntegration.this.session.setProperty("dynapdm.part.modelInsert.status", "close");
					PartInsert4CADIntegration.this.session.setProperty("dynapdm.part.modelInsert.instance", null);
				}
			}
		});
		pack();
		setLocationRelativeTo(owner);
	}
}
