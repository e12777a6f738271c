package ro.dalvetec.exml.workspace.api.ai;

/**
 * The aiaccess provider.
 */
public interface AIAccessProvider {
}
