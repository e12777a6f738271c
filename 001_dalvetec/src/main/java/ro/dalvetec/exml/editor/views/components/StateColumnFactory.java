package ro.dalvetec.exml.editor.views.components;

/**
 * State column factory.
 */
public class StateColumnFactory {}
