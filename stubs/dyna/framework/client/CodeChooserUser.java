/*
 * Stand-in for the PDM client's CodeChooserUser (the platform is not available here): the callback
 * through which a chooser dialog hands its choice back to the component that opened it.
 */
package dyna.framework.client;

public interface CodeChooserUser {
	/**
	 * Called with the chosen entry. FieldLinkSelect passes (class ouid, object ouid, display name).
	 */
	public void setFieldInCode(String ouid, String value, String name);
}
