package ro.dalvetec.ecss.dita;

import ro.dalvetec.ecss.dita.reference.keyref.KeyInfo;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * The dita url util.
 */
public class DitaUrlUtil {
  /**
   * Gets the key definition url.
   */
  public static Object getKeyDefinitionUrl(KeyInfo keyInfo) {
    return null;
  }

  /**
   * Gets the key reference url.
   */
  public static Object getKeyReferenceUrl(KeyInfo keyInfo) {
    return null;
  }

  /**
   * Gets the resource kind.
   */
  public static DitaUrlUtil.ResourceKind getResourceKind(AuthorElement authorElement) {
    return null;
  }

  /**
   * Tells if local reference.
   */
  public static boolean isLocalReference(AuthorNode authorNode) {
    return false;
  }

  /**
   * The resource kind values.
   */
  public enum ResourceKind {
    /** Dita compatible resource. */
    DITA_COMPATIBLE_RESOURCE,
    /** Dita map resource. */
    DITA_MAP_RESOURCE,
    /** Dita resource. */
    DITA_RESOURCE
  }

  /**
   * The resource type values.
   */
  public enum ResourceType {
    /** Keydef to dita map resource. */
    KEYDEF_TO_DITA_MAP_RESOURCE,
    /** Keydef to dita topic resource. */
    KEYDEF_TO_DITA_TOPIC_RESOURCE,
    /** Unknown. */
    UNKNOWN
  }
}
