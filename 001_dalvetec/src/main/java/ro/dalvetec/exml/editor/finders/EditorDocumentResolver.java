package ro.dalvetec.exml.editor.finders;

import java.io.IOException;

import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.EditorHandle;
import ro.dalvetec.exml.editor.MimeTypeUtil;
import ro.dalvetec.exml.resource.DocumentResource;
import ro.dalvetec.exml.resource.EditorDocumentResource;
import ro.dalvetec.exml.resource.SAUrlDocumentResource;

/**
 * Document resolver that uses the editor manager and the SA URL Connection.
 *
 */
public class EditorDocumentResolver extends DocumentResolver {
  /**
   * The editor manager.
   */
  private final DitaMapEditorManager editorManager;
  
  /**
   * @param editorManager The editor manager.
   */
  public EditorDocumentResolver(DitaMapEditorManager editorManager) {
    this.editorManager = editorManager;
  }

  /**
   * 
   * @param systemID The Document system ID.
   * @param contentType The Document content type.
   * @param highlightSyntax <code>true</code> to highlight the syntax.
   * @param validateOnLoad <code>true</code> to validate when loading the document.
   * @param noIndent <code>true</code> to not indent while loading the document.
   * @param useEditor <code>true</code> to use the loaded editor for the document, if any.
   */
  @Override
  public DocumentResource getDocumentInfo(String systemID, String contentType, boolean highlightSyntax, boolean validateOnLoad, boolean noIndent, boolean useEditor) throws IOException {
    DocumentResource docInfo = null;
    
    EditorHandle editor = null;
    // An open editor is consulted only when useEditor is true and a manager exists. Its loaded
    // content wins over both the cache and the URL.
    if(this.editorManager != null && useEditor) {
      editor = this.editorManager.getEditor(systemID);
    }
    // An editor that exists but is not loaded falls through to loading from the system ID.
    if(editor != null && editor.isLoaded()) {
      // Editor-backed resources are never cached.
      docInfo = new EditorDocumentResource(editor.getEditor(false));
      docInfo.setNoIndent(noIndent);
    } else {
      // The content type falls back to the MIME type of the system ID, then to "text/xml".
      if(contentType == null) {
        contentType = MimeTypeUtil.getMimeType(systemID);
        if(contentType == null) {
          contentType = "text/xml";
        }
      }
      
      // A cached resource is returned as is. The content type, highlightSyntax, validateOnLoad and
      // noIndent of this call are not applied to it.
      docInfo = this.getCached(systemID);
      if(docInfo == null) {
        docInfo = new SAUrlDocumentResource(systemID, contentType, false, highlightSyntax, validateOnLoad);
        docInfo.setNoIndent(noIndent);
        
        // Cache the found document
        this.cache(systemID, docInfo);
      }
    }
    
    return docInfo;
  }
}
