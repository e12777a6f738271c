package ro.dalvetec.exml.editor.xmleditor;

import java.net.URL;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.basic.xml.schema.SchemaDescriptor;
import ro.dalvetec.basic.xml.schema.SchemaTypes;
import ro.dalvetec.exml.editor.xmleditor.prettyprint.CharacterClassifier;
import ro.dalvetec.xml.DoctypeParser;

/**
 * Stores information used to match a schema: the schema descriptors and the
 * normalized doctype declaration.
 */
@SuppressWarnings("javadoc")
public class SchemaCacheKey {
  /**
   * Logger.
   */
  private static final Logger log = LoggerFactory.getLogger(SchemaCacheKey.class.getName());

  /**
   *  schemas 
   */
  private SchemaDescriptor[] schemas; 
  
  /**
   * Doctype
   */
  private String doctype;
  
  /**
   * Constructor
   * @param context .
   * @param sd .
   * @param doctype 
   */
  public SchemaCacheKey(URL context, SchemaDescriptor sd, String doctype) {
    this(context, sd != null ? new SchemaDescriptor[]{sd} : null, doctype);
  }

  /**
   * Constructor
   * @param context .
   * @param sd .
   * @param doctype 
   */
  public SchemaCacheKey(URL context, SchemaDescriptor[] sd, String doctype) {
    this(sd, extractDoctype(context, doctype));
  }

  /**
   * Constructor
   * @param sd .
   * @param doctype 
   */
  private SchemaCacheKey(SchemaDescriptor[] sd, String doctype) {
    schemas = sd;
    this.doctype = doctype;
  }

  /**
   * Extract the doctype declaration from the specified header.
   * 
   * @param context The XML context.
   * @param header Document header.
   * @return Extracted doctype or <code>null</code>.
   */
  private static String extractDoctype(URL context, String header) {
    // remove header or use an NULL value if the input string is null
    if (header != null) {
      // Get the doctype declaration from the header.
      if (header.contains("<!DOCTYPE")) {
        // Everything before the last '<' is kept. This drops the root element start tag that
        // follows the doctype.
        int index = header.lastIndexOf('<');
        String doctypeDecl;
        if (index != -1) {
          doctypeDecl = header.substring(0, index);
          // Normalize the doctype.
          header = normalizeDoctype(context, doctypeDecl);
        } else {
          // Unreachable in practice, since a header containing "<!DOCTYPE" has a '<'. The header
          // is then returned unchanged.
          log.warn("Could extract doctype from header: " + header);
        }
      } else {
        // The doctype is null, return null.
        header = null;
      }
    }
    return header;
  }

  /**
   * Extract the doctype declaration from the specified header removing the
   * document specific information.
   * 
   * @param context Context.
   * @param doctypeDecl Document header.
   * 
   * @return Extracted doctype or <code>null</code>.
   */
  private static String normalizeDoctype(URL context, String doctypeDecl) {
    // A fixed placeholder base is used, so relative system IDs are judged without the document's
    // location. The real context is added below instead.
    DoctypeParser.Result result = DoctypeParser.parse(doctypeDecl, "file:///fake.xml");
    if (result == null || result.getDoctype() == null) {
      if (log.isDebugEnabled()) {
        log.debug("Unable to parse doctype from header: " + doctypeDecl);
      }
      return stripWhitespace(doctypeDecl);
    }
    if (result.isValid()) {
      String doctype = result.getDoctype();
      if (result.isRelative()) {
        // Append parent folder to preserve context.
        if (context != null) {
          String[] componentes = URLUtil.extractPathAndFileName(context);
          if (componentes != null) {
            // Append parent folder
            doctype += "@" + componentes[0];
          }
        }
      }
      return stripWhitespace(doctype);
    } else {
      // An invalid parsed doctype yields null, so it matches documents with no doctype.
      return null;
    }
  }

  /**
   * Compares a validator with this key.
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
  public boolean equals(Object obj) {
    if (obj instanceof SchemaCacheKey) {
      SchemaCacheKey skey = (SchemaCacheKey) obj;
      return Equaler.verifyArrayEquals(schemas, skey.schemas) && 
      Equaler.verifyEquals(doctype, skey.doctype);
    }
    return false;
  }

  /**
   * Return a hash code for this object.
   * @see java.lang.Object#hashCode()
   */
  @Override
  public int hashCode() {
    // Only the doctype goes into the hash. Keys differing just in schemas share a bucket, which is
    // allowed because equals also compares schemas.
    int hc = 1;
    if (doctype != null){
      hc += doctype.hashCode();
    }
    return hc;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();

    sb.append(schemas!=null? Arrays.asList(schemas):null).append("|\n");
    sb.append(doctype);

    return sb.toString();
  }

  /**
   * Strip whitespace (except inside quoted values).
   * 
   * @param doctype The doctype.
   * @return Value without whitespace.
   */
  private static String stripWhitespace(String doctype) {
    StringBuilder sb = new StringBuilder();
    boolean doubleQuote = false;
    boolean singleQuote = false;
    for (int i = 0; i < doctype.length(); i++) {
      char c = doctype.charAt(i);
      if (c == '"') {
        // Quote state toggles on each quote char. A quote of the other kind inside a quoted value
        // still toggles its own flag.
        doubleQuote = !doubleQuote;
        sb.append(c);
      } else if (c == '\'') {
        singleQuote = !singleQuote;
        sb.append(c);
      } else if (CharacterClassifier.isIgnorable(c)) {
        if (doubleQuote || singleQuote) {
          sb.append(c);
        }
      } else {
        sb.append(c);
      }
    }
    return sb.toString();
  }
  
  /**
   * The doctype string, without preceding whitespace.
   * @return .
   */
  public String getDoctype() {
    return doctype;
  }

  /**
   * The stores schemas associated with this key.
   * @return schemas.
   */
  public SchemaDescriptor[] getSchemas() {
    return schemas;
  }

  /**
   * The method checks if at least one of the schemas has one of the special
   * schema types (5, 6 or 7).
   * 
   * @return true if one of the schemas is a special one; otherwise false.
   */
  public boolean hasSpecialSchemaType() {
    boolean special = false;
    if (schemas != null) {
      for (int i = 0; i < schemas.length; i++) {
        if (schemas[i] != null && (schemas[i].getType() == SchemaTypes.ST_RNG_SCH 
            || schemas[i].getType() == SchemaTypes.ST_SCH
            || schemas[i].getType() == SchemaTypes.ST_XMLSCHEMA_SCH)) {
          return true;
        }
      }
    }
    return special;
  }
  
  public static DoctypeKeyBuilder createBuilder(URL context, String header) {
    return new DoctypeKeyBuilder(context, header);
  }
  
  public static class DoctypeKeyBuilder {
    private final String doctype;

    private DoctypeKeyBuilder(URL context, String header) {
      this.doctype = extractDoctype(context, header);
    }
    
    public SchemaCacheKey build(SchemaDescriptor sd) {
      // Reuses the doctype parsed once by the builder for many schema descriptors, avoiding
      // repeated parsing of the header.
      return new SchemaCacheKey(new SchemaDescriptor[]{sd}, doctype);
    }
  }
}
