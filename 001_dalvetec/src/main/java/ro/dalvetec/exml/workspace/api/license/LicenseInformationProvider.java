package ro.dalvetec.exml.workspace.api.license;

/**
 * The license information provider.
 */
public interface LicenseInformationProvider {
}
