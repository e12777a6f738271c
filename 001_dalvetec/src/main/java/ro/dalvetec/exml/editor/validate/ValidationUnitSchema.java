package ro.dalvetec.exml.editor.validate;

import ro.dalvetec.annotations.dt.PersistentObjectField;
import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.exml.editor.persistance.DocTypeSchemaPO;

/**
 * Describe the schema used for validation.<br> 
 *
 */
@SkipObfuscate(classes = SkipLevel.PRIVATE, fields = SkipLevel.PRIVATE, methods = SkipLevel.PRIVATE)
public class ValidationUnitSchema extends DocTypeSchemaPO {

  @PersistentObjectField(hasEditorVariables = false)
  private String dtdSchemaPublicID;
  @PersistentObjectField(hasEditorVariables = false)
  private String schematronPhase;
  
  /**
   * Constructor for de-serialize.
   */
  public ValidationUnitSchema() {
  }

  /**
   * Constructor for the <b>ValidationUnitSchema</b> object.
   * 
   * @param uri Document URI.
   * @param type Document type.
   * @param dtdPublicID The DTD PUBLIC ID of the schema.
   */
  public ValidationUnitSchema(String uri, int type, String dtdPublicID) {
    // A null phase means no Schematron phase is selected.
    this(uri, type, dtdPublicID, null);
  }
  
  /**
   * Constructor for the <b>ValidationUnitSchema</b> object.
   * 
   * @param uri Document URI.
   * @param type Document type.
   * @param dtdPublicID The DTD PUBLIC ID of the schema.
   * @param schematronPhase The name of the Schematron phase to be used.
   */
  public ValidationUnitSchema(String uri, int type, String dtdPublicID, String schematronPhase) {
    super(uri, type);
    dtdSchemaPublicID = dtdPublicID;
    this.schematronPhase = schematronPhase;
  }

  /**
   * Get the DTD PUBLIC ID of the schema.
   * 
   * @return The DTD PUBLIC ID of the schema.
   */
  public String getDtdSchemaPublicID() {
    return dtdSchemaPublicID;
  }

  /**
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
  public boolean equals(Object obj) { 
    // The identity check skips the field comparisons when a schema is compared with itself.
    boolean result = obj == this;
    if(!result) {
      if(obj instanceof ValidationUnitSchema) {
        ValidationUnitSchema schema = (ValidationUnitSchema)obj;
        // Only the URI, type, DTD public ID and Schematron phase decide equality. Any of the
        // string values may be null on both sides.
        result = Equaler.verifyEquals(getURI(), schema.getURI())
               && getType() == schema.getType()
               && Equaler.verifyEquals(dtdSchemaPublicID, schema.dtdSchemaPublicID)
               && Equaler.verifyEquals(schematronPhase, schema.schematronPhase);
      }
    }
    return result;
  }
  
  /**
   * Get the hash code computed from the type, URI, DTD PUBLIC ID and Schematron phase.
   */
  @Override
  public int hashCode() {
    // Sums the hashes of the same four values used by equals, so equal schemas hash alike. A null
    // value adds nothing. For example, type 2 with a URI hashing to 10 and no public ID or phase
    // gives 12. The sum can overflow and wrap, which is harmless for hashing.
    int localHashCode = getType();
    if(getURI() != null) {
      localHashCode += getURI().hashCode();
    }
    if(dtdSchemaPublicID != null) {
      localHashCode += dtdSchemaPublicID.hashCode();
    }
    if(schematronPhase != null) {
      localHashCode += schematronPhase.hashCode();
    }
    return localHashCode;
  }

  /**
   * Get the name of the Schematron phase to be used (optional).
   * 
   * @return The name of the Schematron phase to be used (optional).
   */
  public String getSchematronPhase() {
    return schematronPhase;
  }
}
