/*
 * Describes one folder of operation descriptors together with the dependency files used to
 * translate them and the document types given to each operation loaded from the folder.
 */
package ro.dalvetec.exml.xmlrefactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.exml.editor.persistance.DocumentTypePO;

public class OperationLocation {

  /**
   * The location of the operation.
   */
  private File folder;
  /**
   * External dependencies.
   */
  private File[] dependencyFiles;
  
  /**
   * Target document type's.
   */
  private List<DocumentTypePO> documentTypes;

  public OperationLocation(File folder, File[] dependencyFiles) {
    this.folder = folder;
    this.dependencyFiles = dependencyFiles;
  }

  public File getFolder() {
    return folder;
  }

  public File[] getDependencyFiles() {
    return dependencyFiles;
  }
  
  public List<DocumentTypePO> getDocumentTypes() {
    return documentTypes;
  }
  
  /**
   * The list is created on first add, so getDocumentTypes returns null until then.
   */
  public void addDocumentType(DocumentTypePO dt) {
    if(documentTypes == null) {
      documentTypes = new ArrayList<DocumentTypePO>();
    }
    documentTypes.add(dt);
  }
}
