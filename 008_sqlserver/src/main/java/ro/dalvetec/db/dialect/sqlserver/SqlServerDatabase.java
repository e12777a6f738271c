package ro.dalvetec.db.dialect.sqlserver;

import java.util.List;

import ro.dalvetec.db.core.Database;
import ro.dalvetec.db.core.DatabaseConfig;
import ro.dalvetec.db.core.Generator;
import ro.dalvetec.db.core.Schema;

/**
 * Microsoft SQL Server Database implementation.
 */
public class SqlServerDatabase extends Database {
  /**
   * Creates a new Database object.
   *
   * @param config The config for this Database object.
   * @param jdbcURL The URL passed on to the base database.
   */
  public SqlServerDatabase(DatabaseConfig config, String jdbcURL){
    super(config, jdbcURL);
  }

  /**
   * Create a Generator for this Database.
   *
   * @param schema The schema this database represents (not used here).
   * @param preferredName The name passed on to the generator.
   * @return A Generator object for this Database.
   */
  protected Generator createGenerator(Schema schema, String preferredName){
    // The schema argument is ignored, so every schema gets a generator built from the same config
    // and URL.
    SqlServerGenerator generator = new SqlServerGenerator(getConfig(), getUrl(), preferredName);
    // Links the generator back to this SqlServerDatabase after construction, since the constructor
    // only receives the config, URL and name. A generator returned without this call would have no
    // database set.
    generator.setDatabase(this);
    return generator;
  }

  /**
   * Adjust the list of available schemas for this database.
   * @param schemas A list of Schemas.
   * @return The same list, unchanged.
   */
  protected List adjustList(List schemas){
    // The list is kept as it is.
    return schemas;
  }
}
