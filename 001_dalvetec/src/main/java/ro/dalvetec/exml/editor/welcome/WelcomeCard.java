package ro.dalvetec.exml.editor.welcome;

/**
 * Welcome card.
 */
public class WelcomeCard {}
