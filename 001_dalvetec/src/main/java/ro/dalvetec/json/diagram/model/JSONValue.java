package ro.dalvetec.json.diagram.model;

import org.json.JSONLocation;

/**
 * The value of a schema node as it stands in the text of the schema: where it is.
 */
public class JSONValue {

  /**
   * Where the value is; -1 for what is not known.
   */
  private final JSONLocation location;

  /**
   * @param location Where the value is in the schema text: 1 based lines, 0 based columns, -1 for
   * what is not known.
   */
  public JSONValue(JSONLocation location) {
    this.location = location;
  }

  /**
   * @return Where the value is in the schema text: 1 based lines, 0 based columns, -1 for what is
   * not known.
   */
  public JSONLocation getLocation() {
    return location;
  }
}
