package ro.dalvetec.exml.workspace.api.editor.page.ditamap;

/**
 * The ditamap popup menu customizer.
 */
public interface DITAMapPopupMenuCustomizer {
}
