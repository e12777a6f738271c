package ro.dalvetec.exml.editor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.xml.sax.Attributes;

import ro.dalvetec.exml.editor.persistance.DocumentTypePO;
import ro.dalvetec.options.NotifyableMap;

/**
 * Keeps the document types (frameworks) of the application, in the order they are matched
 * against the documents, and finds the document type of a document by their rules.
 */
public class DocumentTypeRepository {

  /**
   * The key of the document types in the options.
   */
  static final String DOCUMENT_TYPES_KEY = "document.types";

  /**
   * Orders the document types: the highest priority first, then by name.
   */
  public static final Comparator<DocumentTypePO> DOCUMENT_TYPE_COMPARATOR =
      Comparator.comparingInt(DocumentTypePO::getPriority).reversed()
          .thenComparing(d -> d.getName() != null ? d.getName() : "");

  /**
   * The shared repository.
   */
  private static DocumentTypeRepository instance;

  /**
   * The document types as first loaded, restored by "restore defaults".
   */
  private static DocumentTypePO[] defaults = new DocumentTypePO[0];

  /**
   * The document types, ordered by {@link #DOCUMENT_TYPE_COMPARATOR}.
   */
  private DocumentTypePO[] documentTypes = new DocumentTypePO[0];

  /**
   * Returns the shared repository.
   *
   * @return The repository.
   */
  public static synchronized DocumentTypeRepository getInstance() {
    if (instance == null) {
      instance = new DocumentTypeRepository();
    }
    return instance;
  }

  /**
   * Drops the shared repository and the defaults, so that tests start from an empty one.
   */
  public static synchronized void clearInstanceTest() {
    instance = null;
    defaults = new DocumentTypePO[0];
  }

  /**
   * Returns copies of the document types as first loaded.
   *
   * @return The default document types.
   */
  public static synchronized DocumentTypePO[] getDocumentTypesForRestoreDefaults() {
    return cloneAll(defaults);
  }

  /**
   * Tells whether the templates of a document type must not be added, because a document type
   * with the same ID already added them.
   *
   * @param descriptor The document type.
   * @param existingDocumentTypeIds The IDs of the document types whose templates were added.
   * @return <code>true</code> to skip its templates.
   */
  public static boolean shouldSkipAddingTemplatesFromDocumentType(DocumentTypePO descriptor,
      Set<String> existingDocumentTypeIds) {
    return descriptor == null || !descriptor.isEnabled()
        || (descriptor.getId() != null && existingDocumentTypeIds.contains(descriptor.getId()));
  }

  /**
   * Copies document types.
   *
   * @param types The document types.
   * @return The copies.
   */
  private static DocumentTypePO[] cloneAll(DocumentTypePO[] types) {
    DocumentTypePO[] copy = new DocumentTypePO[types.length];
    for (int i = 0; i < types.length; i++) {
      copy[i] = types[i].clone();
    }
    return copy;
  }

  /**
   * Sets the document types.
   *
   * @param types The document types, in any order.
   */
  public synchronized void setDocumentTypeDescriptors(DocumentTypePO[] types) {
    DocumentTypePO[] sorted = types != null ? types.clone() : new DocumentTypePO[0];
    Arrays.sort(sorted, DOCUMENT_TYPE_COMPARATOR);
    documentTypes = sorted;
    if (defaults.length == 0) {
      defaults = cloneAll(sorted);
    }
  }

  /**
   * Returns the document types.
   *
   * @return The document types, by priority.
   */
  public synchronized DocumentTypePO[] getDocumentTypeDescriptors() {
    return documentTypes.clone();
  }

  /**
   * Returns copies of the document types, that may be changed freely.
   *
   * @return The copies, by priority.
   */
  public synchronized DocumentTypePO[] getClonedDocumentTypeDescriptors() {
    return cloneAll(documentTypes);
  }

  /**
   * Returns the document types that are used.
   *
   * @return The enabled document types, by priority.
   */
  public synchronized DocumentTypePO[] getDocumentEnabledTypeDescriptors() {
    List<DocumentTypePO> enabled = new ArrayList<>();
    for (DocumentTypePO type : documentTypes) {
      if (type.isEnabled()) {
        enabled.add(type);
      }
    }
    return enabled.toArray(new DocumentTypePO[0]);
  }

