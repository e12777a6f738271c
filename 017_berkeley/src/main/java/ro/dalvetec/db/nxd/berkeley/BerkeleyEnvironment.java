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

import ro.dalvetec.db.K;

/**
 * Represents a Berkeley XML db environment.
 */
public class BerkeleyEnvironment {
	/**
	 *	The environment associated with the database sesstion.
	 */
	private Environment environment = null;
	/**
	 *	The XMLManager associated with the database sesstion. 
	 */
	private XmlManager xmlManager = null;
	
	/**
	 * Constructs the environment using the data from db info.
	 * 
	 * @param sessionInfo	The session information.
	 * @param eh	The error handler.
	 * @param ph	The panic handler.
	 * @throws DatabaseException	thrown when an error occurs.
	 */
	public BerkeleyEnvironment(K sessionInfo, ErrorHandler eh, PanicHandler ph) throws DatabaseException {
		String dirName = sessionInfo.Ǝ();
		if (dirName == null || dirName.equals("")) {
			throw new DatabaseException(
					" Error:Set the Berkeley DB XML environment home directory (DB_HOME) in <oXygen/> options.");
		}
		File envHome = new File(dirName);
		if (!envHome.isDirectory()) {
			throw new DatabaseException(envHome.getPath() + " does not exist or is not a directory.");
		}

		// Create an environment object and initialize it for transactional
		// use.
		EnvironmentConfig envConfig = new EnvironmentConfig();
		// Joining an existing environment keeps its own settings; the cache, logging, locking and
		// transaction options only take effect when it is created or opened fresh.
		if (sessionInfo.Ɣ()) {
			envConfig.setJoinEnvironment(true);
		} else {
			// The cache is 5 * 1024 * 1024 = 5242880 bytes.
			envConfig.setCacheSize(5 * 1024 * 1024);
			envConfig.setAllowCreate(true);
			envConfig.setInitializeCache(true);
			envConfig.setInitializeLogging(true);
			envConfig.setInitializeLocking(true);
			envConfig.setTransactional(true);
	
			envConfig.setErrorHandler(eh);
			// Recovery runs on every open, so a crash between sessions is repaired before use.
			envConfig.setRunRecovery(true);
			envConfig.setPanicHandler(ph);
		}
		try {
			environment = new Environment(envHome.getCanonicalFile(), envConfig);
			if (sessionInfo.Ɣ()) {
				// A joined environment gets the transactional, recovery and handler settings
				// applied after it is opened, so panics still reach the session.
				EnvironmentConfig cc = environment.getConfig();
				cc.setTransactional(true);
				cc.setRunRecovery(true);
				cc.setPanicHandler(ph);
				cc.setErrorHandler(eh);
				environment.setConfig(cc);
			}
		} catch (IOException ie) {
			// When joining, a failure to resolve the path is reported as a missing environment.
			if (sessionInfo.Ɣ()) {
				throw new DatabaseException("Could not find an existing environment in the home directory.");
			}
			throw new DatabaseException(ie.getMessage());
		}
		// Open a manager that adopts the environment.
		XmlManagerConfig mconf = new XmlManagerConfig();
		// The manager owns the environment, so closing it in close also closes the environment.
		mconf.setAdoptEnvironment(true);
		mconf.setAllowExternalAccess(true);
		mconf.setAllowAutoOpen(true);
		xmlManager = new XmlManager(environment, mconf);
		// enable all log categories
		XmlManager.setLogCategory(-1, true);
		
		// An unknown or null level maps to 8, the error level.
		int level = toLogLevel(sessionInfo.ƌ());
		// disable the debug (1), info (2), warning (4) and error (8) levels
		XmlManager.setLogLevel(1, false);
		XmlManager.setLogLevel(2, false);
		XmlManager.setLogLevel(4, false);
		XmlManager.setLogLevel(8, false);
		switch(level) {
			case 1:
				XmlManager.setLogLevel(1, true);
				break;
			case 2:
				XmlManager.setLogLevel(2, true);
				break;
			case 8:
				XmlManager.setLogLevel(8, true);
				break;
			case 4:
				XmlManager.setLogLevel(4, true);
				break;
		}
	}

	private int toLogLevel(String l) {
		if("ERROR".equals(l)) {
			return 8;
		}
		if("WARNING".equals(l)) {
			return 4;
		}
		if("INFO".equals(l)) {
			return 2;
		}
		if("DEBUG".equals(l)) {
			return 1;
		}
		return 8;
	}

	/**
	 * @return Returns the manager.
	 */
	public XmlManager getXmlManager() {
		return xmlManager;
	}
	
	/**
	 * Closes and deletes the XMLManager of this database session.
	 * 
	 * @throws DatabaseException
	 */
	public void close() throws DatabaseException {
		xmlManager.close();
		xmlManager.delete();
	}

}
