package ro.dalvetec.exml.editor.pagetext;

/**
 * The syntax text editor.
 */
public interface SyntaxTextEditor {
}
