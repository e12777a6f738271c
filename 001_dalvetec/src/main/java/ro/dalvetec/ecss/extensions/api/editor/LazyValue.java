package ro.dalvetec.ecss.extensions.api.editor;

import java.util.List;
import ro.dalvetec.contentcompletion.xml.CIValue;
import ro.dalvetec.ecss.conditions.ProfileConditionsSetInfoPO;
import ro.dalvetec.ecss.conditions.ui.ConditionStyle;
import ro.dalvetec.ecss.extensions.api.ExtensionsBundle;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.persistance.AuthorExtensionPO;
import ro.dalvetec.ecss.persistance.CSSDescriptorPO;
import ro.dalvetec.exml.editor.persistance.DocumentTypePO;

/**
 * The lazy value.
 */
public interface LazyValue<T> {
  /**
   * Gets the .
   */
  List<CIValue> get();

  /**
   * Tells if dita content.
   */
  boolean isDitaContent();

  /**
   * Discard cached properties.
   */
  void discardCachedProperties(AuthorNode node);

  /**
   * Gets the conditions set info.
   */
  ProfileConditionsSetInfoPO getConditionsSetInfo();

  /**
   * Has attribute styles.
   */
  boolean hasAttributeStyles(AuthorNode node, String attrName);

  /**
   * Gets the value style.
   */
  ConditionStyle getValueStyle(String attrName, String documentType, CIValue attrVal);

  /**
   * Gets the node style.
   */
  ConditionStyle getNodeStyle(AuthorNode node);

  /**
   * Gets the ditaval style.
   */
  ConditionStyle getDitavalStyle(String attrName, String value);

  /**
   * Document type changed.
   */
  void documentTypeChanged(DocumentTypePO docType, ExtensionsBundle bundle, long stamp);

  /**
   * Css changed.
   */
  void cssChanged(CSSDescriptorPO[] newCss, long style, boolean fullStylesheetUrl);

  /**
   * Author extension changed.
   */
  void authorExtensionChanged(AuthorExtensionPO newExtensions, ExtensionsBundle oldExtensions, DocumentTypePO type, long cacheState);
}
