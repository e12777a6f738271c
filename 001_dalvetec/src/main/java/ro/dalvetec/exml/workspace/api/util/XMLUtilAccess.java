package ro.dalvetec.exml.workspace.api.util;

/**
 * The xmlutil access.
 */
public interface XMLUtilAccess {
}
