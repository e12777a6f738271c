package ro.dalvetec.exml.editor.fb.validation;

import java.io.Reader;
import java.io.StringReader;

/**
 * A schema kept in memory, for its target namespace: the schema resolver hands it to the parser
 * once (then it is used), unless it is invalid.
 */
public class SchemaSource {
  /**
   * The target namespace, <code>null</code> for none.
   */
  private final String namespace;

  /**
   * The text of the schema.
   */
  private final String content;

  /**
   * <code>true</code> once the schema was handed to a parser.
   */
  private boolean used;

  /**
   * <code>true</code> when the schema is not valid, so it is never handed out.
   */
  private boolean invalid;

  /**
   * Constructor.
   *
   * @param namespace The target namespace, <code>null</code> for none.
   * @param content The text of the schema.
   */
  public SchemaSource(String namespace, String content) {
    this.namespace = namespace;
    this.content = content != null ? content : "";
  }

  /**
   * @return The target namespace, <code>null</code> for none.
   */
  public String getNamespace() {
    return namespace;
  }

  /**
   * @return A new reader of the text of the schema.
   */
  public Reader getCharacterStream() {
    return new StringReader(content);
  }

  /**
   * @return The text of the schema.
   */
  public String getContent() {
    return content;
  }

  /**
   * @return <code>true</code> once the schema was handed to a parser.
   */
  public boolean isUsed() {
    return used;
  }

  /**
   * @param used <code>true</code> once the schema was handed to a parser.
   */
  public void setUsed(boolean used) {
    this.used = used;
  }

  /**
   * @return <code>true</code> when the schema is not valid.
   */
  public boolean isInvalid() {
    return invalid;
  }

  /**
   * @param invalid <code>true</code> when the schema is not valid.
   */
  public void setInvalid(boolean invalid) {
    this.invalid = invalid;
  }
}
