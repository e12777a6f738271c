package ro.dalvetec.exml.editor.xsdeditor.components;

import java.util.Set;

/**
 * Xsd component info.
 */
public interface XsdComponentInfo {
  /**
   * @return The names associated with the component.
   */
  Set<String> getNames();

  /**
   * Sets the names associated with the component.
   *
   * @param names The names.
   */
  void setNames(Set<String> names);
}
