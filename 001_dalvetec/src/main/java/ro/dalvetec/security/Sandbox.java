package ro.dalvetec.security;

/**
 * TODO
 */
public class Sandbox {
}
