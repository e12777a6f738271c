package ro.dalvetec.db.berkeley;

import com.sleepycat.db.DatabaseException;
import com.sleepycat.db.Environment;
import com.sleepycat.db.EnvironmentConfig;
import com.sleepycat.db.ErrorHandler;
import com.sleepycat.db.PanicHandler;
import com.sleepycat.dbxml.XmlManager;
import com.sleepycat.dbxml.XmlManagerConfig;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;

import ro.dalvetec.db.DBConnectionInfo;

/**
* Responsible for creating the Berkeley Environment.
*/
public class BerkeleyEnvironment {

  /**
   * The Berkeley Environment.
   */
  private Environment environment = null;

  /**
   * The XmlManager.
   */
  private XmlManager xmlManager = null;

  /**
   * Logger for logging.
   */
  private static Logger logger = Logger.getLogger(BerkeleyEnvironment.class.getName());
  	

  /**
   * The Constructor.
   * 
   * @param conInfo  The connection information.
   * @param eh       The error handler.
   * @param ph       The panic handler.
   * @exception DatabaseException
   */
  public BerkeleyEnvironment(DBConnectionInfo conInfo, ErrorHandler eh, PanicHandler ph) throws DatabaseException{
    String dbPaths = conInfo.getURL();
    // An empty or missing URL is rejected before any file access, because it gives no environment
    // home directory.
    if((dbPaths == null) || (dbPaths.equals(""))) {
      throw new DatabaseException(" Error:" +
          "Set the Berkeley DB XML environment home directory " +
          "(DB_HOME) in <oXygen/> options.");
    }
    File dbPath = new File(dbPaths);
    // The home must already exist; only the environment files inside it may be created.
    if (!dbPath.isDirectory()) {
      throw new DatabaseException(dbPath.getPath() + " does not exist or " +
          "is not a directory.");
    }
    EnvironmentConfig envConf = new EnvironmentConfig();
    if (conInfo.isAdditionalCheck()) {
      // Join the already existing environment.
      envConf.setJoinEnvironment(true);
    }else {
      // A new environment gets a 5 MB cache: 5 * 1024 * 1024 = 5242880 bytes.
      envConf.setCacheSize(5 * 1024 * 1024);
      envConf.setAllowCreate(true);
      envConf.setInitializeCache(true);
      envConf.setInitializeLogging(true);
      envConf.setInitializeLocking(true);
      envConf.setTransactional(true);
      envConf.setRunRecovery(true);
      envConf.setPanicHandler(ph);
      envConf.setErrorHandler(eh);
    }
    try {
      // The environment is opened on the canonical path, so one directory reached by different
      // relative paths or links resolves to the same home.
      File canonicalPath = dbPath.getCanonicalFile();
      environment = new Environment(canonicalPath, envConf);
      if (conInfo.isAdditionalCheck()) {
        // Reconfigure the joined environment.
        EnvironmentConfig existingConfig = environment.getConfig();
        // Joining takes the settings already in the environment, so transactions, recovery and
        // both handlers are set here again and written back with setConfig.
        existingConfig.setTransactional(true);
        existingConfig.setRunRecovery(true);
        existingConfig.setPanicHandler(ph);
        existingConfig.setErrorHandler(eh);
        environment.setConfig(existingConfig);
      }
    }catch (IOException ex) {
      // When joining, an IOException from resolving the path is reported as a missing environment
      // rather than with the original message.
      if (conInfo.isAdditionalCheck()) {
        throw new DatabaseException("Could not find an existing environment in the home directory " + dbPath);
      }
      throw new DatabaseException(ex.getMessage());
    }
    XmlManagerConfig managerConfig = new XmlManagerConfig();
    //close the environment when the XmlManager is closed.
    managerConfig.setAdoptEnvironment(true);
    //allow queries to access external resources.
    managerConfig.setAllowExternalAccess(true);
    managerConfig.setAllowAutoOpen(true);// open containers referenced by queries automatically

    // The manager adopts the environment, so delete() on the manager also closes the environment
    // and no separate close is needed.
    xmlManager = new XmlManager(environment, managerConfig);
    // logging for all categories
    XmlManager.setLogCategory(-1, true);
    int logLevel = parseLogLevel(conInfo.getInitialDatabase());
    // disable all log levels, then enable only the selected one
    XmlManager.setLogLevel(1, false);
    XmlManager.setLogLevel(2, false);
    XmlManager.setLogLevel(4, false);
    XmlManager.setLogLevel(8, false);
    // parseLogLevel only returns 1, 2, 4 or 8, so exactly one case always matches.
    switch (logLevel) {
      case 1:
        XmlManager.setLogLevel(1, true);
        break;
      case 2:
        XmlManager.setLogLevel(2, true);
        break;
      case 4:
        XmlManager.setLogLevel(4, true);
        break;
      case 8:
        XmlManager.setLogLevel(8, true);
        break;
    }
  }

  /**
   * Parses the logging level as string and returns it as int.
   * @param initialDatabase The log level coming from the option panel.
   * @return The logging level as int: 8 for ERROR, 4 for WARNING, 2 for INFO,
   * 1 for DEBUG. By default - 8 (ERROR).
   */
  private int parseLogLevel(String initialDatabase) {
    if( "ERROR".equals(initialDatabase)) {
      return 8;
    }else if( "WARNING".equals(initialDatabase)) {
      return 4;
    }else if( "INFO".equals(initialDatabase)) {
      return 2;
    }else if( "DEBUG".equals(initialDatabase)) {
      return 1;
    }
    // A null, unknown or differently cased value falls back to ERROR.
    return 8;
  }

  /**
   * Returns the XmlManager.
   * 
   * @return The XmlManager.
   */
  public XmlManager getXmlManager() {
    return xmlManager;
  }

  /**
   * Deletes the XmlManager.
   * 
   * @exception DatabaseException
   */
  public void delete() throws DatabaseException{
    xmlManager.delete();
  }
}
