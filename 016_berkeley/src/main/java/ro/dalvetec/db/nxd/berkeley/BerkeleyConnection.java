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

import ro.dalvetec.db.DBConnectionInfo;

/**
 * Encapsulation for a Berkeley database connection.
 */
public class BerkeleyConnection {

	/*
	 * Fields
	 */
	/**
	 * Environment wrapper.
	 */
	private Environment environment = null;

	/**
	 * Connection manager.
	 */
	private XmlManager xmlManager = null;

	/**
	 * Initiate a new connection to a Berkeley Environment/XmlManager.
	 * @param connectionInfo Connection information.
	 * @param errHandler Error handler.
	 * @param panHandler Panic handler.
	 * @throws DatabaseException If there are errors initiating the connection
	 */
	public BerkeleyConnection(
			DBConnectionInfo connectionInfo,
			ErrorHandler errHandler,
			PanicHandler panHandler) throws DatabaseException {

		// The URL field holds a file system path to the environment home directory; null and empty
		// are rejected before any file access.
		String dbURL = connectionInfo.getURL();
		if (dbURL == null || dbURL.equals("")) {
			throw new DatabaseException(" Error:Set the Berkeley DB XML environment home directory (DB_HOME) in <oXygen/> options.");
		}
		File home = new File(dbURL);
		if (!home.isDirectory()) {
			throw new DatabaseException(home.getPath() + " does not exist or is not a directory.");
		}
		
		// Two modes: with the additional check set, only an existing environment is joined and
		// nothing is created; otherwise a transactional, threaded environment with a 5 MB cache is
		// created if missing and recovered on open.
		EnvironmentConfig dbConfig = new EnvironmentConfig();
		// Join an existing environment instead of creating a new one
		if (connectionInfo.isAdditionalCheck()) {
			dbConfig.setJoinEnvironment(true);
		} else {
			// 5 << 20 = 5 * 1048576 = 5242880 bytes.
			dbConfig.setCacheSize(5 << 20);  // 5 MB
			dbConfig.setAllowCreate(true);
			dbConfig.setInitializeCache(true);
			dbConfig.setInitializeLogging(true);
			dbConfig.setInitializeLocking(true);
			dbConfig.setTransactional(true);
			dbConfig.setRunRecovery(true);
			dbConfig.setPanicHandler(panHandler);
			dbConfig.setErrorStream(null);
			dbConfig.setErrorHandler(errHandler);
			dbConfig.setThreaded(true);
		}

		// The canonical path is used so the same home reached by different relative paths or links
		// opens the same environment.
		try {
			File canonical = home.getCanonicalFile();
			environment = new Environment(canonical, dbConfig);
			if (connectionInfo.isAdditionalCheck()) {
				// A joined environment takes its settings from the existing one, so transactions,
				// recovery and the handlers are added after opening.
				EnvironmentConfig envConfig = environment.getConfig();
				// Add transactional stuff to the configuration
				envConfig.setTransactional(true);
				envConfig.setRunRecovery(true);
				envConfig.setPanicHandler(panHandler);
				envConfig.setErrorStream(null);
				envConfig.setErrorHandler(errHandler);
				environment.setConfig(envConfig);
			}
		} catch (java.io.IOException e) {
			// When joining, an I/O failure is reported as a missing existing environment rather
			// than with the raw message.
			if (connectionInfo.isAdditionalCheck()) {
				throw new DatabaseException("Could not find an existing environment in the home directory " + home);
			} else {
				throw new DatabaseException(e.getMessage());
			}
		}

		XmlManagerConfig xmlConfig = new XmlManagerConfig();
		// The manager adopts the environment, so closing the manager also releases the
		// environment; close() relies on this.
		xmlConfig.setAdoptEnvironment(true);
		xmlConfig.setAllowExternalAccess(true);
		xmlConfig.setAllowAutoOpen(true);

		// Open the manager
		xmlManager = new XmlManager(environment, xmlConfig);

		// Now that we have a manager, set up logging
		XmlManager.setLogCategory(-1, true);
		// The initial database field carries the logging level name here, not a database name.
		int logLevel = toLogLevel(connectionInfo.getInitialDatabase());
		// All categories are enabled first, then category 32 is turned off and every level
		// cleared, so only the switch below decides which levels log.
		XmlManager.setLogCategory(32, false);
		XmlManager.setLogLevel(1, false);
		XmlManager.setLogLevel(2, false);
		XmlManager.setLogLevel(4, false);
		XmlManager.setLogLevel(8, false);
		XmlManager.setLogLevel(0, false);

		// Levels are cumulative toward severity: a lower value also enables every higher one, e.g.
		// 2 (INFO) enables 2, 4 and 8.
		switch (logLevel) {
		case 1:
			XmlManager.setLogLevel(1, true);
			XmlManager.setLogLevel(2, true);
			XmlManager.setLogLevel(4, true);
			XmlManager.setLogLevel(8, true);
			break;
		case 2:
			XmlManager.setLogLevel(2, true);
			XmlManager.setLogLevel(4, true);
			XmlManager.setLogLevel(8, true);
			break;
		case 4:
			XmlManager.setLogLevel(4, true);
			XmlManager.setLogLevel(8, true);
			break;
		case 8:
			XmlManager.setLogLevel(8, true);
			break;
		default:
			break;
		}
	}

	/**
	 * Maps a string logging level to a BerkeleyDB log level value.
	 * @param level The string logging level
	 * @return The BerkeleyDB log level int value
	 */
	private int toLogLevel(String level) {
		// Unknown or null names fall back to 8, the ERROR level, so logging is never fully off.
		if ("ERROR".equals(level)) {
			return 8;
		} else if ("WARNING".equals(level)) {
			return 4;
		} else if ("INFO".equals(level)) {
			return 2;
		} else if ("DEBUG".equals(level)) {
			return 1;
		}
		return 8;
	}

	/**
	 * Get connection's xmlManager.
	 * @return XmlManager object.
	 */
	public XmlManager getXmlManager() {
		return xmlManager;
	}

	/**
	 * Close the connection.
	 * @throws DatabaseException If there are connection errors on close.
	 */
	public void close() throws DatabaseException {
		// Only the manager is closed; the adopted environment is released with it.
		xmlManager.close();
	}

}
