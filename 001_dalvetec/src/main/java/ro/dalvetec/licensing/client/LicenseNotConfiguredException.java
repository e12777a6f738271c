/*
 * Thrown when the license server reports that no license is configured.
 */
package ro.dalvetec.licensing.client;

public class LicenseNotConfiguredException extends Exception {

	private static final long serialVersionUID = -856176280183887919L;

	public LicenseNotConfiguredException(String msg) {
        super(msg);
    }

}
