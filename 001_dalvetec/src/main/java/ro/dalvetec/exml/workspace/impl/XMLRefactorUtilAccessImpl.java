package ro.dalvetec.exml.workspace.impl;

/**
 * The xmlrefactor util access impl.
 */
public class XMLRefactorUtilAccessImpl {
}
