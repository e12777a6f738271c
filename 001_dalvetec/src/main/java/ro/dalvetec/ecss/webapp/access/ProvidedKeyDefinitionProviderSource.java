package ro.dalvetec.ecss.webapp.access;

/**
 * The provided key definition provider source.
 */
public class ProvidedKeyDefinitionProviderSource {
}
