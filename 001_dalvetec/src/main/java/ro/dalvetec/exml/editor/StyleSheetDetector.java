package ro.dalvetec.exml.editor;

/**
 * The style sheet detector.
 */
public class StyleSheetDetector {
}
