package ro.dalvetec.ecss.dita.map.checker;

import java.net.URL;
import java.util.Set;
import java.util.Stack;
import org.xml.sax.Attributes;
import ro.dalvetec.document.DocumentPositionedInfo;

/**
 * The reference node.
 */
public class ReferenceNode {
  /**
   * Create info.
   */
  public DocumentPositionedInfo createInfo(boolean flag, Object value, Object value2, Object value3, String text, Object value4) {
    return null;
  }

  /**
   * Gets the ancestors.
   */
  public Stack<String> getAncestors() {
    return null;
  }

  /**
   * Gets the class value.
   */
  public String getClassValue() {
    return null;
  }

  /**
   * Gets the conref value.
   */
  public String getConrefValue() {
    return null;
  }

  /**
   * Gets the format.
   */
  public String getFormat() {
    return null;
  }

  /**
   * Gets the key scope.
   */
  public boolean getKeyScope() {
    return false;
  }

  /**
   * Gets the key scope stack.
   */
  public Stack<Set<String>> getKeyScopeStack() {
    return null;
  }

  /**
   * Gets the key scopes.
   */
  public Object getKeyScopes() {
    return null;
  }

  /**
   * Gets the key stack.
   */
  public Stack<String> getKeyStack() {
    return null;
  }

  /**
   * Gets the kind.
   */
  public int getKind() {
    return 0;
  }

  /**
   * Gets the map key.
   */
  public String getMapKey() {
    return null;
  }

  /**
   * Gets the parent key defs.
   */
  public Stack<Set<String>> getParentKeyDefs() {
    return null;
  }

  /**
   * Gets the qualifier.
   */
  public boolean getQualifier() {
    return false;
  }

  /**
   * Gets the raw value.
   */
  public String getRawValue() {
    return null;
  }

  /**
   * Gets the ref type.
   */
  public int getRefType() {
    return 0;
  }

  /**
   * Gets the resolved url.
   */
  public URL getResolvedUrl() {
    return null;
  }

  /**
   * Gets the topic part.
   */
  public Object getTopicPart() {
    return null;
  }

  /**
   * Gets the type name.
   */
  public String getTypeName() {
    return null;
  }

  /**
   * Gets the url.
   */
  public URL getUrl() {
    return null;
  }

  /**
   * Tells if conref.
   */
  public boolean isConref() {
    return false;
  }

  /**
   * Tells if inherited.
   */
  public boolean isInherited() {
    return false;
  }

  /**
   * Tells if keyref path.
   */
  public boolean isKeyrefPath() {
    return false;
  }

  /**
   * Tells if reference.
   */
  public static boolean isReference(Attributes attributes) {
    return false;
  }

  /**
   * Tells if remote.
   */
  public boolean isRemote() {
    return false;
  }

  /**
   * Tells if report missing.
   */
  public boolean isReportMissing() {
    return false;
  }

  /**
   * Tells if resource only.
   */
  public boolean isResourceOnly() {
    return false;
  }

  /**
   * Tells if specialization.
   */
  public boolean isSpecialization() {
    return false;
  }

  /**
   * Tells if type unchecked.
   */
  public boolean isTypeUnchecked() {
    return false;
  }

  /**
   * Should detect format.
   */
  public boolean shouldDetectFormat() {
    return false;
  }
}
