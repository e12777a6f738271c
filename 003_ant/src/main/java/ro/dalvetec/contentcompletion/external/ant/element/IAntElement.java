package ro.dalvetec.contentcompletion.external.ant.element;

import java.util.List;

/**
 * An element of an Ant build file, as the content completion proposes it: its name, attributes
 * and the elements it may hold.
 */
public interface IAntElement {

  /**
   * @return The element name.
   */
  String getName();

  /**
   * @return The elements it may hold.
   */
  List<IAntElement> getChildren();

  /**
   * @return Its attributes.
   */
  List<IAntAttribute> getAttributes();

  /**
   * @return <code>true</code> if it may hold text.
   */
  boolean hasText();

  /**
   * @return Its documentation, or <code>null</code>.
   */
  String getDescription();
}
