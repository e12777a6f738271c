package ro.dalvetec.exml.editor.persistance;

/**
 * The document type podeprecated.
 */
public interface DocumentTypePODeprecated {

  /**
   * Returns the cssstyles filter extension.
   */
  String getCSSStylesFilterExtension();

  /**
   * Returns the dnd extension.
   */
  String getDndExtension();

  /**
   * Returns the element locator extenssion.
   */
  String getElementLocatorExtenssion();

  /**
   * Returns the schema manager filter extenssion.
   */
  String getSchemaManagerFilterExtenssion();
}
