/*
 * Supplies the user-facing texts that the license client puts into error messages and exceptions;
 * several return Object and are used through their string form.
 */
package ro.dalvetec.licensing.client;

public interface LicenseMessages {

    Object getUrlMismatchMessage();

    String getRejectedPrefix();
  
    
    String getObtainFailedMessage();

    String getMaxLicensesMessage();

    Object getRejectedTitle();

    Object getDeactivatedMessage();

    Object getUnknownResponseMessage();

    Object getNotConfiguredMessage();

    Object getNoResponseMessage();
    
}
