package ro.dalvetec.ecss.webapp;

/**
 * The url change listener.
 */
public class UrlChangeListener {
}
