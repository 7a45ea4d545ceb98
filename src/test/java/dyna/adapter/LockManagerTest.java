/*
 * Tests the lock manager opened by lockModel for an assembly. Before each test, SaveModelTest
 * saves a new assembly with two parts, and the three ouids are kept in fields. Each test ticks the
 * model's Lock box, may apply it to the sub-models, and confirms; it then checks the check-out
 * state of the files on the server through holders. Another user is played by logging in as
 * designer or viewer, or by swapping CADConstant.userID around a single check-out. The default
 * login is always restored in a finally block.
 */
package dyna.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import dyna.CADIntegration.CADConstant;
import dyna.CADIntegration.CADUtils;
import dyna.CADIntegration.ui.LockManager;
import dyna.framework.client.DynaMOAD;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The lock manager (lockModel): checking out a model and its sub-models, cancelling the check-outs,
 * and the rule that refuses a lock. The assembly and its two parts are saved first through the save
 * window, as SaveModelTest does.
 */
public class LockManagerTest {
	/** the label of the button that copies the model's lock onto the sub-models (Apply to sub-models) */
	private static final String APPLY = "\ud558\uc704\ubaa8\ub378\uc5d0 \uc801\uc6a9";

	/**
	 * These are set again for each test by saveAssembly.
	 */
	private String tag;
	private String asm;
	private String p1;
	private String p2;

	@Before
	public void saveAssembly() throws Exception {
		CADPeer.logIn();
		tag = SaveModelTest.tag();
		SaveModelTest.saveNew(tag);
		asm = SaveModelTest.ouidOf(tag + "asm.SLDASM");
		p1 = SaveModelTest.ouidOf(tag + "p1.SLDPRT");
		p2 = SaveModelTest.ouidOf(tag + "p2.SLDPRT");
	}

	@After
	public void logOut() throws Exception {
		// a failed test leaves its window open
		CADPeer.logOut(new Class[] {LockManager.class});
	}

	@Test
	public void lockingWithTheSubModelsChecksOutAllThreeAndUnlockingFreesThemForAnotherUser() throws Exception {
		Window manager = open();
		// The sub-model table lists only the two parts, not the assembly itself.
		assertEquals(tag + "p1.SLDPRT " + tag + "p2.SLDPRT ", OpenModelTest.column(manager, "Model Name"));
		assertEquals("false false ", OpenModelTest.column(manager, "Lock"));
		tick(manager);
		CADPeer.click(manager, APPLY);
		OpenModelTest.settle();
		assertEquals("true true ", OpenModelTest.column(manager, "Lock"));
		confirm(manager);
		// Every file is held by the current user: three of three for the assembly and one of one
		// for each part.
		assertEquals(mine(3) + "3/3 " + mine(1) + "1/1 " + mine(1) + "1/1 ", holders());

		// Reopening shows that the lock was kept. Ticking now unticks the box, and Apply copies
		// the unlock to the parts.
		manager = open();
		assertTrue(lockBox(manager).isSelected());
		assertEquals("true true ", OpenModelTest.column(manager, "Lock"));
		assertEquals("true true ", OpenModelTest.column(manager, "Checked-Out"));
		tick(manager);
		CADPeer.click(manager, APPLY);
		confirm(manager);
		assertEquals("0/3 0/1 0/1 ", holders());

		// The next lock only succeeds if the unlock above really freed the files for another user.
		// The finally block logs back in as the default user so that logOut and later tests run as
		// that user.
		CADPeer.logIn("designer", "designer");
		try {
			manager = open();
			assertFalse(lockBox(manager).isSelected());
			assertEquals("false false ", OpenModelTest.column(manager, "Checked-Out"));
			tick(manager);
			CADPeer.click(manager, APPLY);
			confirm(manager);
			assertEquals("designer designer designer 3/3 designer 1/1 designer 1/1 ", holders());
		} finally {
			CADPeer.logIn();
		}
	}

