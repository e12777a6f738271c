/*
 * Reads the extensions bundle, CSS descriptors or document type of an editor through its document
 * type provider. Each public getter goes through one private lookup and returns null when the
 * editor has no provider or the provider gives no context.
 */
package ro.dalvetec.exml.editor;

import ro.dalvetec.ecss.extensions.api.ExtensionsBundle;
import ro.dalvetec.ecss.persistance.CSSDescriptorPO;
import ro.dalvetec.exml.editor.persistance.DocumentTypePO;
import ro.dalvetec.exml.editor.xmleditor.DocumentTypeProvider;

public class DocumentTypeLookup {

  public static ExtensionsBundle getExtensionsBundle(EditorContext editorAccess) {
    XmlEditorContext documentTypeInfo = getDocumentTypeInfo(editorAccess);
    return (documentTypeInfo != null? documentTypeInfo.getExtensionsBundle() : null);
  }
  
  public static CSSDescriptorPO[] getCssDescriptors(EditorContext editorAccess) {
    XmlEditorContext documentTypeInfo = getDocumentTypeInfo(editorAccess);
    return (documentTypeInfo != null? documentTypeInfo.getCSSDescriptors() : null);
  }
  
  public static DocumentTypePO getDocumentType(EditorContext editorAccess) {
    XmlEditorContext documentTypeInfo = getDocumentTypeInfo(editorAccess);
    return (documentTypeInfo != null? documentTypeInfo.getDocumentType() : null);
  }

  private static XmlEditorContext getDocumentTypeInfo(EditorContext editorAccess) {
    XmlEditorContext documentTypeInfo = null;
    
    // The editor access itself must be non-null. Only the provider may be missing.
    final DocumentTypeProvider documentTypeProvider = editorAccess.getDocumentTypeProvider();
    if (documentTypeProvider != null) {
      documentTypeInfo = documentTypeProvider.getDocumentTypeContext();
    }
    return documentTypeInfo;
  }
}
