/*
 * Shows an undecorated login dialog whose user ID and password are checked by the inherited `aus`
 * service, then reports the outcome to a `CADForCDMS` adapter. A caller builds it with a session,
 * then calls `initialize` to lay out the fixed-position widgets. Pressing Enter in the password
 * field or the login button runs `OKEvent`. On success, `OKEvent` writes login flags into the
 * shared `Session` and calls `closeEvent`. Escape and the window close button also call
 * `closeEvent`, which stores the user ID, first model ouid and admin flag in `CADConstant`, then
 * sends the `loginResult` call to the adapter.
 */
package dyna.CADIntegration.ui;

import dyna.CADIntegration.CADConstant;
import dyna.CADIntegration.ui.message.DynaOptionPane;
import dyna.adapter.CADForCDMS;
import dyna.framework.client.DynaMOAD;
import dyna.framework.client.MainFrame;
import dyna.framework.iip.IIPRequestException;
import dyna.framework.service.dos.DOSChangeable;
import dyna.util.Session;
import dyna.util.Utils;
import dyna.webclient.license.LicenseException;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

public class LogIn extends dyna.framework.client.LogIn {
	private JLabel imageLabel = null;
	private JLabel productImageLabel = null;
	private JLabel userIDLabel = null;
	private JLabel passwordLabel = null;
	private JButton okButton = null;

	public JTextField userIDTextField = null;
	public JPasswordField passwordTextField = null;

	/**
	 * Adapter that receives the `loginResult` call from `closeEvent`; it must be non-null by then.
	 */
	private CADForCDMS cad = null;

	/**
	 * Client type sent with every `aus.login` call.
	 */
	private static final String clientType = "CDMS";

