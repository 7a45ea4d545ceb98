package dyna.CADIntegration.ui.component.swing;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * Progress of a file upload or download. The caller sets the total byte count with
 * setMaximumSize(int) and the transfer callback reports each block with addSize(int), usually from
 * a worker thread.
 */
public class FileTransferDialog extends JDialog {

	private JProgressBar progressBar;
	private JLabel sizeLabel;

	private int maximum = 0;
	private int current = 0;

	public FileTransferDialog(Frame owner, boolean modal) {
		super(owner, "File Transfer", modal);
		initialize();
	}

	public FileTransferDialog(Dialog owner, boolean modal) {
		super(owner, "File Transfer", modal);
		initialize();
	}

	private void initialize() {
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		setResizable(false);

		progressBar = new JProgressBar(0, 1);
		progressBar.setStringPainted(true);
		sizeLabel = new JLabel(" ");

		JPanel panel = new JPanel(new BorderLayout(0, 5));
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		panel.add(sizeLabel, BorderLayout.NORTH);
		panel.add(progressBar, BorderLayout.CENTER);
		setContentPane(panel);
		setSize(320, 100);
	}

	/**
	 * Sets the total byte count and starts again from 0.
	 */
	public void setMaximumSize(int totalBytes) {
		synchronized (this) {
			maximum = totalBytes;
			current = 0;
		}
		update();
	}

	/**
	 * Adds the bytes of one transferred block.
	 */
	public void addSize(int bytes) {
		synchronized (this) {
			current += bytes;
		}
		update();
	}

	private void update() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				int max;
				int cur;
				synchronized (FileTransferDialog.this) {
					max = maximum;
					cur = current;
				}
				sizeLabel.setText(cur + " / " + max + " bytes");
				progressBar.setMaximum(Math.max(max, 1));
				progressBar.setValue(Math.min(cur, Math.max(max, 1)));
			}
		});
	}
}
