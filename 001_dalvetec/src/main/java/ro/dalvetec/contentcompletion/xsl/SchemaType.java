package ro.dalvetec.contentcompletion.xsl;

/**
 * Generic schema type.
 * 
 */
public interface SchemaType {
  /**
   * No schema type.
   */
  public static final String NONE = "NONE";
  /**
   * Html schema type.
   */
  public static final String HTML = "HTML";
  /**
   * Fop schema type.
   */
  public static final String FOP = "FOP";
  /**
   * XML Schema type.
   */
  public static final String XML_SCHEMA = "XML_SCHEMA";
  /**
   * DTD schema type.
   */
  public static final String DTD = "DTD";
  /**
   * Relax-NG schema type.
   */
  public static final String RNG = "RNG";
  /**
   * Relax-NG Compact schema type.
   */
  public static final String RNC = "RNC";
  /**
   * NVDL schema type
   */
  public static final String NVDL = "NVDL";
  /**
   * Unknown type.
   */
  public static final String UNKNOWN = "UNKNOWN";

   /**
   * Path to fo xml schema.
   */
  public static final String FO_SCHEMA_PATH = "/builtin/fo.xsd";

  /**
   * Built-in location of an EPUB XHTML grammar in Relax-NG Compact form, kept under the same
   * "/builtin/" root as FO_SCHEMA_PATH.
   */
  public static final String EPUB_XHTML_RNC_PATH = "/builtin/html5/epub-xhtml-30-no-ns.rnc";
}
