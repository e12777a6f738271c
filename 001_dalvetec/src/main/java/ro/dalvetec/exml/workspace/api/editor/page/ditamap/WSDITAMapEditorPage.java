package ro.dalvetec.exml.workspace.api.editor.page.ditamap;

/**
 * The wsditamap editor page.
 */
public interface WSDITAMapEditorPage {
}
