package ro.dalvetec.ecss.webapp.access;

/**
 * The key definition provider source.
 */
public interface KeyDefinitionProviderSource {
}
