package ro.dalvetec.exml.editor.finders;

/**
 * Abstract xml finder.
 */
public class AbstractXmlFinder {}
