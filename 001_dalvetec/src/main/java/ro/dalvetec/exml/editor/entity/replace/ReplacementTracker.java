package ro.dalvetec.exml.editor.entity.replace;

/**
 * Replacement tracker.
 */
public class ReplacementTracker {}
