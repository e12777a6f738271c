package ro.dalvetec.exml.editor;

/**
 * The style sheet node.
 */
public class StyleSheetNode {
}
