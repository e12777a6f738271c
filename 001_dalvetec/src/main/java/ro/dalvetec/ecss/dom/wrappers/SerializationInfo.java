package ro.dalvetec.ecss.dom.wrappers;

/**
 * How an author document is seen through the DOM wrappers: which nodes the view leaves out, whether
 * the attributes order counts, the manager of the marks kept in the document and what the view is
 * used for.
 */
public class SerializationInfo {
  /** Nothing left out, no marks manager, used for serialization. */
  public static final SerializationInfo ALL_DISABLED =
      new SerializationInfo(false, false, false, false, false, null);

  /** What a DOM view of the document is used for. */
  public enum Usage {
    /** Serializing the document. */
    SERIALIZE,
    /** XPath evaluation, with only the XInclude references expanded. */
    XPATH_ONLY_XINCLUDE_EXPAND,
    /** XQuery Update, whose text nodes can be changed. */
    XQUERY_UPDATE
  }

  /** <code>true</code> to leave the comments out. */
  public final boolean ignoreComments;

  /** <code>true</code> to leave the processing instructions out. */
  public final boolean ignoreProcessingInstructions;

  /** <code>true</code> to leave the document type declaration out. */
  public final boolean ignoreDoctype;

  /** <code>true</code> to leave the whitespace-only text out. */
  public final boolean ignoreWhitespace;

  /** <code>true</code> when the order of the attributes does not count. */
  public final boolean ignoreAttributesOrder;

  /** The manager of the marks kept in the document, <code>null</code> for none. */
  public final Object marksManager;

  /** What the view is used for. */
  public final Usage usage;

  /**
   * Constructor of a view used for serialization.
   */
  public SerializationInfo(boolean ignoreComments, boolean ignoreProcessingInstructions,
      boolean ignoreDoctype, boolean ignoreWhitespace, boolean ignoreAttributesOrder, Object marksManager) {
    this(ignoreComments, ignoreProcessingInstructions, ignoreDoctype, ignoreWhitespace,
        ignoreAttributesOrder, marksManager, Usage.SERIALIZE);
  }

  /**
   * Constructor.
   */
  public SerializationInfo(boolean ignoreComments, boolean ignoreProcessingInstructions,
      boolean ignoreDoctype, boolean ignoreWhitespace, boolean ignoreAttributesOrder,
      Object marksManager, Usage usage) {
    this.ignoreComments = ignoreComments;
    this.ignoreProcessingInstructions = ignoreProcessingInstructions;
    this.ignoreDoctype = ignoreDoctype;
    this.ignoreWhitespace = ignoreWhitespace;
    this.ignoreAttributesOrder = ignoreAttributesOrder;
    this.marksManager = marksManager;
    this.usage = usage;
  }
}
