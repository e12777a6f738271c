package ro.dalvetec.exml.workspace.impl.util;

/**
 * The util access impl.
 */
public class UtilAccessImpl {
}
