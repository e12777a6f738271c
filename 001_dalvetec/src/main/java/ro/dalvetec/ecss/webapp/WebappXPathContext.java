package ro.dalvetec.ecss.webapp;

/**
 * The webapp x path context.
 */
public class WebappXPathContext {
}
