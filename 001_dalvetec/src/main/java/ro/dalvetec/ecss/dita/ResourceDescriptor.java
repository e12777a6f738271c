package ro.dalvetec.ecss.dita;

import java.net.URL;

/**
 * Describes a resource created from a DITA map: where it goes, its names and the template it is
 * created from.
 */
public interface ResourceDescriptor {
  /**
   * @return The URL of the resource or of its folder.
   */
  URL getUrl();

  /**
   * @return Another name of the resource, or <code>null</code>.
   */
  default String getAlternateName() {
    return null;
  }

  /**
   * @return The computed label, or <code>null</code>.
   */
  default String getLabel() {
    return null;
  }

  /**
   * @return The title a new resource gets when none is given, or <code>null</code>.
   */
  default String getDefaultTitle() {
    return null;
  }

  /**
   * @return The title of the resource: its default title unless it has its own.
   */
  default String getTitle() {
    return getDefaultTitle();
  }

  /**
   * @return The name shown for the resource: its title, else its alternate name.
   */
  default String getDisplayName() {
    String title = getTitle();
    return title != null && !title.isEmpty() ? title : getAlternateName();
  }

  /**
   * @return The file extension of the resource: a DITA topic unless said otherwise.
   */
  default String getExtension() {
    return "dita";
  }

  /**
   * @return The name proposed for the resource.
   */
  default String getName() {
    return getDisplayName();
  }

  /**
   * @return The type of the template the resource is created from, <code>null</code> for any.
   */
  default Object getTemplateType() {
    return null;
  }
}
