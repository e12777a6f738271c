package ro.dalvetec.ecss.webapp.css;

/**
 * The default css processor.
 */
public class DefaultCssProcessor {
}
