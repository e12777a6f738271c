package ro.dalvetec.ecss.webapp.access;

/**
 * The default key definition provider source.
 */
public class DefaultKeyDefinitionProviderSource {
}
