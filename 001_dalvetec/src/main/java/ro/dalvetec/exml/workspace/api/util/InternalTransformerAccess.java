package ro.dalvetec.exml.workspace.api.util;

/**
 * The internal transformer access.
 */
public interface InternalTransformerAccess {
}
