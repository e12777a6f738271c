package ro.dalvetec.exml.editor.xmleditor.transform;

/**
 * The transformer configuration option.
 * 
 */
public class ProcessorOption {
  /**
   * The name of the option.
   */
  private String name;
  
  /**
   * The value of the option.
   */
  private String value;
  
  /**
   * The kind of the option.
   */
  private Byte kind;

  /**
   * The kind is a boxed Byte and may be null; the getters return the values as given.
   */
  public ProcessorOption(String name, String value, Byte kind) {
    this.name = name;
    this.value = value;
    this.kind = kind;
  }

  public String getName() {
    return name;
  }

  public String getValue() {
    return value;
  }

  public Byte getKind() {
    return kind;
  }
}
