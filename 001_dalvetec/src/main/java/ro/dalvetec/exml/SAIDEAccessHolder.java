package ro.dalvetec.exml;

/**
 * Holds the editor access of the standalone application.
 */
public final class SAIDEAccessHolder {
}
