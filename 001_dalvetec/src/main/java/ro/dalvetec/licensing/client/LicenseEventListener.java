/*
 * Receives license cancellation, removal and text-change events; licenseChanged has an empty
 * default.
 */
package ro.dalvetec.licensing.client;

public interface LicenseEventListener {

    void licenseCancelledByServer(boolean restricted, String message);

    void licenseRemovedByUser();

    default void licenseChanged(String text) {
    };
}
