package ro.dalvetec.exml.workspace.api.util;

/**
 * The compare util access.
 */
public interface CompareUtilAccess {
}
