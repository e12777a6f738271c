package ro.dalvetec.db.nxd;

import ro.dalvetec.db.catalog.SchemaException;
import ro.dalvetec.db.core.DBSourceDriverInfo;

/**
 * A session that works through a data source class of its driver (an XQuery API for Java engine),
 * which it sets up when it connects.
 */
public interface DataSourceInitializer {

  /**
   * Makes the data source of the driver.
   *
   * @param driverClassLoader The class loader of the driver's classes.
   * @param driverInfo The driver of the connection, <code>null</code> if it is no longer configured.
   * @throws SchemaException The data source cannot be made.
   */
  void initializeDataSource(ClassLoader driverClassLoader, DBSourceDriverInfo driverInfo) throws SchemaException;

  /**
   * @return The names of the properties that the data source takes, <code>null</code> before it is
   *         made.
   */
  String[] getSupportedProperties();
}
