package ro.dalvetec.exml.editor.results;

/**
 * Svg viewer frame.
 */
public class SvgViewerFrame {}
