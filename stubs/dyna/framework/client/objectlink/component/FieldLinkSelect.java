/*
 * Stand-in for the PDM client's object-link chooser (the platform is not available here): the same
 * chooser as dyna.framework.client.FieldLinkSelect, which it opens.
 */
package dyna.framework.client.objectlink.component;

import dyna.framework.client.CodeChooserUser;

import java.awt.Component;
import java.awt.Window;

public class FieldLinkSelect {
	/**
	 * Opens a modeless chooser over the objects of classOuid; the chosen object goes to
	 * callback.setFieldInCode(class ouid, object ouid, display name).
	 */
	public static void showModallessDialog(Window owner, Component invoker, String classOuid, String action, CodeChooserUser callback) {
		dyna.framework.client.FieldLinkSelect.showModallessDialog(owner, invoker, classOuid, action, callback);
	}
}
