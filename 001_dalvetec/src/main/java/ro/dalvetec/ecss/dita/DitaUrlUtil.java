package ro.dalvetec.ecss.dita;

import java.net.URL;
import java.util.Locale;
import java.util.Map;

import ro.dalvetec.ecss.dita.reference.keyref.KeyInfo;
import ro.dalvetec.ecss.extensions.api.node.AttrValue;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * Classifies the resources that DITA references and key definitions point to.
 */
public class DitaUrlUtil {

  /**
   * The kind of resource a reference element points to.
   */
  public enum ResourceKind {
    /** A DITA topic. */
    DITA_RESOURCE,
    /** A DITA map. */
    DITA_MAP_RESOURCE,
    /** A resource that converts to DITA (Markdown). */
    DITA_COMPATIBLE_RESOURCE,
    /** Any other resource (image, PDF, web page). */
    NON_DITA_RESOURCE
  }

  /**
   * The kind of resource a key definition binds its key to.
   */
  public enum ResourceType {
    /** The key points to a DITA map. */
    KEYDEF_TO_DITA_MAP_RESOURCE,
    /** The key points to a DITA topic. */
    KEYDEF_TO_DITA_TOPIC_RESOURCE,
    /** The key points to a resource that is not DITA. */
    KEYDEF_TO_NON_DITA_RESOURCE,
    /** The key has no target. */
    UNKNOWN
  }

  /**
   * Gets the kind of resource a format attribute and a reference point to.
   *
   * @param format The value of the "format" attribute, may be <code>null</code>.
   * @param href The reference, may be <code>null</code>.
   * @return The kind of resource.
   */
  public static ResourceKind getResourceKind(String format, String href) {
    String fmt = format != null ? format.trim().toLowerCase(Locale.ENGLISH) : "";
    String path = href != null ? href : "";
    int cut = path.indexOf('#');
    if (cut >= 0) {
      path = path.substring(0, cut);
    }
    cut = path.indexOf('?');
    if (cut >= 0) {
      path = path.substring(0, cut);
    }
    path = path.toLowerCase(Locale.ENGLISH);
    if (fmt.isEmpty()) {
      if (path.endsWith(".ditamap") || path.endsWith(".bookmap")) {
        fmt = "ditamap";
      } else if (path.endsWith(".md") || path.endsWith(".markdown")) {
        fmt = "markdown";
      } else if (path.isEmpty() || path.endsWith(".dita") || path.endsWith(".xml")) {
        fmt = "dita";
      }
    }
    if ("ditamap".equals(fmt)) {
      return ResourceKind.DITA_MAP_RESOURCE;
    }
    if ("dita".equals(fmt)) {
      return ResourceKind.DITA_RESOURCE;
    }
    if ("markdown".equals(fmt) || "mdita".equals(fmt)) {
      return ResourceKind.DITA_COMPATIBLE_RESOURCE;
    }
    return ResourceKind.NON_DITA_RESOURCE;
  }

  /**
   * Gets the kind of resource a reference element points to, from its "format" and "href"
   * attributes.
   *
   * @param element The reference element.
   * @return The kind of resource.
   */
  public static ResourceKind getResourceKind(AuthorElement element) {
    return getResourceKind(attribute(element, "format"), attribute(element, "href"));
  }

  /**
   * Gets the kind of resource a key definition binds its key to.
   *
   * @param keyInfo The key definition.
   * @return The kind of resource.
   */
  public static ResourceType getResourceType(KeyInfo keyInfo) {
    if (keyInfo == null || keyInfo.getHrefValue() == null || keyInfo.getHrefValue().isEmpty()) {
      return ResourceType.UNKNOWN;
    }
    Map<String, String> attributes = keyInfo.getAttributes();
    String format = attributes != null ? attributes.get("format") : null;
    switch (getResourceKind(format, keyInfo.getHrefValue())) {
      case DITA_MAP_RESOURCE:
        return ResourceType.KEYDEF_TO_DITA_MAP_RESOURCE;
      case DITA_RESOURCE:
        return ResourceType.KEYDEF_TO_DITA_TOPIC_RESOURCE;
      default:
        return ResourceType.KEYDEF_TO_NON_DITA_RESOURCE;
    }
  }

  /**
   * @param keyInfo The key definition.
   * @return The URL of the resource the key points to, or <code>null</code>.
   */
  public static URL getKeyReferenceUrl(KeyInfo keyInfo) {
    return keyInfo != null ? keyInfo.getHrefLocation() : null;
  }

  /**
   * @param keyInfo The key definition.
   * @return The URL of the map that defines the key, or <code>null</code>.
   */
  public static URL getKeyDefinitionUrl(KeyInfo keyInfo) {
    return keyInfo != null ? keyInfo.getDefinitionLocation() : null;
  }

  /**
   * Tells if a reference points to a local resource: its "scope" is "local" or not set.
   *
   * @param node The reference node.
   * @return <code>true</code> for a local reference.
   */
  public static boolean isLocalReference(AuthorNode node) {
    if (!(node instanceof AuthorElement)) {
      return false;
    }
    String scope = attribute((AuthorElement) node, "scope");
    return scope == null || scope.trim().isEmpty() || "local".equals(scope.trim());
  }

  /**
   * @param element An element, may be <code>null</code>.
   * @param name The attribute name.
   * @return The attribute value, or <code>null</code>.
   */
  static String attribute(AuthorElement element, String name) {
    if (element == null) {
      return null;
    }
    AttrValue value = element.getAttribute(name);
    return value != null ? value.getValue() : null;
  }
}
