package ro.dalvetec.exml.editor.xslt.refactor;

/**
 * Extraction ui.
 */
public interface ExtractionUi {}
