package ro.dalvetec.db.core;

import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.options.InvalidPersistentObjException;
import ro.dalvetec.options.PersistentObject;

/**
 * A configured data source driver: its name, its type (the kind of database it talks to, such as
 * "JDBC", "Postgres" or "eXist") and the class that implements it.
 */
@SkipObfuscate(classes=SkipLevel.PRIVATE, fields=SkipLevel.PRIVATE, methods=SkipLevel.PRIVATE)
public class DBSourceDriverInfo implements PersistentObject {

  /** Logger for logging. */
  private static final Logger logger = LoggerFactory.getLogger(DBSourceDriverInfo.class.getName());

  /** The driver name, unique among the configured drivers. */
  private String driverName;

  /** The driver type. */
  private String driverType;

  /** The class of the driver. */
  private String driverClassName;

  /**
   * Empty info, filled when the options are read.
   */
  public DBSourceDriverInfo() {
  }

  /**
   * Constructor.
   *
   * @param driverName The driver name.
   * @param driverType The driver type.
   * @param driverClassName The class of the driver.
   */
  public DBSourceDriverInfo(String driverName, String driverType, String driverClassName) {
    this.driverName = driverName;
    this.driverType = driverType;
    this.driverClassName = driverClassName;
  }

  /**
   * The drivers configured by default, one for each database whose client is on the class path.
   *
   * @return The default drivers.
   */
  public static DBSourceDriverInfo[] getDefaultJDBCDrivers() {
    return new DBSourceDriverInfo[] {
        new DBSourceDriverInfo("PostgreSQL", "Postgres", "org.postgresql.Driver"),
        new DBSourceDriverInfo("SQL Server", "SQLServer", "com.microsoft.sqlserver.jdbc.SQLServerDriver"),
        new DBSourceDriverInfo("IBM DB2", "DB2", "com.ibm.db2.jcc.DB2Driver"),
        new DBSourceDriverInfo("Oracle", "Oracle", "oracle.jdbc.OracleDriver"),
        new DBSourceDriverInfo("MariaDB", "JDBC", "org.mariadb.jdbc.Driver")
    };
  }

  /**
   * @return The driver name.
   */
  public String getDriverName() {
    return driverName;
  }

  /**
   * @return The driver type.
   */
  public String getDriverType() {
    return driverType;
  }

  /**
   * @return The class of the driver.
   */
  public String getDriverClassName() {
    return driverClassName;
  }

  /**
   * The libraries that the driver's classes are loaded from besides the program's class path:
   * none, the drivers of the program are on its class path.
   *
   * @return The locations of the libraries.
   */
  public URL[] getDriverLibraries() {
    return new URL[0];
  }

  /**
   * @see ro.dalvetec.options.PersistentObject#checkValid()
   */
  @Override
  public void checkValid() throws InvalidPersistentObjException {
    if (driverName == null || driverName.length() == 0) {
      throw new InvalidPersistentObjException("Empty driver name");
    }
    if (driverType == null || driverType.length() == 0) {
      throw new InvalidPersistentObjException("Empty driver type for " + driverName);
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
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      logger.error(String.valueOf(e), e);
    }
    return null;
  }

  /**
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    return driverName + " (" + driverType + ")";
  }
}
