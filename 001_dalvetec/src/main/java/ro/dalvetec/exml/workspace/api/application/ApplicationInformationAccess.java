package ro.dalvetec.exml.workspace.api.application;

/**
 * The application information access.
 */
public interface ApplicationInformationAccess {
}
