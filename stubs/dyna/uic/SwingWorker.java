/*
 * Stand-in for the PDM platform's background worker (the platform is not available here).
 */
package dyna.uic;

import javax.swing.SwingUtilities;

/**
 * start() runs construct() on a new thread, then finished() on the event dispatch thread (also
 * when construct() failed).
 */
public abstract class SwingWorker {
	private Thread thread;

	public SwingWorker() {
		thread = new Thread(new Runnable() {
			public void run() {
				try {
					construct();
				} finally {
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							finished();
						}
					});
				}
			}
		}, "SwingWorker");
	}

	public abstract Object construct();

	public void finished() {
	}

	public void start() {
		thread.start();
	}
}
