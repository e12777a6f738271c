package ro.dalvetec.exml.editor.welcome;

/**
 * Welcome panel.
 */
public class WelcomePanel {}
