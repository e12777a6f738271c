package ro.dalvetec.db.nxd;

import java.util.ArrayList;
import java.util.List;

/**
 * What the user chose to register a new XML schema in a database: its name and the schema files
 * it is made of, the first being the primary document.
 */
public class SchemaRegistrationInfo {

  /** The name of the new schema. */
  private final String name;

  /** The paths of the schema files. */
  private final List<String> files;

  /**
   * Constructor.
   *
   * @param name The name of the new schema.
   * @param files The paths of the schema files, the primary document first.
   */
  public SchemaRegistrationInfo(String name, List<String> files) {
    this.name = name;
    this.files = new ArrayList<>(files);
  }

  /**
   * @return The name of the new schema.
   */
  public String getName() {
    return name;
  }

  /**
   * @return The paths of the schema files, the primary document first.
   */
  public List<String> getFiles() {
    return files;
  }
}
