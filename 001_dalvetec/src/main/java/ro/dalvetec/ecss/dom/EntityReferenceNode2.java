package ro.dalvetec.ecss.dom;

import java.net.URL;
import javax.swing.text.BadLocationException;
import ro.dalvetec.ecss.extensions.api.node.AttrValue;

/**
 * The entity reference node2.
 */
public class EntityReferenceNode2 {
  /** The text. */
  private String text;

  /**
   * Constructor.
   */
  public EntityReferenceNode2(String text) {
    this.text = text;
  }

  /**
   * Constructor.
   */
  public EntityReferenceNode2() {
  }

  /**
   * Copy.
   */
  public ContainerNode copy() throws BadLocationException {
    return null;
  }

  /**
   * Gets the reference type.
   */
  public int getReferenceType() {
    return 0;
  }

  /**
   * Gets the display name.
   */
  public String getDisplayName() {
    return text;
  }

  /**
   * Gets the xml base url.
   */
  public URL getXMLBaseURL() {
    return null;
  }

  /**
   * Gets the attribute.
   */
  public AttrValue getAttribute(String text) {
    return null;
  }
}