	@Test
	public void aLockIsRefusedForAModelNotWorkingWithoutRightsOrCheckedOutByAnother() throws Exception {
		// The status is saved so it can be restored once the RLS case has been checked.
		String status = DynaMOAD.dos.getStatus(asm);
		OpenModelTest.set(asm, "md$status", "RLS");
		Window manager = open();
		tick(manager);
		CADPeer.answer("You can not lock this model because you don't have ownership of it.", "OK");
		OpenModelTest.settle();
		assertFalse(lockBox(manager).isSelected());
		OpenModelTest.set(asm, "md$status", status);

		// a sub-model checked out by another user stays unlocked, ticked by hand or with the model
		SaveModelTest.checkOutAs("designer", p1);
		// Row 0 is p1, which is now checked out by designer. Double-clicking it tries to lock it
		// and is refused.
		doubleClickRow(manager, 0);
		CADPeer.answer("This model was Checked-out by other user.", "OK");
		OpenModelTest.settle();
		tick(manager);
		CADPeer.click(manager, APPLY);
		OpenModelTest.settle();
		// After Apply, p1 stays unlocked and only p2 is locked.
		assertEquals("false true ", OpenModelTest.column(manager, "Lock"));
		// Disposing without confirming leaves nothing checked out for the next step.
		CADPeer.dispose(manager);

		SaveModelTest.checkOutAs("designer", asm);
		manager = open();
		tick(manager);
		CADPeer.answer("This model was Checked-out by other user.", "OK");
		OpenModelTest.settle();
		assertFalse(lockBox(manager).isSelected());
		CADPeer.dispose(manager);

		// The viewer account gets the same ownership refusal for a model that is otherwise free.
		CADPeer.logIn("viewer", "viewer");
		try {
			manager = open();
			tick(manager);
			CADPeer.answer("You can not lock this model because you don't have ownership of it.", "OK");
			CADPeer.dispose(manager);
		} finally {
			CADPeer.logIn();
		}
	}

	@Test
	public void unlockingCancelsOnlyTheCurrentUsersCheckOuts() throws Exception {
		// the assembly's CAD file is checked out by this user, its BOM file by another user
		ArrayList files = DynaMOAD.dos.listFile(asm);
		// The box shows as locked because the user holds one of the files. Unticking and
		// confirming must release only that file.
		DynaMOAD.dos.checkoutFile(asm, (HashMap) files.get(0));
		checkOutFileAs("designer", (HashMap) files.get(2));
		Window manager = open();
		assertTrue(lockBox(manager).isSelected());
		tick(manager);
		confirm(manager);
		files = DynaMOAD.dos.listFile(asm);
		assertFalse(CADUtils.isCheckedOut((HashMap) files.get(0)));
		assertTrue(CADUtils.isCheckedOut((HashMap) files.get(2)));
		assertEquals("designer", ((HashMap) files.get(2)).get("md$user.id"));
	}

	@Test
	public void theWarningListsOwnCheckOutsAsAlreadyAndAnotherUsersWithTheOwner() throws Exception {
		// the assembly's CAD file is free, its preview checked out by this user, its BOM file by another user
		ArrayList files = DynaMOAD.dos.listFile(asm);
		// Because one file is held by another user, the confirm below raises the warning and the
		// window stays open until OK is pressed.
		DynaMOAD.dos.checkoutFile(asm, (HashMap) files.get(1));
		checkOutFileAs("designer", (HashMap) files.get(2));
		Window manager = open();
		tick(manager);
		CADPeer.click((AbstractButton) CADPeer.findAll(manager, AbstractButton.class).get(0));
		String shown = CADPeer.answer("You can not lock this model", "OK");
		// The user's own check-out is listed as already checked out, and the other user's with the
		// owner's name and id.
		assertTrue(shown, shown.indexOf("Already checked-out Model\n" + tag + "asm.SLDASM\nOther user checked-out Model\n" + tag
				+ "asm.SLDASM : Designer(designer)") > -1);
		assertTrue(CADPeer.closes(manager));
	}

