package ro.dalvetec.ecss.webapp.security;

/**
 * The webapp security checker.
 */
public class WebappSecurityChecker {
}
