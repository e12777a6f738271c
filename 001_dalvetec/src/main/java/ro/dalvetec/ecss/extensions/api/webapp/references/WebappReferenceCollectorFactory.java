package ro.dalvetec.ecss.extensions.api.webapp.references;

/**
 * The webapp reference collector factory.
 */
public class WebappReferenceCollectorFactory {
}
