package ro.dalvetec.exml.editor;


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
  String getSource();

  /**
   * Returns the template type.
   */
  int getTemplateType();

  /**
   * Returns the type property.
   */
  String getTypeProperty();
}
