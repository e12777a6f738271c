package ro.dalvetec.exml.workspace.api.ai;

/**
 * The aiaccess.
 */
public interface AIAccess {
}
