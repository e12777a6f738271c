package ro.dalvetec.exml.editor;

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
  Object getDocumentTypeDescriptor(String text);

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
}
