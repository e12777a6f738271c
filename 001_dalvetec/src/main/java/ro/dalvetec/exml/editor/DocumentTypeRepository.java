package ro.dalvetec.exml.editor;

import java.util.Optional;

import java.util.Set;
import ro.dalvetec.exml.editor.persistance.DocumentTypePO;

/**
 * The document type repository.
 */
public interface DocumentTypeRepository {

  /**
   * The document_type_comparator.
   */
  String DOCUMENT_TYPE_COMPARATOR = null;

  /**
   * Clears the instance test.
   */
  public static void clearInstanceTest() {
  }

  /**
   * Computes the base store location.
   */
  String computeBaseStoreLocation(DocumentTypePO documentType);

  /**
   * Returns the document enabled type descriptors.
   */
  DocumentTypePO[] getDocumentEnabledTypeDescriptors();

  /**
   * Returns the document type descriptor.
   * (1 calls, e.g. frLocation = dtRepo.getDocumentTypeDescriptor(urlParts.docTypeId).getStoreLocation();)
   */ /*FIX*/
  DocumentTypePO getDocumentTypeDescriptor(String text);

  /**
   * Returns the document types for restore defaults.
   */
  public static DocumentTypePO[] getDocumentTypesForRestoreDefaults() {
    return null;
  }

  /**
   * Returns the instance.
   */
  public static DocumentTypeRepository getInstance() {
    return null;
  }

  /**
   * Tells whether it should skip adding templates from document type.
   */
  public static boolean shouldSkipAddingTemplatesFromDocumentType(DocumentTypePO descriptor, Set<String> existingDocumentTypeIds) {
    return false;
  }

  /**
   * Returns the base document type po.
   */
  Optional<DocumentTypePO> getBaseDocumentTypePO(DocumentTypePO documentType);

  /**
   * Returns the cloned document type descriptors.
   */
  void getClonedDocumentTypeDescriptors();

  /**
   * Returns the document type descriptors.
   */
  DocumentTypePO[] getDocumentTypeDescriptors();

  /**
   * Returns the document type po.
   */
  DocumentTypePO getDocumentTypePO(Object object, String text, Object object2, Object object3, Object object4, Object object5, Object object6);

  /**
   * Reloads the external actions.
   */
  void reloadExternalActions(String text);
}
