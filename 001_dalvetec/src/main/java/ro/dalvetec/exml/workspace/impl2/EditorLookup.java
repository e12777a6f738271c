package ro.dalvetec.exml.workspace.impl2;

import java.net.URL;
import java.util.Optional;

import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.exml.workspace.api.editor.WSEditor;

/**
 * Looks up editor implementations given an editor page or document URL. 
 */
interface EditorLookup {

	/**
	 * Track the lifecycle of an editor page host.
	 * 
	 * @param editor The editor page host.
	 */
	void editorOpened(EditorPageHost editor);

	/**
	 * Given an editor page host, return the corresponding WSEditor, if available.
	 * 
	 * @param editor Editor page host.
	 * 
	 * @return An optional containing the corresponding WSEditor (if available).
	 */
	Optional<WSEditor> getEditor(EditorPageHost editor);

	/**
	 * Given an document URL, find the corresponding WSEditor, if available.
	 * 
	 * @param url Document URL.
	 * 
	 * @return An optional containing the WSEditor (if available).
	 */
	Optional<WSEditor> findEditorByURL(URL url);

}
