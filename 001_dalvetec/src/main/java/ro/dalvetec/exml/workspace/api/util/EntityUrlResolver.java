package ro.dalvetec.exml.workspace.api.util;

/**
 * The entity url resolver.
 */
public interface EntityUrlResolver {
  /**
   * Resolve entity url.
   * @param publicId The public id.
   * @param systemId The system id.
   * @return The resolve entity url.
   */
  String resolveEntityUrl(String publicId, String systemId);
}
