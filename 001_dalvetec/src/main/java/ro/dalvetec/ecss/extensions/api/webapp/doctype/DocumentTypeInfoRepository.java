package ro.dalvetec.ecss.extensions.api.webapp.doctype;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.ecss.webapp.doctype.WebappDocumentTypeInfo;
import ro.dalvetec.exml.editor.DocumentTypeRepository;
import ro.dalvetec.exml.editor.persistance.DocumentTypePO;
import ro.dalvetec.exml.options.Options;

/**
 * Repository for document types, i.e. info objects for document types.
 */
@API(type = APIType.NOT_EXTENDABLE, src = SourceType.PUBLIC)
public class DocumentTypeInfoRepository {
  
  /**
   * The instance can be replaced through setInstance. Both accessors lock on the class, so later
   * getInstance calls see the replacement.
   */
  private static DocumentTypeInfoRepository instance = new DocumentTypeInfoRepository();
  
  public static synchronized DocumentTypeInfoRepository getInstance() {
    return instance;
  }
  
  public static synchronized void setInstance(DocumentTypeInfoRepository repo) {
    instance = repo;
  }
  
  /**
   * Get the document type info with the given key.
   * 
   * @param documentTypeKey The key.
   * 
   * @return The document type info or null if not registered.
   */
  public DocumentTypeInfo getDocumentTypeInfo(String documentTypeKey) {
    DocumentTypePO dt = DocumentTypeRepository.getInstance().getDocumentTypeDescriptor(documentTypeKey);
    // A new wrapper is built on every call, so two calls with the same key return distinct
    // objects.
    return dt != null ? new WebappDocumentTypeInfo(dt) : null;
    
  }

  /**
   * @return All document types load on the server
   */
  public List<DocumentTypeInfo> getAllDocumentTypeInfos() {
    DocumentTypePO[] docTypes = DocumentTypeRepository.getInstance().getDocumentTypeDescriptors();
    List<DocumentTypeInfo> webappDocTypes = new ArrayList<>();
    for (DocumentTypePO documentTypePO : docTypes) {
      // The result keeps the descriptor order of the underlying repository, with one new wrapper
      // per descriptor.
      webappDocTypes.add(new WebappDocumentTypeInfo(documentTypePO));
    }
    return webappDocTypes;
  }
  
  /**
   * @return The error document types
   */
  public List<String> getErrorDocumentTypes() {
    Options options = Options.getInstance();
    options.getObject(null, null);
    return options.getFrameworksOptionsHandler().getErrorDocumentTypes();
  }
  
  /**
   * Remove a registered error document type. 
   * @param oxyFile the error document type
   */
  public void removeErrorDocumentType(File oxyFile) {
    Options.getInstance().getFrameworksOptionsHandler().removeErrorDocumentType(oxyFile);
  }
  
}
