package ro.dalvetec.ecss.extensions.api.link;

/**
 * The id type identifier.
 */
public interface IDTypeIdentifier {
  /**
   * Gets the identifier type.
   */
  String getIdentifierType();

  /**
   * Gets the value.
   */
  String getValue();
}
