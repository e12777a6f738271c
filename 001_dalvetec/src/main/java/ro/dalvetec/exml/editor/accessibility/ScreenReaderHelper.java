package ro.dalvetec.exml.editor.accessibility;

/**
 * Screen reader helper.
 */
public class ScreenReaderHelper {}
