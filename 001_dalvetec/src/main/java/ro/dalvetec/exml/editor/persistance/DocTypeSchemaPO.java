package ro.dalvetec.exml.editor.persistance;

import ro.dalvetec.annotations.dt.PersistentObjectField;
import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.options.InvalidPersistentObjException;
import ro.dalvetec.options.PersistentObject;

/**
 * A schema of a document type or of a validation unit: its location and its type.
 */
@SkipObfuscate(classes = SkipLevel.PRIVATE, fields = SkipLevel.PRIVATE, methods = SkipLevel.PRIVATE)
public class DocTypeSchemaPO implements PersistentObject {

  /**
   * The location of the schema, may hold editor variables.
   */
  @PersistentObjectField(hasEditorVariables = true)
  private String uri;

  /**
   * The type of the schema, one of the {@link ro.dalvetec.basic.xml.schema.SchemaTypes}
   * constants.
   */
  @PersistentObjectField(hasEditorVariables = false)
  private int type;

  /**
   * Constructor for persistence.
   */
  public DocTypeSchemaPO() {
  }

  /**
   * @param uri The location of the schema.
   * @param type The type of the schema.
   */
  public DocTypeSchemaPO(String uri, int type) {
    this.uri = uri;
    this.type = type;
  }

  /**
   * Copies a schema.
   *
   * @param other The schema copied, may be <code>null</code> for an empty one.
   */
  public DocTypeSchemaPO(DocTypeSchemaPO other) {
    if (other != null) {
      this.uri = other.uri;
      this.type = other.type;
    }
  }

  /**
   * @return The location of the schema.
   */
  public String getURI() {
    return uri;
  }

  /**
   * @param uri The location of the schema.
   */
  public void setURI(String uri) {
    this.uri = uri;
  }

  /**
   * @return The type of the schema.
   */
  public int getType() {
    return type;
  }

  /**
   * @param type The type of the schema.
   */
  public void setType(int type) {
    this.type = type;
  }

  @Override
  public void checkValid() throws InvalidPersistentObjException {
    if (uri == null || uri.trim().isEmpty()) {
      throw new InvalidPersistentObjException("A schema has no location.");
    }
  }

  @Override
  public String[] getNotPersistentFieldNames() {
    return new String[0];
  }

  @Override
  public Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == null || obj.getClass() != getClass()) {
      return false;
    }
    DocTypeSchemaPO other = (DocTypeSchemaPO) obj;
    return type == other.type && Equaler.verifyEquals(uri, other.uri);
  }

  @Override
  public int hashCode() {
    return type + (uri == null ? 0 : uri.hashCode());
  }

  @Override
  public String toString() {
    return uri + " (" + type + ")";
  }
}
