package ro.dalvetec.exml.workspace.api.editor.page.text;

/**
 * The text popup menu customizer.
 */
public class TextPopupMenuCustomizer {
}
