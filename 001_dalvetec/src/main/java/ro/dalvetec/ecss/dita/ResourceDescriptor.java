package ro.dalvetec.ecss.dita;

import java.net.URL;

/**
 * The resource descriptor.
 */
public interface ResourceDescriptor {
  /**
   * Gets the url.
   */
  URL getUrl();

  /**
   * Gets the alternate name.
   */
  String getAlternateName();

  /**
   * Gets the label.
   */
  String getLabel();

  /**
   * Gets the title.
   */
  String getTitle();

  /**
   * Gets the display name.
   */
  String getDisplayName();

  /**
   * Gets the extension.
   */
  String getExtension();

  /**
   * Gets the name.
   */
  int getName();

  /**
   * Gets the template type.
   */
  Object getTemplateType();
}
