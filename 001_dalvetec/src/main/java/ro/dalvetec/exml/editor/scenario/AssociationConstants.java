package ro.dalvetec.exml.editor.scenario;

/**
 * Association constants.
 */
public class AssociationConstants {}
