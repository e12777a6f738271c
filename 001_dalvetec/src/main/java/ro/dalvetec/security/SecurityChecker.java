package ro.dalvetec.security;

/**
 * TODO
 */
public class SecurityChecker {
}
