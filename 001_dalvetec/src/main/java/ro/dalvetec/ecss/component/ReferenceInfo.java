package ro.dalvetec.ecss.component;

import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.dom.ETagDataRecord;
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
   * Constructor
   */
  ReferenceInfo() {}

  /**
   * Mutable state flags, both false when created. ReferenceInfo has a package-private constructor,
   * so only code in this package can create instances. Outside code only receives them and reads
   * or changes these public fields.
   */
  static class Flags {
    /**
     * Starts false; nothing in this class sets it.
     */
    public boolean enabled      = false;
    public boolean dirty        = false;
  }


}