	/**
	 * The first argument is never used. Any exception during setup is printed and swallowed, so
	 * the dialog can come out half-configured.
	 */
	public LogIn(javax.swing.JDialog nullParent, Session session, CADForCDMS cad) {
		try {
			this.cad = cad;
			setSession(session);
			this.addWindowListener(new java.awt.event.WindowAdapter() {
				public void windowClosing(java.awt.event.WindowEvent e) {
					closeEvent();
				}

				// Gives the user ID field focus as soon as the window first appears.
				public void windowOpened(java.awt.event.WindowEvent e) {
					LogIn.this.getUserIDTextField().requestFocus();
				}
			});

			if (DynaMOAD.splashWindow != null) DynaMOAD.splashWindow.setStatusText("Copyright (c) 2003-2006, Sample Vendor Corp.");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void initialize() {
		setTitle("DynaMOAD Login");
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		setSize(668, 426);
		setResizable(false);

		String version = System.getProperty("java.specification.version");

		// `setUndecorated` exists only from Java 1.4, so it is skipped on 1.2 and 1.3 runtimes;
		// there the dialog keeps its title bar.
		if (!(version.startsWith("1.2") || version.startsWith("1.3"))) setUndecorated(true);

		Dimension frameSize = this.getSize();

		// The size is clamped to the screen so the centring below never gives a negative offset.
		if (frameSize.height > screenSize.height) frameSize.height = screenSize.height;

		if (frameSize.width > screenSize.width) frameSize.width = screenSize.width;

		// For example, on a 1280x1024 screen the 668x426 dialog is placed at (306, 299).
		setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);

		// With a null layout, components added earlier are painted on top. The two full-size image
		// labels are added last so they stay behind the fields and button.
		getContentPane().setLayout(null);
		getContentPane().add(getUserIDLabel());
		getContentPane().add(getUserIDTextField());
		getContentPane().add(getPasswordLabel());
		getContentPane().add(getPasswordTextField());
		getContentPane().add(getOkButton());
		getContentPane().add(getProductImageLabel());
		getContentPane().add(getImageLabel());
	}

	private JLabel getImageLabel() {
		if (imageLabel == null) {
			imageLabel = new JLabel();
			imageLabel.setOpaque(true);
			imageLabel.setRequestFocusEnabled(false);
			// Background image fills the whole 668x426 dialog; the bounds of the other widgets are
			// pixel positions on this image.
			imageLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/icons/Login0.gif")));
			imageLabel.setIconTextGap(0);
			imageLabel.setBounds(0, 0, 668, 426);
		}
		return imageLabel;
	}

	private JLabel getProductImageLabel() {
		if (productImageLabel == null) {
			productImageLabel = new JLabel();
			productImageLabel.setRequestFocusEnabled(false);
			productImageLabel.setIcon(new ImageIcon(getClass().getResource("/icons/ProductImage.gif")));
			productImageLabel.setIconTextGap(0);
			productImageLabel.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
			productImageLabel.setVerticalAlignment(javax.swing.SwingConstants.TOP);
			productImageLabel.setBounds(0, 0, 668, 426);
		}
		return productImageLabel;
	}

	private JLabel getUserIDLabel() {
		if (userIDLabel == null) {
			// Label text comes from a message resource, with "User ID" as the fallback.
			userIDLabel = new JLabel(DynaMOAD.getMSRString("WRD_0064", "User ID", 0));
			userIDLabel.setRequestFocusEnabled(false);
			userIDLabel.setBounds(407, 156, 90, 18);
			userIDLabel.setForeground(new java.awt.Color(27, 12, 128));
		}
		return userIDLabel;
	}

	private JLabel getPasswordLabel() {
		if (passwordLabel == null) {
			passwordLabel = new JLabel(DynaMOAD.getMSRString("WRD_0065", "Password", 0));
			passwordLabel.setRequestFocusEnabled(false);
			passwordLabel.setBounds(407, 181, 90, 18);
			passwordLabel.setForeground(new java.awt.Color(27, 12, 128));
		}
		return passwordLabel;
	}

	public JTextField getUserIDTextField() {
		if (userIDTextField == null) {
			userIDTextField = new JTextField();
			userIDTextField.setRequestFocusEnabled(true);
			userIDTextField.setBounds(482, 154, 80, 22);
		}
		return userIDTextField;
	}

	public JPasswordField getPasswordTextField() {
		if (passwordTextField == null) {
			passwordTextField = new JPasswordField();
			passwordTextField.setRequestFocusEnabled(true);
			passwordTextField.setBounds(482, 179, 80, 22);
			passwordTextField.setActionCommand("password");
			// Enter in the password field clicks the login button, so both paths run `OKEvent`.
			getPasswordTextField().addActionListener(new java.awt.event.ActionListener() {

				public void actionPerformed(java.awt.event.ActionEvent e) {
					LogIn.this.getOkButton().doClick();
				}
			});
		}
		return passwordTextField;
	}

	private JButton getOkButton() {
		if (okButton == null) {
			okButton = new JButton();
			okButton.setRequestFocusEnabled(true);
			okButton.setToolTipText("Login");
			okButton.setText(DynaMOAD.getMSRString("WRD_0066", "login", 0));
			okButton.setMargin(new Insets(0, 0, 0, 0));
			okButton.setBounds(569, 179, 60, 22);
			okButton.setActionCommand("Login");
			okButton.addActionListener(new java.awt.event.ActionListener() {

				public void actionPerformed(java.awt.event.ActionEvent e) {
					OKEvent();
				}
			});
		}
		return okButton;
	}

	public void setSession(Session session) {
		this.session = session;
	}

	/**
	 * Disposes the dialog first. Outside daemon mode it releases the license and exits the JVM, so
	 * everything after that block runs only in daemon mode.
	 */
	public void closeEvent() {
		this.dispose();

		if (!DynaMOAD.isDeamonMode) {
			try {
				DynaMOAD.dfw.releaseLicense("DP-BASE");
			} catch (Exception ee) {}

			System.exit(0);
		}

		Object isLogin = session.getProperty("dynapdm.login");

		// Only a session marked logged in by `OKEvent` copies its state into `CADConstant`; any
		// other session is explicitly marked "false" so the adapter always gets a value.
		if ((session == null) || ((isLogin != null) && isLogin.equals("true"))) {
			try {

				// Takes the ouid of the first model returned by `listModel`.
				CADConstant.modelOuid = (String) ((DOSChangeable) DynaMOAD.dos.listModel().get(0)).get("ouid");
				CADConstant.userID = (String) session.getProperty("dynapdm.user.id");
				CADConstant.isAdmin = isAdmin;
			} catch (IIPRequestException e) {
				e.printStackTrace(System.out);
			}
		} else session.setProperty("dynapdm.login", "false");

		// Reports the session's login flag, "true" or "false", to the adapter.
		cad.callCADAPI("loginResult", new Object[] {session.getProperty("dynapdm.login")});
	}

	public void OKEvent() {
		try {
			String userID = getUserIDTextField().getText();
			// Builds a `String` from the password char array so it can be passed to `aus.login`.
			String pwd = new String(getPasswordTextField().getPassword());

			// If either field is empty, nothing happens and no message is shown.
			if (!Utils.isNullString(userID) && !Utils.isNullString(pwd)) {
				boolean login = false;
				this.userID = userID;

				// The license outcome is recorded in the session before authentication, whether or
				// not login later succeeds.
				if (!DynaMOAD.dfw.getLicense("DP-BASE")) {
					session.setProperty("dynapdm.license", "false");
				} else {
					session.setProperty("dynapdm.license", "true");
				}

				login = aus.login(userID, pwd, clientType);
				// User details are fetched even when `login` is false; a missing user surfaces as
				// an exception handled below.
				HashMap user = aus.getUser(this.userID);
				userName = (String) user.get("name");
				user.clear();
				user = null;
				// The two built-in accounts count as admin without a role check; every other user
				// needs the SYSTEM.ADMINISTRATOR role.
				isAdmin = userID.equals("SYSTEM.ADMINISTRATOR") || userID.equals("SYSTEM.INTERNAL");

				if (!isAdmin) {
					isAdmin = aus.hasRole(userID, "SYSTEM.ADMINISTRATOR");
				}

				if (login) {

					// `addShutdownHook` throws if the same hook is already registered, so a reused
					// hook is removed before being added again.
					if (shutdownHook == null) shutdownHook = new ShutdownHook(this);
					else Runtime.getRuntime().removeShutdownHook(shutdownHook);

					Runtime.getRuntime().addShutdownHook(shutdownHook);

					// A main frame is constructed, then hidden and disposed at once, without ever
					// being shown.
					MainFrame mainFrame = new MainFrame();
					mainFrame.setVisible(false);
					mainFrame.dispose();
					
					if (DynaMOAD.splashWindow != null) {
						DynaMOAD.splashWindow.startClose();
						DynaMOAD.splashWindow = null;
					}

					// These two properties are what `closeEvent` reads to decide success and which
					// user ID to store.
					if (session != null) {
						session.setProperty("dynapdm.login", "true");
						session.setProperty("dynapdm.user.id", userID);
					}

					closeEvent();

				} else {
					DynaOptionPane.showDynaMessageDialog(this, "INF_A001", "Incorrect Password.", "Error", JOptionPane.ERROR_MESSAGE);
				}
			}
		} catch (LicenseException ex) {
			DynaOptionPane.showDynaMessageDialog(this, "License Error", "License Unavailable", "Error", JOptionPane.ERROR_MESSAGE);
		} catch (Exception ex) {
			String msg = ex.toString();

			// A missing user is recognised only by this text in the exception's `toString`; any
			// other failure shows the exception's own localized message.
			if (!Utils.isNullString(msg) && (msg.indexOf("User ID not exists:") > -1)) DynaOptionPane.showDynaMessageDialog(this, "INF_A002", "User ID not exists.", "Error", JOptionPane.ERROR_MESSAGE);
			else DynaOptionPane.showDynaMessageDialog(this, ex.getLocalizedMessage(), ex, "Error", JOptionPane.ERROR_MESSAGE);
		}
	}

	protected JRootPane createRootPane() {
		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		JRootPane contentPane = new JRootPane();
		// Escape closes the dialog both when the root pane has focus and from anywhere in the
		// window; both bindings call `closeEvent`.
		contentPane.registerKeyboardAction(new ActionListener() {

			public void actionPerformed(ActionEvent actionEvent) {
				closeEvent();
			}
		}, stroke, JComponent.WHEN_FOCUSED);
		contentPane.registerKeyboardAction(new ActionListener() {

			public void actionPerformed(ActionEvent actionEvent) {
				closeEvent();
			}
		}, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
		return contentPane;
	}

	/**
	 * Focuses the user ID field, the same effect as the constructor's window listener.
	 */
	public void windowOpened(java.awt.event.WindowEvent e) {
		getUserIDTextField().requestFocus();
	}
}
