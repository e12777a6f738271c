package ro.dalvetec.exml.validate;

import java.io.Reader;

/**
 * The error scanner. 
 * An error scanner is a validator that sequentially scans a stream and 
 * reports messages based on the analysed sections of this stream. 
 * 
 */
public interface ErrorScanner {

  /**
   * The detection was done around the root element.
   */
  public final static int DETECTION_ROOT_ELEMENT = 0;
  
  /**
   * The detection was done as name space.
   */
  public final static int DETECTION_NAMESPACE = 1;
  
  /**
   * The detection was done as doctype.
   */
  public final static int DETECTION_DOCTYPE = 2;

  /**
   * The content to be validated is of type schema.
   */
  public final static int TYPE_SCHEMA = 0;
  /**
   * The content to be validated is of type DTD.
   */
  public final static int TYPE_DTD = 1;
  /**
   * The content to be validated is of type Schematron rules.
   */
  public final static int TYPE_SCHEMATRON = 3;
  
  /**
   * The content to be validated is of type schema and/or schematron.
   */
  public final static int TYPE_ALTERNATIVE = 2;
  
  /**
   * The name of the Xerces validator.
   */
  public static final String XERCES_NAME = "Xerces";
  
  /**
    * The name of the W3C CSS validator.
    */
   public static final String CSS_VALIDATOR_NAME = "W3C CSS Validator";

   /**
    * The name of the LESS validator.
    */
   public static final String LESS_VALIDATOR_NAME = "LESS CSS Validator";
   
   /**
    * The name of the JSON validator.
    */
   public static final String JSON_VALIDATOR_NAME = "JSON Validator";
   
   /**
    * The name of the JSON5 validator.
    */
   public static final String JSON5_VALIDATOR_NAME = "JSON5 Validator";

   /**
    * The name JSON schema validator.
    */
   public static final String JSON_SCHEMA_VALIDATOR_NAME = "JSON Schema Validator";

   /**
    * The name JSON Schematron validator.
    */
   public static final String JSON_SCHEMATRON_VALIDATOR_NAME = "JSON Schematron Validator";
   
   /**
    * The name YAML validator.
    */
   public static final String YAML_VALIDATOR_NAME = "YAML Validator";
   
   /**
    * The name Markdown Schematron validator.
    */
   public static final String MARKDOWN_SCHEMATRON_VALIDATOR_NAME = "Markdown Schematron Validator";

   /**
    * The name HTML Schematron validator.
    */
   public static final String HTML_SCHEMATRON_VALIDATOR_NAME = "HTML Schematron Validator";

   /**
    * The name of the W3C HTML validator.
    */
   public static final String W3C_HTML_VALIDATOR_NAME = "W3C HTML Validator";
   
   /**
    * The name of the W3C XHTML validator.
    */
   public static final String W3C_XHTML_VALIDATOR_NAME = "W3C XHTML Validator";
   
   /**
    * The name of the Jing scanner.
    */
   public static final String JING_NAME = "Jing";
   
   /**
    * The name of the WSDL Analyzer scanner.
    */
   public static final String WSDL_ANALYZER_NAME = "WSDL Analyzer";
   
   /**
    * The name of the XProc validator.
    */
   public static final String XPROC_VALIDATOR_NAME = "XProc Schema Validator";
   
   /**
    * The name of the ISO Schematron validator.
    */
   public static final String ISO_SCHEMATRON_NAME = "ISO Schematron";
   
   /**
    * The name of the Schematron 1.5 validator.
    */
   public static final String SCHEMATRON_1_5_NAME = "Schematron 1.5";
   
   /**
    * The name of the main application.
    */
   static final String OXYGEN_NAME = "oXygen";
   
  /**
   * Validates a given reader and returns the result.
   *
   * @param url A system ID which can be used to have a context for resolving relative links.
   * @param reader A reader for the document that must be scanned 
   *      for possible errors.
   * @param startOffset The start offset of the section that must be scanned for errors.
   * @param endOffset   The end offset of the section that must be scanned for errors.
   * @return The information about found errors. 
   */
  public ValidationResult validate(String url, Reader reader, int startOffset, int endOffset);
  
  /**
   * Returns true if the possible errors from this scanner should be overriden by
   * other scanners. 
   */
  public boolean isIgnorable();
}
