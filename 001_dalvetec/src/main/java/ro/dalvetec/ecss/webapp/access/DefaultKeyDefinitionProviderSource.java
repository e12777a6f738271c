package ro.dalvetec.ecss.webapp.access;

/**
 * The source of DITA key definitions that the web author uses while no plug-in provides its own
 * key definition manager: the keys of the maps themselves.
 */
public class DefaultKeyDefinitionProviderSource implements KeyDefinitionProviderSource {
}
