/*
 * Stand-in for the PDM client's start in daemon mode (the platform is not available here): it fills
 * DynaMOAD's services with the stand-ins, builds the CAD data model, opens the session, registers
 * CADForCDMS and listens for the CAD on a socket. It makes the local folder for models (cdms setting
 * defaultpath) when it is missing.
 *
 * Settings (system properties): dyna.session.id (default 1), dyna.cad.host (default 127.0.0.1),
 * dyna.cad.port (default 7777; 0 takes any free port).
 */
package dyna.framework;

import dyna.CADIntegration.CADConstant;
import dyna.CADIntegration.socket.CommandInterpreter;
import dyna.adapter.CADForCDMS;
import dyna.framework.client.DynaMOAD;
import dyna.framework.editor.modeler.ObjectModelingConstruction;
import dyna.framework.service.acl.ACLImpl;
import dyna.framework.service.aus.AUSImpl;
import dyna.framework.service.dfw.DFWImpl;
import dyna.framework.service.dos.DOSImpl;
import dyna.framework.service.dss.DSSImpl;
import dyna.framework.service.msr.MSRImpl;
import dyna.framework.service.nds.NDSImpl;
import dyna.framework.service.wfm.WFMImpl;
import dyna.util.SessionManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import javax.swing.SwingUtilities;

public class Client {
	public static CADDaemon cadDaemon = null;

	public static void main(String[] args) throws Exception {
		DynaMOAD.dos = new DOSImpl();
		DynaMOAD.nds = new NDSImpl();
		DynaMOAD.dss = new DSSImpl();
		DynaMOAD.acl = new ACLImpl();
		DynaMOAD.aus = new AUSImpl();
		DynaMOAD.dfw = new DFWImpl();
		DynaMOAD.wfm = new WFMImpl();
		DynaMOAD.msr = new MSRImpl();
		DynaMOAD.isDeamonMode = true;

		try {
			ObjectModelingConstruction.buildCADModels();
		} catch (Exception e) {
			System.out.println("Building the CAD models failed: " + e);
			e.printStackTrace(System.out);
		}

		// The local folder for models (cdms setting defaultpath), as the client's installation makes it.
		String modelFolder = (String) CADConstant.properties.get("defaultpath");
		if (modelFolder != null && !modelFolder.equals(""))
			new File(modelFolder).mkdirs();

		SessionManager sessionManager = new SessionManager();
		sessionManager.openSession(System.getProperty("dyna.session.id", "1"));

		CADForCDMS cad = new CADForCDMS();
		cad.init(sessionManager, "CADForCDMS", "CADForCDMS");
		System.out.println();

		String host = System.getProperty("dyna.cad.host", "127.0.0.1");
		int port = Integer.parseInt(System.getProperty("dyna.cad.port", "7777"));
		cadDaemon = new CADDaemon(host, port);
		cadDaemon.start();
		System.out.println("CAD daemon listening on " + host + ":" + cadDaemon.getPort());
	}

	/**
	 * Serves one connected CAD at a time: each line it sends goes to CommandInterpreter, and a String
	 * answer goes back as one line.
	 */
	public static class CADDaemon extends Thread {
		private ServerSocket serverSocket;
		private CADWriter writer = null;

		public CADDaemon(String host, int port) throws IOException {
			super("CAD daemon");
			serverSocket = new ServerSocket(port, 50, InetAddress.getByName(host));
		}

		public int getPort() {
			return serverSocket.getLocalPort();
		}

		/**
		 * The writer to the connected CAD, or null when no CAD is connected. Each flushed message
		 * ends in a newline.
		 */
		public synchronized BufferedWriter getBufferdSocketWriter() {
			return writer;
		}

		private synchronized void setWriter(CADWriter writer) {
			this.writer = writer;
		}

		public void run() {
			while (!serverSocket.isClosed()) {
				Socket socket = null;
				try {
					socket = serverSocket.accept();
				} catch (IOException e) {
					if (!serverSocket.isClosed())
						System.out.println("CAD daemon: accept failed: " + e);
					continue;
				}
				serve(socket);
			}
		}

		/**
		 * Runs the command on the Swing event thread, where the windows it opens and changes live; a
		 * modal dialog it shows keeps the events going until it closes.
		 */
		private String execute(final String line) {
			final String[] result = new String[1];
			try {
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						result[0] = CommandInterpreter.execute(line);
					}
				});
			} catch (Exception e) {
				return "-ERR " + e;
			}
			return result[0];
		}

		private void serve(Socket socket) {
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
				CADWriter cadWriter = new CADWriter(new OutputStreamWriter(socket.getOutputStream(), "UTF-8"));
				setWriter(cadWriter);
				String line;
				while ((line = reader.readLine()) != null) {
					String result = execute(line);
					if (result != null)
						cadWriter.writeMessage(result);
				}
			} catch (IOException e) {
				System.out.println("CAD daemon: connection lost: " + e);
			} finally {
				setWriter(null);
				try {
					socket.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * A writer whose flush ends the message with a newline when it does not end with one yet, so the
	 * CAD reads one message a line. Writes from the daemon and the Swing thread do not mix within a call.
	 */
	private static class CADWriter extends BufferedWriter {
		private char last = '\n';

		CADWriter(Writer out) {
			super(out);
		}

		public void write(int c) throws IOException {
			synchronized (lock) {
				super.write(c);
				last = (char) c;
			}
		}

		public void write(char[] chars, int off, int len) throws IOException {
			synchronized (lock) {
				super.write(chars, off, len);
				if (len > 0)
					last = chars[off + len - 1];
			}
		}

		public void write(String s, int off, int len) throws IOException {
			synchronized (lock) {
				super.write(s, off, len);
				if (len > 0)
					last = s.charAt(off + len - 1);
			}
		}

		public void flush() throws IOException {
			synchronized (lock) {
				if (last != '\n')
					write('\n');
				super.flush();
			}
		}

		void writeMessage(String message) throws IOException {
			synchronized (lock) {
				write(message);
				flush();
			}
		}
	}
}
