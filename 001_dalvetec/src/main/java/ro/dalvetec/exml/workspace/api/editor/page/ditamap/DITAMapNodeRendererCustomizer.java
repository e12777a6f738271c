package ro.dalvetec.exml.workspace.api.editor.page.ditamap;

/**
 * The ditamap node renderer customizer.
 */
public interface DITAMapNodeRendererCustomizer {
}
