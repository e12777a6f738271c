package ro.dalvetec.exml.layout;

/**
 * Version and suffix are stored as plain strings.
 */
public interface LayoutConstants {

  /**
   * The custom layout version.
   */
  String layoutVersion = "17";

  /**
   * The suffix of the expanded layout file.
   */
  String expandedLayoutSuffix = ".expandedLayout";
}
