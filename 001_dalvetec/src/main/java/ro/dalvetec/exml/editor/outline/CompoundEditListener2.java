package ro.dalvetec.exml.editor.outline;

/**
 * Compound edit listener2.
 */
public class CompoundEditListener2 {}
