package ro.dalvetec.exml.editor.quickfix;

/**
 * Apply default quick fixes.
 */
public class ApplyDefaultQuickFixes {}