  /**
   * Finds a document type by its ID or, failing that, its name.
   *
   * @param key The ID or name.
   * @return The document type, or <code>null</code>.
   */
  public synchronized DocumentTypePO getDocumentTypeDescriptor(String key) {
    if (key == null) {
      return null;
    }
    for (DocumentTypePO type : documentTypes) {
      if (key.equals(type.getId())) {
        return type;
      }
    }
    for (DocumentTypePO type : documentTypes) {
      if (key.equals(type.getName())) {
        return type;
      }
    }
    return null;
  }

  /**
   * Finds the document type of a document: the first enabled one, by priority, whose rules match.
   *
   * @param namespace The namespace of the root element.
   * @param rootLocalName The local name of the root element.
   * @param systemId The system ID of the document.
   * @param fileName The file name, used when there is no system ID.
   * @param publicId The public ID of the document.
   * @param attributes The attributes of the root element, may be <code>null</code>.
   * @param contentType The content type of the document, not used by the rules.
   * @return The document type, or <code>null</code> if none matches.
   */
  public DocumentTypePO getDocumentTypePO(String namespace, String rootLocalName, String systemId,
      String fileName, String publicId, Attributes attributes, String contentType) {
    String location = systemId != null ? systemId : fileName;
    for (DocumentTypePO type : getDocumentEnabledTypeDescriptors()) {
      if (type.matches(namespace, rootLocalName, location, publicId, attributes)) {
        return type;
      }
    }
    return null;
  }

  /**
   * Returns the default document type a customized one was copied from.
   *
   * @param documentType The document type.
   * @return The default document type with the same ID, if it is another one.
   */
  public synchronized Optional<DocumentTypePO> getBaseDocumentTypePO(DocumentTypePO documentType) {
    if (documentType == null || documentType.getId() == null) {
      return Optional.empty();
    }
    for (DocumentTypePO d : defaults) {
      if (documentType.getId().equals(d.getId())
          && !String.valueOf(d.getStoreLocation()).equals(String.valueOf(documentType.getStoreLocation()))) {
        return Optional.of(d);
      }
    }
    return Optional.empty();
  }

  /**
   * Returns the store location of the base of a document type, or its own one.
   *
   * @param documentType The document type.
   * @return The location, or <code>null</code>.
   */
  public String computeBaseStoreLocation(DocumentTypePO documentType) {
    Optional<DocumentTypePO> base = getBaseDocumentTypePO(documentType);
    return base.isPresent() ? base.get().getStoreLocation()
        : documentType != null ? documentType.getStoreLocation() : null;
  }

  /**
   * Returns the folder of the framework file of a document type.
   *
   * @param frameworkName The name or ID of the document type.
   * @return The location of the folder, or <code>null</code>.
   */
  public String getDocumentTypeLocation(String frameworkName) {
    DocumentTypePO type = getDocumentTypeDescriptor(frameworkName);
    String location = type != null ? type.getStoreLocation() : null;
    if (location == null) {
      return null;
    }
    int slash = location.lastIndexOf('/');
    return slash >= 0 ? location.substring(0, slash) : location;
  }

  /**
   * Loads the document types from the options.
   *
   * @param options The options (global or project options).
   */
  public void reload(NotifyableMap options) {
    Object[] stored = options.getObjectArrayProperty(DOCUMENT_TYPES_KEY, DocumentTypePO.class);
    List<DocumentTypePO> types = new ArrayList<>();
    if (stored != null) {
      for (Object o : stored) {
        if (o instanceof DocumentTypePO) {
          types.add((DocumentTypePO) o);
        }
      }
    }
    setDocumentTypeDescriptors(types.toArray(new DocumentTypePO[0]));
  }

  /**
   * Stores the document types in the options.
   *
   * @param options The options (global or project options).
   */
  public void store(NotifyableMap options) {
    options.setObjectArrayProperty(DOCUMENT_TYPES_KEY, getDocumentTypeDescriptors());
  }

  /**
   * Loads again the external actions of a document type: the document type is replaced by a copy,
   * so that the editors using it see a changed one.
   *
   * @param frameworkName The name or ID of the document type.
   */
  public synchronized void reloadExternalActions(String frameworkName) {
    DocumentTypePO type = getDocumentTypeDescriptor(frameworkName);
    if (type != null) {
      DocumentTypePO[] copy = documentTypes.clone();
      for (int i = 0; i < copy.length; i++) {
        if (copy[i] == type) {
          copy[i] = type.clone();
        }
      }
      documentTypes = copy;
    }
  }
}
