package ro.dalvetec.contentcompletion.jsonschema;

import org.everit.json.schema.Schema;

/**
 * Completion data item: a proposal computed from the schema, with the place of the instance it is
 * inserted at, which decides how its text is laid out.
 */
public class CompletionData {

  /**
   * The item display name.
   */
  private String name;

  /**
   * The schema of the item.
   */
  private Schema schema;

  /**
   * If the item is inserted on a new line.
   */
  private boolean onNewLine;

  /**
   * If the item is the name of a property (a ':' follows it).
   */
  private boolean propertyName;

  /**
   * If the item is inserted in an array.
   */
  private boolean inArray;

  /**
   * If the content generated for the item is indented.
   */
  private boolean indented;

  /**
   * If a comma must follow the item.
   */
  private boolean commaRequired;

  /**
   * If the item is inserted in an entry of an array that already has its '- ' marker.
   */
  private boolean inArrayEntry;

  /**
   * The caret offset in the inserted text, -1 for after it.
   */
  private int caretOffset = -1;

  /**
   * The type of the item (101 property, 102 object, 103 array, 105 value).
   */
  private int type;

  /**
   * Constructor.
   * 
   * @param name The item display name.
   * @param schema The schema.
   * @param onNewLine If the item is inserted on a new line.
   * @param propertyName If the item is the name of a property.
   * @param inArray If the item is inserted in an array.
   * @param indented If the content generated for the item is indented.
   * @param commaRequired If a comma must follow the item.
   * @param inArrayEntry If the item is inserted in an array entry that has its marker.
   * @param caretOffset The caret offset in the inserted text, -1 for after it.
   * @param type The type of the item.
   */
  public CompletionData(String name, Schema schema, boolean onNewLine, boolean propertyName,
      boolean inArray, boolean indented, boolean commaRequired, boolean inArrayEntry, int caretOffset, int type) {
    // Nothing is validated; name or schema may be null (enum values have no schema).
    this.name = name;
    this.schema = schema;
    this.onNewLine = onNewLine;
    this.propertyName = propertyName;
    this.inArray = inArray;
    this.indented = indented;
    this.commaRequired = commaRequired;
    this.inArrayEntry = inArrayEntry;
    this.caretOffset = caretOffset;
    this.type = type;
  }

  /**
   * Get the schema of the item.
   * 
   * @return The schema of the item.
   */
  public Schema getSchema() {
    return schema;
  }

  /**
   * Get item name.
   *
   * @return name
   *
   */
  public String getName() {
    return name;
  }

  /**
   * @return true if the item is inserted on a new line.
   */
  public boolean isOnNewLine() {
    return onNewLine;
  }

  /**
   * @return true if the item is the name of a property.
   */
  public boolean isPropertyName() {
    return propertyName;
  }

  /**
   * @return true if the item is inserted in an array.
   */
  public boolean isInArray() {
    return inArray;
  }

  /**
   * @return true if the content generated for the item is indented.
   */
  public boolean isIndented() {
    return indented;
  }

  /**
   * @return true if a comma must follow the item.
   */
  public boolean isCommaRequired() {
    return commaRequired;
  }

  /**
   * @return true if the item is inserted in an array entry that has its marker.
   */
  public boolean isInArrayEntry() {
    return inArrayEntry;
  }

  /**
   * @return The caret offset in the inserted text, -1 for after it.
   */
  public int getCaretOffset() {
    return caretOffset;
  }

  /**
   * @return The type of the item.
   */
  public int getType() {
    return type;
  }
  
  @Override
  public String toString() {
    // String conversion yields the display name, so joins and debug output show names. It is null
    // when constructed with a null name.
    return name;
  }

}
