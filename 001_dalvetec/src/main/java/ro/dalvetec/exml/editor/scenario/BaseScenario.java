package ro.dalvetec.exml.editor.scenario;

import java.util.Map;

import ro.dalvetec.options.PersistentObject;

/**
 * A scenario (transformation or validation) kept by a scenario manager: it has a name, a type,
 * a storage level and may come from a document type.
 */
public interface BaseScenario extends PersistentObject {

  /**
   * @return The name of the scenario.
   */
  String getName();

  /**
   * @param name The name of the scenario.
   */
  void setName(String name);

  /**
   * @return The type of the scenario.
   */
  String getType();

  /**
   * @param type The type of the scenario.
   */
  void setType(String type);

  /**
   * @return The ID of the scenario (its name when no ID was given).
   */
  String getId();

  /**
   * @return The storage level of the scenario (where it is saved).
   */
  byte getStorage();

  /**
   * @param storage The storage level of the scenario.
   */
  void setStorage(byte storage);

  /**
   * @return <code>true</code> when the scenario is defined by a document type.
   */
  boolean isFromDoctype();

  /**
   * @return The name of the document type that defines the scenario, or <code>null</code>.
   */
  String getDocumentTypeName();

  /**
   * @return <code>true</code> when the scenario is a default scenario of its document type.
   */
  boolean isDefault();

  /**
   * Decrypts the URLs of the scenario after it was loaded.
   */
  void decryptURLs();

  /**
   * Prepares the URLs of the scenario for saving.
   *
   * @param forExport <code>true</code> when the scenario is exported.
   */
  void prepareURLsForSerialization(boolean forExport);

  /**
   * Updates the parameters of the scenario with the given values.
   *
   * @param paramsMap The parameter names and values.
   */
  void updateParameters(Map<String, String> paramsMap);

  /**
   * @see java.lang.Object#clone()
   */
  @Override
  Object clone();
}
