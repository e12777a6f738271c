/*
 * Enumerates three user roles, each with a lowercase label; fromLabel maps labels back, treating
 * anything unrecognised, null included, as EDITOR.
 */
package ro.dalvetec.exml.addons;

public enum UserRole {
	EDITOR("editor"),
	DEVELOPER("developer"),
	AUTHOR("author");
	
	private String label;

	private UserRole(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}
	
	public static UserRole fromLabel(String label) {
		if ("author".equals(label)) {
			return AUTHOR;
		} else if("developer".equals(label)) {
			return DEVELOPER;
		} else {
			return EDITOR;
		}
	}
}
