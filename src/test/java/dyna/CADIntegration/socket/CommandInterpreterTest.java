/*
 * Sends command lines over the daemon's socket as "Service method 'arg' ..." and reads the reply
 * line. A Probe registered as "Probe" echoes which overload ran and what each argument held, and a
 * callback records what returnFromCAD gets. Each test drains first so a reply left by an earlier
 * test is not read as its own.
 */
package dyna.CADIntegration.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import dyna.adapter.CADForCDMS;
import dyna.adapter.CADPeer;
import dyna.util.SessionManager;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The wire rules, sent over the daemon's socket: quoting, argument count, the list that returnFromCAD gets,
 * and bad lines.
 */
public class CommandInterpreterTest {
	/**
	 * The brackets make empty and spaced arguments visible in the reply.
	 */
	public static class Probe {
		public String echo(String a) {
			return "one[" + a + "]";
		}

		public String echo(String a, String b) {
			return "two[" + a + "][" + b + "]";
		}
	}

	@BeforeClass
	public static void start() throws Exception {
		CADPeer.connect();
		CommandInterpreter.addServiceObject("Probe", new Probe());
	}

	@Test
	public void quotedArgumentsKeepSpacesAndApostrophes() throws Exception {
		CADPeer.drain();
		// An apostrophe inside a word stays in the argument and double spaces are kept, giving two
		// arguments.
		CADPeer.send("Probe echo 'Don't stop' 'a  b'");
		assertEquals("two[Don't stop][a  b]", CADPeer.read());
		// Two quotes with nothing between are one empty argument, so the one-argument echo runs.
		CADPeer.send("Probe echo ''");
		assertEquals("one[]", CADPeer.read());
	}

	@Test
	public void theArgumentCountChoosesTheMethod() throws Exception {
		CADPeer.drain();
		CADPeer.send("Probe echo 'x'");
		assertEquals("one[x]", CADPeer.read());
		CADPeer.send("Probe echo 'x' 'y' 'z'");
		// No echo takes three arguments, so the reply is an error.
		assertTrue(CADPeer.read().startsWith("-ERR Wrong number of arguments"));
	}

	@Test
	public void returnFromCADGetsAllArgumentsAsOneList() throws Exception {
		final ArrayList received = new ArrayList();
		CADForCDMS cad = new CADForCDMS();
		// The line sent later addresses this object by the name given here.
		cad.init(new SessionManager(), "ProbeCAD", "");
		cad.callCADAPI(new ReturnImpl() {
			public void returnFromCAD(ArrayList results) {
				synchronized (received) {
					received.addAll(results);
				}
			}
		}, null, null);
		CADPeer.drain();
		CADPeer.send("ProbeCAD returnFromCAD 'true' 'a b' 'C:\\model.prt'");
		// returnFromCAD sends no reply, so the timed read is expected to give null; it also lets
		// the callback run first.
		assertNull(CADPeer.read(1000));
		synchronized (received) {
			assertEquals(Arrays.asList(new String[] {"true", "a b", "C:\\model.prt"}), received);
		}
	}

	@Test
	public void badLinesAnswerAnErrorAndTheDaemonGoesOn() throws Exception {
		CADPeer.drain();
		// Each bad line gets one error reply, and the last exchange shows the daemon still
		// answers.
		CADPeer.send("Nobody hello");
		assertEquals("-ERR Unknown service: Nobody", CADPeer.read());
		CADPeer.send("CADForCDMS noSuchMethod '1'");
		assertEquals("-ERR Unknown method: noSuchMethod", CADPeer.read());
		CADPeer.send("Probe echo 'unterminated");
		assertTrue(CADPeer.read().startsWith("-ERR"));
		CADPeer.send("Probe echo 'still here'");
		assertEquals("one[still here]", CADPeer.read());
	}
}
