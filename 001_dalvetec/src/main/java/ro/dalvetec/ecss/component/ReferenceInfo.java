package ro.dalvetec.ecss.component;

import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.dom.ETagDataRecord;
import ro.dalvetec.ecss.dom.ElementNode;
import ro.dalvetec.ecss.dom.entity.EntityTable;
import ro.dalvetec.ecss.extensions.api.ReferenceErrorResolver;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentFragment;

/**
 * Link reference information.
 */
public class ReferenceInfo {
  
  /**
   * State flags.
   */
  public Flags flags = new Flags();

  /**
   * Text to display on tooltip.
   */
  public String tooltip;

  /**
   * Link title text.
   */
  public String title;

  /**
   * Link subtitle text.
   */
  public String subtitle;

  /**
   * The text to be displayed on the link.
   */
  public String label;

  /**
   * Hint text.
   */
  public String hint;

  /**
   * The tag data record.
   */
  public ETagDataRecord dataRecord = null;

  /**
   * The element linked to.
   */
  public ContainerNode element;

  /**
   * The fragment linked to.
   */
  public AuthorDocumentFragment fragment;

  /**
   * The type for the linked document.
   */
  public EntityTable documentType;

  /**
   * The message.
   */
  public String message;

  /** Number of document fragments */
  public int fragmentCount = 0;
  
  /** Fragment index */
  public int fragmentIndex = 0;
  
  /** Utility to get more information in case of reference errors.  */
  public ReferenceErrorResolver referenceResolver;

  /**
   * The reference as written, and resolved against the base URL.
   */
  public String href;

  public String resolvedUrl;

  /**
   * What the resolver found about editing the referenced content.
   */
  public EditableInfo editableInfo;

  /**
   * The text of the referenced document before its root element.
   */
  public String textBeforeRoot;

  /**
   * The root of the referenced document.
   */
  public ContainerNode document;

  /**
   * The entity tag of the referenced resource.
   */
  public ETagDataRecord etagRecord;

  /**
   * The error level ("error" or "warn") and message when the reference could not be expanded.
   */
  public String errorLevel;

  public String errorMessage;

  public ReferenceErrorResolver errorResolver;

  /**
   * The name shown for the reference, and the node that receives the expanded content.
   */
  public String displayName;

  public ElementNode targetNode;

  /**
   * The number of tracked changes and comments in the referenced content.
   */
  public int changeCount;

  public int commentCount;

  /**
   * Constructor
   */
  ReferenceInfo() {}

  /**
   * Mutable state flags, both false when created. ReferenceInfo has a package-private constructor,
   * so only code in this package can create instances. Outside code only receives them and reads
   * or changes these public fields.
   */
  /**
   * Whether the referenced content may be edited and validated in place.
   */
  static class EditableInfo {
    public boolean editable = false;
    public boolean allowsValidation = false;
  }

  static class Flags {
    /**
     * Starts false; nothing in this class sets it.
     */
    public boolean enabled      = false;
    public boolean dirty        = false;
  }


}
