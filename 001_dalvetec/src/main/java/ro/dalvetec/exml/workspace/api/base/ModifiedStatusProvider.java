package ro.dalvetec.exml.workspace.api.base;

/**
 * The modified status provider.
 */
public interface ModifiedStatusProvider {
}
