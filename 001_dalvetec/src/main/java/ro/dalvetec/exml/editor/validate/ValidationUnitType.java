package ro.dalvetec.exml.editor.validate;

import java.util.Objects;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.exml.editor.MimeTypeUtil;
import ro.dalvetec.options.InvalidPersistentObjException;
import ro.dalvetec.options.PersistentObject;

/**
 * The kind of document a validation unit validates (XML, XSD, XSLT, ...), known by the content
 * type of the document; a unit may also take it from its input.
 */
@SkipObfuscate(classes = SkipLevel.PRIVATE, fields = SkipLevel.PRIVATE, methods = SkipLevel.PRIVATE)
public class ValidationUnitType implements PersistentObject {
  /**
   * The content type that stands for "detected from the input".
   */
  private static final String DETECTED = "detected/input";

  /**
   * The type of a unit that takes its type from its input document.
   */
  public static final ValidationUnitType VALIDATION_TYPE_DETECTED_FROM_INPUT = new ValidationUnitType(DETECTED);

  /**
   * The content types and their short descriptions.
   */
  private static final String[][] DESCRIPTIONS = {
    {DETECTED, "Auto"},
    {"text/xml", "XML"},
    {"text/xsl", "XSLT"},
    {"text/xsd", "XSD"},
    {"text/rng", "RNG"},
    {"text/rnc", "RNC"},
    {"text/sch", "SCH"},
    {"text/nvdl", "NVDL"},
    {"text/wsdl", "WSDL"},
    {"text/dtd", "DTD"},
    {"text/xquery", "XQuery"},
    {"text/xproc", "XProc"},
    {"text/xspec", "XSpec"},
    {"text/css", "CSS"},
    {"text/less", "LESS"},
    {"text/html", "HTML"},
    {"text/javascript", "JS"},
    {"text/json", "JSON"},
    {"text/json-schema", "JSON Schema"},
    {"text/yaml", "YAML"},
  };

  /**
   * The content type.
   */
  private String contentType;

  /**
   * Constructor for loading.
   */
  public ValidationUnitType() {
  }

  /**
   * Constructor.
   *
   * @param contentType The content type of the validated documents.
   */
  public ValidationUnitType(String contentType) {
    this.contentType = contentType;
  }

  /**
   * @return The content type of the validated documents.
   */
  public String getContentType() {
    return contentType;
  }

  /**
   * @param mimeType A content type.
   * @return The unit type of documents of that content type.
   */
  public static ValidationUnitType getValidationUnitType(String mimeType) {
    return mimeType == null ? VALIDATION_TYPE_DETECTED_FROM_INPUT : new ValidationUnitType(mimeType);
  }

  /**
   * @param url The URL (or file name) of a document.
   * @return The unit type of the document, from its extension.
   */
  public static ValidationUnitType getValidationUnitTypeFromURL(String url) {
    return getValidationUnitType(url != null ? MimeTypeUtil.getMimeType(url) : null);
  }

  /**
   * @param type A unit type.
   * @return Its short description, as shown in lists.
   */
  public static String getUnitTypeShortDescription(ValidationUnitType type) {
    String contentType = type != null ? type.contentType : DETECTED;
    for (String[] description : DESCRIPTIONS) {
      if (description[0].equals(contentType)) {
        return description[1];
      }
    }
    return contentType;
  }

  /**
   * @see ro.dalvetec.options.PersistentObject#checkValid()
   */
  @Override
  public void checkValid() throws InvalidPersistentObjException {
    if (contentType == null) {
      throw new InvalidPersistentObjException("Validation unit type without content type");
    }
  }

  /**
   * @see ro.dalvetec.options.PersistentObject#getNotPersistentFieldNames()
   */
  @Override
  public String[] getNotPersistentFieldNames() {
    return null;
  }

  /**
   * @see java.lang.Object#clone()
   */
  @Override
  public Object clone() {
    return new ValidationUnitType(contentType);
  }

  /**
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
  public boolean equals(Object obj) {
    return obj instanceof ValidationUnitType && Objects.equals(contentType, ((ValidationUnitType) obj).contentType);
  }

  /**
   * @see java.lang.Object#hashCode()
   */
  @Override
  public int hashCode() {
    return Objects.hashCode(contentType);
  }

  /**
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    return getUnitTypeShortDescription(this);
  }
}
