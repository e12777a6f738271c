package ro.dalvetec.exml.editor.pagetext;

import ro.dalvetec.contentcompletion.xml.CIElement;
import ro.dalvetec.exml.workspace.api.editor.page.text.WSTextXMLSchemaManager;

/**
 * The element name resolver.
 */
public interface ElementNameResolver {

  /**
   * Returns the keyref element name.
   */
  public static String getKeyrefElementName(WSTextXMLSchemaManager schemaManager, int value, boolean flag) {
    return null;
  }

  /**
   * Returns the link element name.
   */
  public static String getLinkElementName(WSTextXMLSchemaManager wSTextXMLSchemaManager, int value) {
    return null;
  }

  /**
   * Returns the possible elements.
   */
  public static CIElement[] getPossibleElements(String expectedAttributeName, WSTextXMLSchemaManager currentSchemaManager, int caretOffset, String[] fqNames) {
    return null;
  }
}
