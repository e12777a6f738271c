package ro.dalvetec.db.nxd.berkeley;

import com.sleepycat.db.DatabaseException;
import com.sleepycat.db.Environment;
import com.sleepycat.db.EnvironmentConfig;
import com.sleepycat.db.ErrorHandler;
import com.sleepycat.db.PanicHandler;
import com.sleepycat.dbxml.XmlManager;
import com.sleepycat.dbxml.XmlManagerConfig;

import java.io.File;
import java.io.IOException;

import ro.dalvetec.db.J;

/**
 * Berkeley DB environment.
 */
public class BerkeleyEnvironment {

  /** Berkeley Env object */
  private Environment environment = null;

  /** Berkeley DB XML xmlManager object */
  private XmlManager xmlManager = null;

  /**
   * Constructor
   * <br>
   * XmlManagerConfig.setAdoptEnvironment, XmlManagerConfig.setAllowExternalAccess
   * and XmlManagerConfig.setAllowAutoOpen are set to true.
   * 
   * @param sessionInfo The session information
   * @param aErrorHandler Error handler
   * @param aPanicHandler Panic handler
   * @throws DatabaseException Database error exception
   */
  public BerkeleyEnvironment(J sessionInfo,
                           ErrorHandler aErrorHandler,
                           PanicHandler aPanicHandler) throws DatabaseException {

    // Create an Environment object
    String dbHome = sessionInfo.ñ();
    if (dbHome == null || dbHome.equals("")) {
      throw new DatabaseException(" Error:Set the Berkeley DB XML environment home directory (DB_HOME) in <oXygen/> options.");
    }
    File dbEnvDir = new File(dbHome);
    if (!dbEnvDir.isDirectory()) {
      throw new DatabaseException(dbEnvDir.getPath() + " does not exist or is not a directory.");
    }
    
    EnvironmentConfig config = new EnvironmentConfig();
    
    // When joining an existing environment, no subsystems are created. Transactions, recovery and
    // handlers are applied after opening instead.
    if(sessionInfo.ö()) {
      config.setJoinEnvironment(true);
    } else {
      // This is a 5 MB cache: 5120 * 1024 = 5,242,880 bytes.
      config.setCacheSize(5120l * 1024l);
      config.setAllowCreate(true);
      config.setInitializeCache(true);  /* Internal  */
      config.setInitializeLogging(true);/* database   */
      config.setInitializeLocking(true);/* subsystems */
      config.setTransactional(true);
      // Recovery runs at every open, which needs the transactional and logging subsystems set
      // above.
      config.setRunRecovery(true);
      config.setPanicHandler(aPanicHandler);
      config.setErrorHandler(aErrorHandler);
    }

    try {
      // Set the environment home
      File envHome = dbEnvDir.getCanonicalFile();
      environment = new Environment(envHome, config);
      if(sessionInfo.ö()) {
        EnvironmentConfig envConfig = environment.getConfig();
        envConfig.setTransactional(true);
        envConfig.setRunRecovery(true);     
        envConfig.setPanicHandler(aPanicHandler);
        envConfig.setErrorHandler(aErrorHandler);
        environment.setConfig(envConfig);
      }    
    } catch (IOException ioe) {
      if(sessionInfo.ö()) {
        throw new DatabaseException("Could not find an existing environment in the home directory.");
      }
      throw new DatabaseException(ioe.getMessage());
    }
    XmlManagerConfig mgrConfig = new XmlManagerConfig();
    // The manager adopts the environment, so BerkeleyEnvironment.close only closes and deletes the
    // manager.
    mgrConfig.setAdoptEnvironment(true);
    mgrConfig.setAllowExternalAccess(true);
    mgrConfig.setAllowAutoOpen(true);
    xmlManager = new XmlManager(environment, mgrConfig);

    // Set the DBXML Logging on
    XmlManager.setLogCategory(-1, true); // verbose for all categories
    // Levels: 1 debug, 2 info, 4 warning, 8 error
    int LEVEL = logLevelFor(sessionInfo.ï());
    // All levels are cleared first, so exactly one level is active after the switch.
    XmlManager.setLogLevel(1, false);
    XmlManager.setLogLevel(2, false);
    XmlManager.setLogLevel(4, false);
    XmlManager.setLogLevel(8, false);
    switch (LEVEL) {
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
    }
  }
  
  private int logLevelFor(String level) {
    if("ERROR".equals(level)) {
       return 8;
    }
    if("WARNING".equals(level)) {
      return 4;
    }
    if("INFO".equals(level)) {
      return 2;
    }
    if("DEBUG".equals(level)) {
      return 1;
    }
    // An unknown or null level name falls back to error level, 8.
    return 8;
  }
  
  /**
   * 
   * @return
   *    The Berkeley DB XML XmlManager object
   */
  public XmlManager getXmlManager() {
    return this.xmlManager;
  }

  /**
   * Close and delete the Berkeley DB XML environment.
   * @throws DatabaseException Database error exception
   */
  public void close() throws DatabaseException {
    xmlManager.close();
    xmlManager.delete();
  }

}
