/*
 * Checked exception thrown when a version string cannot be parsed into MAJOR.MINOR.PATCH form.
 */
package ro.dalvetec.exml.addons;

public class VersionFormatException extends Exception {
	
	public VersionFormatException(String message) {
		super(message);
	}
	
	public VersionFormatException(String message, Throwable cause) {
		super(message, cause);
	}

}
