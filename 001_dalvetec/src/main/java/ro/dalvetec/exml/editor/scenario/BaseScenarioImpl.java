package ro.dalvetec.exml.editor.scenario;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

/**
 * Base of the scenarios: keeps the ID, the storage level and the document type of the scenario;
 * the subclasses keep the name, the type and their own settings.
 */
@SkipObfuscate(classes = SkipLevel.PRIVATE, fields = SkipLevel.PRIVATE, methods = SkipLevel.PRIVATE)
public abstract class BaseScenarioImpl implements BaseScenario, Comparable<BaseScenario> {
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(BaseScenarioImpl.class.getName());

  /**
   * Storage level: global options.
   */
  public static final byte STORAGE_GLOBAL = 1;
  /**
   * Storage level: project options.
   */
  public static final byte STORAGE_PROJECT = 2;
  /**
   * Storage level: document type.
   */
  public static final byte STORAGE_DOCUMENT_TYPE = 3;

  /**
   * The ID; <code>null</code> means the name is the ID.
   */
  protected String id;
  /**
   * The storage level.
   */
  private byte storage = STORAGE_GLOBAL;
  /**
   * The ID of the document type defining the scenario.
   */
  private String documentTypeID;
  /**
   * The name of the document type defining the scenario.
   */
  private String documentTypeName;
  /**
   * <code>true</code> for a default scenario of the document type.
   */
  private transient boolean defaultOfDocumentType;

  /**
   * @see ro.dalvetec.exml.editor.scenario.BaseScenario#getId()
   */
  @Override
  public String getId() {
    return id != null ? id : getName();
  }

  /**
   * @param id The ID of the scenario.
   */
  public void setId(String id) {
    this.id = id;
  }

  /**
   * @see ro.dalvetec.exml.editor.scenario.BaseScenario#getStorage()
   */
  @Override
  public byte getStorage() {
    return storage;
  }

  /**
   * @see ro.dalvetec.exml.editor.scenario.BaseScenario#setStorage(byte)
   */
  @Override
  public void setStorage(byte storage) {
    this.storage = storage;
  }

  /**
   * @return The ID of the document type defining the scenario, or <code>null</code>.
   */
  public String getDocumentTypeID() {
    return documentTypeID;
  }

  /**
   * @param documentTypeID The ID of the document type defining the scenario.
   */
  public void setDocumentTypeID(String documentTypeID) {
    this.documentTypeID = documentTypeID;
  }

  /**
   * @see ro.dalvetec.exml.editor.scenario.BaseScenario#getDocumentTypeName()
   */
  @Override
  public String getDocumentTypeName() {
    return documentTypeName;
  }

  /**
   * @param documentTypeName The name of the document type defining the scenario.
   */
  public void setDocumentTypeName(String documentTypeName) {
    this.documentTypeName = documentTypeName;
  }

  /**
   * @see ro.dalvetec.exml.editor.scenario.BaseScenario#isFromDoctype()
   */
  @Override
  public boolean isFromDoctype() {
    return storage == STORAGE_DOCUMENT_TYPE || documentTypeID != null;
  }

  /**
   * @see ro.dalvetec.exml.editor.scenario.BaseScenario#isDefault()
   */
  @Override
  public boolean isDefault() {
    return defaultOfDocumentType;
  }

  /**
   * @param defaultOfDocumentType <code>true</code> for a default scenario of the document type.
   */
  public void setDefault(boolean defaultOfDocumentType) {
    this.defaultOfDocumentType = defaultOfDocumentType;
  }

  /**
   * Compares the type of this scenario with another type, to sort the scenarios.
   *
   * @param otherType The other type.
   * @return Negative, zero or positive, as for {@link Comparable}.
   */
  protected int compareTypeTo(String otherType) {
    String type = getType();
    if (type == null) {
      return otherType == null ? 0 : -1;
    }
    return otherType == null ? 1 : type.compareTo(otherType);
  }

  /**
   * Sorts by type, then by name, ignoring case.
   *
   * @see java.lang.Comparable#compareTo(java.lang.Object)
   */
  @Override
  public int compareTo(BaseScenario other) {
    int result = compareTypeTo(other.getType());
    if (result == 0) {
      String n1 = getName() != null ? getName() : "";
      String n2 = other.getName() != null ? other.getName() : "";
      result = n1.compareToIgnoreCase(n2);
    }
    return result;
  }

  /**
   * Nothing to decrypt here; subclasses with URLs decrypt them.
   *
   * @see ro.dalvetec.exml.editor.scenario.BaseScenario#decryptURLs()
   */
  @Override
  public void decryptURLs() {
    // No URLs at this level.
  }

  /**
   * Nothing to prepare here; subclasses with URLs prepare them.
   *
   * @see ro.dalvetec.exml.editor.scenario.BaseScenario#prepareURLsForSerialization(boolean)
   */
  @Override
  public void prepareURLsForSerialization(boolean forExport) {
    // No URLs at this level.
  }

  /**
   * A scenario with no parameters ignores them.
   *
   * @see ro.dalvetec.exml.editor.scenario.BaseScenario#updateParameters(java.util.Map)
   */
  @Override
  public void updateParameters(Map<String, String> paramsMap) {
    // No parameters at this level.
  }

  /**
   * @see ro.dalvetec.options.PersistentObject#getNotPersistentFieldNames()
   */
  @Override
  public String[] getNotPersistentFieldNames() {
    return null;
  }

  /**
   * Shallow clone.
   *
   * @see java.lang.Object#clone()
   */
  @Override
  public Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      logger.error(e.getMessage(), e);
      return null;
    }
  }
}
