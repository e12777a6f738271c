package ro.dalvetec.exml.workspace.impl;

/**
 * The validation util access impl.
 */
public class ValidationUtilAccessImpl {
}
