package ro.dalvetec.exml.workspace.api.editor.page.design;

import ro.dalvetec.exml.workspace.api.editor.page.WSEditorPage;

/**
 * The design page of an editor (the schema diagram of an XSD, the diagram of other documents) as
 * the plug-ins see it: a page of the editor, with its read-only state, editable state and focus.
 */
public interface WSDesignEditorPage extends WSEditorPage {
}
