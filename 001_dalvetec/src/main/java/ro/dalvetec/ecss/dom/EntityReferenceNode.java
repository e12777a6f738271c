package ro.dalvetec.ecss.dom;

import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Node for an entity reference.
 */
public class EntityReferenceNode extends EntityReferenceNode2 {
  /**
   * Logger for logging.
   */
  private static final Logger LOG = LoggerFactory.getLogger(EntityReferenceNode.class.getName());
  /**
   * Node name. 
   */
  private static final String REFERENCE_NODE_NAME = "#reference";
  /**
   * Reference type. 
   */
  public static final int TYPE_EXTERNAL = 1;
  /**
   * Reference type. 
   */
  public static final int TYPE_INTERNAL = 2;
  /**
   * Display name.
   */
  private String displayName;
  /**
   * Node type.
   * @see #TYPE_EXTERNAL
   * @see #TYPE_INTERNAL
   */
  private final int referenceType;
  /**
   * Base URI for external entity references
   */
  private String baseUri;
  /**
   * Entity name given at construction.
   */
  private final String entityName;
  /**
   * Constructor for an external reference node.
   * 
   * @param displayName Display name.
   * @param baseUri Base URI
   */
  public EntityReferenceNode(String displayName, String baseUri) {
    // Every node built through this constructor gets the name "#reference" and TYPE_EXTERNAL as
    // its stored type.
    this(REFERENCE_NODE_NAME, displayName, TYPE_EXTERNAL, baseUri);
  }

  /**
   * Constructor by name
   * @param entityName Entity name.
   * @param displayName Display name.
   * @param type Type.
   * @param baseUri Base URI
   */
  public EntityReferenceNode(String entityName, String displayName, int type, String baseUri) {
    super(entityName);
    this.entityName = entityName;
    this.displayName = displayName;
    referenceType = type;
    this.baseUri = baseUri;
  }

  @Override
  public ContainerNode copy() throws BadLocationException {
    // The copy keeps the entity name and stored type of this node.
    return new EntityReferenceNode(entityName, displayName, referenceType, baseUri);
  }
  
  @Override
  public int getReferenceType() {
    // Always reports 1, whatever type was stored. Type 1 nodes keep their own state when cloned
    // and do not push state changes to their parent.
    return 1;
  }

  @Override
  public String getDisplayName() {
    return displayName;
  }

  /**
   * @return The entity reference type given at construction.
   */
  public int getStoredReferenceType() {
    return referenceType;
  }

  @Override
  public URL getXMLBaseURL() {
    // baseUri is resolved against the inherited base. For example, "file:/a/b.xml" with
    // "ent/c.xml" gives "file:/a/ent/c.xml". If resolution fails, the inherited base is returned
    // unchanged.
    URL baseURL = super.getXMLBaseURL();
    if (baseUri != null) {
      try {
        baseURL = new URL(baseURL, baseUri);
      } catch (MalformedURLException e) {
        if (LOG.isDebugEnabled()) {
          LOG.debug("Error when compute XML base URL: " + e, e);
        }
      }
    }
    return baseURL;
  }
  
}