	@Test
	public void aModelAndASubModelWithoutFilesAreListedAndLockedWithTheOthers() throws Exception {
		// Both models come from KeyInTest.model, so neither has files of its own.
		String bare = KeyInTest.model("Solidworks Assembly", tag + "bare.SLDASM");
		String empty = KeyInTest.model("Solidworks Part", tag + "empty.SLDPRT");
		DynaMOAD.dos.link(bare, p1, null);
		DynaMOAD.dos.link(bare, empty, null);
		CADPeer.send("CADForCDMS lockModel '1' '" + bare + "'");
		Window manager = CADPeer.waitForWindow(LockManager.class);
		assertEquals(tag + "p1.SLDPRT " + tag + "empty.SLDPRT ", OpenModelTest.column(manager, "Model Name"));
		tick(manager);
		CADPeer.click(manager, APPLY);
		OpenModelTest.settle();
		assertEquals("true true ", OpenModelTest.column(manager, "Lock"));
		confirm(manager);
		// holders still reports the original assembly and parts. Only p1, shared with bare, ends
		// up checked out, by this user.
		assertEquals("0/3 " + mine(1) + "1/1 0/1 ", holders());
	}

	private void checkOutFileAs(String user, HashMap file) throws Exception {
		// CADConstant.userID is swapped so the check-out is made under the given user's id. The
		// finally block restores it even if the check-out throws.
		String me = CADConstant.userID;
		CADConstant.userID = user;
		try {
			DynaMOAD.dos.checkoutFile(asm, file);
		} finally {
			CADConstant.userID = me;
		}
	}

	private Window open() throws Exception {
		CADPeer.send("CADForCDMS lockModel '1' '" + asm + "'");
		return CADPeer.waitForWindow(LockManager.class);
	}

	private static JCheckBox lockBox(Window manager) {
		return (JCheckBox) CADPeer.find(manager, "Lock");
	}

	/** ticks or unticks the model's Lock box */
	private static void tick(Window manager) throws Exception {
		CADPeer.click(manager, "Lock");
	}

	/** Confirm (the tool bar's first button); the window closes */
	private static void confirm(Window manager) throws Exception {
		CADPeer.click((AbstractButton) CADPeer.findAll(manager, AbstractButton.class).get(0));
		assertTrue(CADPeer.closes(manager));
	}

	private static void doubleClickRow(Window manager, final int row) throws Exception {
		final JTable table = (JTable) CADPeer.findAll(manager, JTable.class).get(0);
		// invokeLater returns at once, so the test can go on to answer the message box that the
		// double-click may bring up.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				table.setRowSelectionInterval(row, row);
				Rectangle cell = table.getCellRect(row, 2, true);
				// This sends a two-click MOUSE_CLICKED event 5 pixels inside the row's cell in
				// column 2.
				table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, cell.x + 5, cell.y + 5, 2, false,
						MouseEvent.BUTTON1));
			}
		});
	}

	/** for the assembly and its parts: the holders of their checked-out files, and how many of their files are checked out */
	private String holders() throws Exception {
		// Only the saved assembly and its two parts are reported, in this order.
		String[] models = {asm, p1, p2};
		StringBuffer shown = new StringBuffer();
		for (int m = 0; m < models.length; m++) {
			ArrayList files = DynaMOAD.dos.listFile(models[m]);
			int held = 0;
			for (int i = 0; i < files.size(); i++) {
				HashMap file = (HashMap) files.get(i);
				if (CADUtils.isCheckedOut(file)) {
					shown.append(file.get("md$user.id")).append(' ');
					held++;
				}
			}
			// Each model ends with held/total; for example, an assembly with all three files
			// checked out gives 3/3.
			shown.append(held).append('/').append(files.size()).append(' ');
		}
		return shown.toString();
	}

	/**
	 * Repeats the current user id once per file, each followed by a space, in the same form that
	 * holders uses.
	 */
	private static String mine(int files) {
		StringBuffer shown = new StringBuffer();
		for (int i = 0; i < files; i++)
			shown.append(CADConstant.userID).append(' ');
		return shown.toString();
	}
}
