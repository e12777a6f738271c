package ro.dalvetec.db;

/**
 * The transformation engines that the configured data sources provide.
 */
public abstract class EngineRegistry {

  /**
   * @return The registry of the application: the data source connections.
   */
  public static EngineRegistry getInstance() {
    return DBConnectionManager.getInstance();
  }

  /**
   * @param kind The kind of connections, one of the kinds of {@link DBConnectionManager}.
   * @return The names of the engines of that kind.
   */
  public String[] getEngineNames(int kind) {
    return getConnectionNames(kind);
  }

  /**
   * @param kind The kind of connections, one of the kinds of {@link DBConnectionManager}.
   * @return The names of the connections of that kind.
   */
  public abstract String[] getConnectionNames(int kind);
}
