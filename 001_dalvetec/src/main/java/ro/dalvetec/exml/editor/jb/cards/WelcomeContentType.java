package ro.dalvetec.exml.editor.jb.cards;

/**
 * Welcome content type.
 */
public class WelcomeContentType {}
