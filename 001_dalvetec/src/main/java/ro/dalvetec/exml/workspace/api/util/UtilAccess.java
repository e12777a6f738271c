package ro.dalvetec.exml.workspace.api.util;

/**
 * The util access.
 */
public interface UtilAccess {
}
