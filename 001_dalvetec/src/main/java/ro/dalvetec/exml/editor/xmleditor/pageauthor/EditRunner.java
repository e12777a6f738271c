package ro.dalvetec.exml.editor.xmleditor.pageauthor;

/**
 * The edit runner.
 */
public class EditRunner {
}
