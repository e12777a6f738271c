/*
 * Thrown when the server URL does not match the one the license was activated for.
 */
package ro.dalvetec.licensing.client;

public class LicenseUrlMismatchException extends Exception {

	private static final long serialVersionUID = -6930755791770244659L;

	public LicenseUrlMismatchException(String msg) {
        super(msg);
    }

}
