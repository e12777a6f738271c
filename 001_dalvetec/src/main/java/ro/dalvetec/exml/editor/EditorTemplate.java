package ro.dalvetec.exml.editor;

import javax.xml.transform.Source;

/**
 * The editor template.
 */
public interface EditorTemplate {

  /**
   * Returns the additional information.
   */
  String getAdditionalInformation();

  /**
   * Returns the caret position.
   */
  int getCaretPosition();

  /**
   * Returns the description.
   */
  String getDescription();

  /**
   * Returns the extension.
   */
  String getExtension();

  /**
   * Returns the filename prefix.
   */
  String getFilenamePrefix();

  /**
   * Returns the filename suffix.
   */
  String getFilenameSuffix();

  /**
   * Returns the name.
   */
  String getName();

  /**
   * Returns the source.
   */
  Source getSource();

  /**
   * Returns the template type.
   */
  boolean getTemplateType();

  /**
   * Returns the type property.
   */
  boolean getTypeProperty();
}
