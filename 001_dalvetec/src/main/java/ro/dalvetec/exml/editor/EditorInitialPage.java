package ro.dalvetec.exml.editor;

/**
 * The editor initial page.
 */
public class EditorInitialPage {
}
