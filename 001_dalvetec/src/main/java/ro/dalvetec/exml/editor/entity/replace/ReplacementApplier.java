package ro.dalvetec.exml.editor.entity.replace;

/**
 * Replacement applier.
 */
public class ReplacementApplier {}
