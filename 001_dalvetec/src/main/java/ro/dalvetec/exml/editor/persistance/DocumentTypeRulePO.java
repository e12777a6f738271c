package ro.dalvetec.exml.editor.persistance;

/**
 * The document type rule po.
 */
public interface DocumentTypeRulePO {

  /**
   * Clones.
   * (1 calls, e.g. rules.add(newRules[i].clone());)
   */ /*FIX*/
  void clone();

  /**
   * Returns the attribute local name.
   */
  String getAttributeLocalName();

  /**
   * Returns the attribute namespace.
   */
  String getAttributeNamespace();

  /**
   * Returns the attribute value.
   */
  String getAttributeValue();

  /**
   * Returns the file name.
   */
  Object getFileName();

  /**
   * Returns the java rule class.
   */
  Object getJavaRuleClass();

  /**
   * Returns the namespace.
   */
  Object getNamespace();

  /**
   * Returns the public id.
   */
  Object getPublicID();

  /**
   * Returns the root elem.
   */
  Object getRootElem();
}
