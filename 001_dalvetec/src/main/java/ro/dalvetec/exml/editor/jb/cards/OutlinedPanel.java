package ro.dalvetec.exml.editor.jb.cards;

/**
 * Outlined panel.
 */
public class OutlinedPanel {}
