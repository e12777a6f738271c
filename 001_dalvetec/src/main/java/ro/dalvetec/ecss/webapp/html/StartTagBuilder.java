package ro.dalvetec.ecss.webapp.html;

import java.util.List;

/**
 * The start tag builder.
 */
public interface StartTagBuilder {
  /**
   * Close empty tag.
   */
  void closeEmptyTag();

  /**
   * Close start tag.
   */
  void closeStartTag();

  /**
   * Start style.
   */
  StyleBuilder startStyle();

  /**
   * Write attr.
   */
  void writeAttr(String text, String text2);

  /**
   * Write classes.
   */
  Object writeClasses(List<String> list);

  /**
   * Write int attr.
   */
  void writeIntAttr(String text, int value);
}
