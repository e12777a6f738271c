package ro.dalvetec.exml.workspace.api.componentscollector;

/**
 * The icomponent info.
 */
public interface IComponentInfo {
  /**
   * Get name.
   * @return The name.
   */
  String getName();

  /**
   * Get system id.
   * @return The system id.
   */
  String getSystemId();

  /**
   * Get type.
   * @return The type.
   */
  String getType();

  /**
   * Get annotation.
   * @return The annotation.
   */
  String getAnnotation();

  /**
   * Get start offset.
   * @return The start offset.
   */
  int getStartOffset();

  /**
   * Get end offset.
   * @return The end offset.
   */
  int getEndOffset();
}
