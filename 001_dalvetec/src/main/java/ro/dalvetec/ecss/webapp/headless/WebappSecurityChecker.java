package ro.dalvetec.ecss.webapp.headless;

/**
 * The webapp security checker.
 */
public class WebappSecurityChecker {
}
