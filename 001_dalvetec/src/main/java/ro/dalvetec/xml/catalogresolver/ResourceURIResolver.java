package ro.dalvetec.xml.catalogresolver;

/**
 * The interface of a URI resolver used to resolve by catalogs.
 */
public interface ResourceURIResolver {

  /**
   * Resolve the URI, trying to match from user defined catalogs.
   *
   * @param href The system id to resolve.
   * @param base  The base for the system id. If null then we use the base of the currently processed context.
   * @return The resolved URI.
   */
  String resolveURI(String href, String base);

  /**
   * Resolve the URI, trying to match from user defined catalogs.
   *
   * @param href The system id to resolve.
   * @param base  The base for the system id. If null then we use the base of the currently processed context.
   * @param resolveToArchiveEntry If true the resolved system id can be instance of an archive SystemID scheme,
   *                              if set to false a conversion is performed and a regular URL displaying the
   *                              archive entry is returned.
   * @return The resolved URI.
   */
  String resolveURI(String href, String base, boolean resolveToArchiveEntry);

}
