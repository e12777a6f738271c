package ro.dalvetec.ecss.webapp;

/**
 * The webapp security manager.
 */
public class WebappSecurityManager {
}
