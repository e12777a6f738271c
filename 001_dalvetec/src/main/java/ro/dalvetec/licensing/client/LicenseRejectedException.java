/*
 * Thrown when the license server rejects a license details request.
 */
package ro.dalvetec.licensing.client;

public class LicenseRejectedException extends Exception {

	private static final long serialVersionUID = -23684744514614162L;

	public LicenseRejectedException(String msg) {
        super(msg);
    }
}
