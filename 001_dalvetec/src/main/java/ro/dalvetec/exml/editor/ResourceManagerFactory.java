package ro.dalvetec.exml.editor;

import ro.dalvetec.exml.editor.xmleditor.search.ResourceManager;
import ro.dalvetec.exml.editor.xmleditor.search.SearchScope;

/**
 * Makes the resource managers that give the documents of a scope (the current file, the project,
 * the opened files, working sets) to an operation on many documents.
 */
public interface ResourceManagerFactory {

  /**
   * @param scope The scope.
   * @param currentSystemId The system ID of the current document, <code>null</code> when none is
   *          open.
   * @param editorManager The editor manager whose editors and project give the documents.
   * @param useEditorContent <code>true</code> to read the opened documents as their editors hold
   *          them, <code>false</code> to read them as they are saved.
   * @return The resource manager of the scope.
   */
  ResourceManager createResourceManager(SearchScope scope, String currentSystemId,
      EditorManager editorManager, boolean useEditorContent);
}
