package ro.dalvetec.ecss.persistance;

/**
 * The author extension po deprecated.
 */
public interface AuthorExtensionPODeprecated {
  /**
   * Gets the references resolver class name.
   */
  String getReferencesResolverClassName();

  /**
   * Gets the table col width support class name.
   */
  String getTableColWidthSupportClassName();

  /**
   * Gets the table span support class name.
   */
  String getTableSpanSupportClassName();
}
