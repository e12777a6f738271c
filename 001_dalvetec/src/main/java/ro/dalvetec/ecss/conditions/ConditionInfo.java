package ro.dalvetec.ecss.conditions;

import java.util.Map;
import java.util.TreeSet;

/**
 * The condition info.
 */
public interface ConditionInfo {
  /**
   * Gets the attribute name.
   */
  String getAttributeName();

  /**
   * Gets the configured values.
   */
  Object getConfiguredValues();

  /**
   * Gets the display name.
   */
  String getDisplayName();

  /**
   * Gets the document type.
   */
  Object getDocumentType();

  /**
   * Gets the group values.
   */
  Map getGroupValues();

  /**
   * Gets the group values copy.
   */
  Map getGroupValuesCopy();

  /**
   * Gets the groups label.
   */
  String getGroupsLabel();

  /**
   * Gets the separator.
   */
  Object getSeparator();

  /**
   * Gets the values.
   */
  TreeSet getValues();

  /**
   * Gets the values copy.
   */
  TreeSet getValuesCopy();

  /**
   * Tells if multiple selection.
   */
  boolean isMultipleSelection();

  /**
   * Sets the value.
   */
  void setValue(String text);

  /**
   * Translate value.
   */
  String translateValue(Object value, String text);
}
