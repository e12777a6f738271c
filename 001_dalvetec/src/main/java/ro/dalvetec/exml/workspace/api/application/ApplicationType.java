package ro.dalvetec.exml.workspace.api.application;

/**
 * The application type.
 */
public interface ApplicationType {
}
