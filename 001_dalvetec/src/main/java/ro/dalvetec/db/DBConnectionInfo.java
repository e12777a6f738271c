package ro.dalvetec.db;

import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.basic.util.Crypto;
import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.options.InvalidPersistentObjException;
import ro.dalvetec.options.PersistentObject;
import ro.dalvetec.options.SerializableLinkedHashMap;

/**
 * An info about a connection to a database
 * 
 */
@SkipObfuscate(classes=SkipLevel.PRIVATE, fields=SkipLevel.PRIVATE, methods=SkipLevel.PRIVATE)
public class DBConnectionInfo implements PersistentObject {
	/**
	 * Logger for logging.
	 */
	private static final Logger logger = LoggerFactory.getLogger(DBConnectionInfo.class.getName());
	
	/**
	 * Valid keys are positive; checkValid rejects this value and anything lower.
	 */
	public static final int INVALID_KEY = 0;
	public static final int RDBMS = 0;
	public static final int NXD = 1;


	/**
	 * Unique key
	 */
	private int key = INVALID_KEY;
	
	/**
	 * Both explorer flags default to true and are not compared by isDifferent.
	 */
	private boolean isVisibleFromExplorer = true;
	
	private boolean canBeDisplayedInExplorer = true;
	/**
	 * Session name
	 */
	private String sessionName = "";
	/**
	 * User's username
	 */
	private String userName;
	/**
	 * User's password
	 */
	private String password;
	/**
	 * Database driver name
	 */
	private String driverName;
	/**
	 * Database URL (connection string)
	 */
	private String urlFormat;
	/**
	 * Current host name
	 */
	private String host;
	/**
	 * Current port number
	 */
	private String port;
	/**
	 * Current database name, which will be shown in the schema selector
	 */
	private String initialDatabase;
	/**
	 * Is additional check needed on this connection? 
	 */
	private boolean additionalCheck;
	
	/**
	 * The WebDAV url
	 */
	private String webdavUrl;
	
	/**
	 * Extra connection properties; clone copies this map, so a clone can change it without
	 * affecting the original.
	 */
	private SerializableLinkedHashMap<String,String> properties;
	
	public SerializableLinkedHashMap<String, String> getProperties() {
		return properties;
	}
	
	public void setProperties(SerializableLinkedHashMap<String, String> properties) {
		this.properties = properties;
	}
	
	public String getSessionName() {
		// An empty session name is reported as null; checkValid reads the field directly.
		if("".equals(sessionName)) {
			return null;
		}
		return sessionName;
	}	
	
	/**
	 * Empty info - needed by properties panel 
	 */
	public DBConnectionInfo() {
		
	}
	
	/**
	 * Constructor
	 * @param sessionName session name
	 * @param driverName driver name
	 * @param urlFormat url format
	 * @param userName user name
	 * @param password password
	 * @param host hostname
	 * @param port port
	 */
	public DBConnectionInfo(
		String sessionName,
		String driverName,
		String urlFormat,
		String userName,
		String password,
		String host,
		String port) {
		this(sessionName, driverName, urlFormat, userName, password, host, port, null);
	}	
	
	/**
	 * Constructor
	 * @param sessionName session name
	 * @param driverName driver name
	 * @param urlFormat Format for the URL/URI of the DB connection.
	 * @param userName user name
	 * @param password password
	 * @param host host
	 * @param port port
	 * @param initialDatabase Initial database
	 */
	public DBConnectionInfo(
			String sessionName,
			String driverName,
			String urlFormat,
			String userName,
			String password,
			String host,
			String port,
			String initialDatabase) {
			// Each construction draws a new key, so two infos built from identical values are not
			// equal.
			key = DBConnectionManager.generateKey();
			this.driverName = driverName;
			this.urlFormat = urlFormat;
			this.userName = userName;
			// Stored encrypted; see setPassword.
			setPassword(password);
			this.host = host;
			this.port = port;
			// Must run after host and urlFormat are set, because the proposal is derived from
			// them.
			this.sessionName = sessionName == null? getSessionNameProposal(): sessionName;
			this.initialDatabase = initialDatabase;
	}
	
	/**
	 * Create info with the given key - for search operations
	 * @param key key
	 */
	public DBConnectionInfo(int key) {
		// Equality and hashing use only the key, so an info holding just the key is enough to find
		// a stored one.
		this.key = key;
	}
	
	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null || !(obj instanceof DBConnectionInfo)) {
			return false;
		}
		// Only the key counts; all other fields are ignored.
		return ((DBConnectionInfo)obj).getKey() == key;
	}
	
	/**
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		return key;
	}
	
	public String getURL() {
		return urlFormat;
	}
	
	public void setURL(String url) {
		this.urlFormat = url;
	}

	/**
	 * @return Returns the password.
	 */
	public String getPassword() {
		String res = null;
		if (password != null) {
			// The field holds the encrypted form; each call decrypts it again.
			res = Crypto.decrypt(password);
		}
		return res;
	}
	/**
	 * @param password The password to set.
	 */
	public void setPassword(String password) {
		if (password != null) {
			// Null stays null rather than being encrypted.
			this.password = Crypto.crypt(password);
		} else {
			this.password = null;
		}
	}
	/**
	 * @return Returns the username.
	 */
	public String getUsername() {
		return userName;
	}
	/**
	 * @param username The username to set.
	 */
	public void setUsername(String username) {
		this.userName = username;
	}

	public String getHost() {
		return host;
	}

	public String getPort() {
		return port;
	}
	
	public void setHost(String host) {
		this.host = host;
	}

	public void setPort(String port) {
		this.port = port;
	}
	
	/**
	 * @return Returns the driverName.
	 */
	public String getDriverName() {
		return driverName;
	}
	/**
	 * Method which checks if the values used in
	 * this object are valid
	 * @throws InvalidPersistentObjException in case
	 * any element is invalid
	 */
	@Override
	public void checkValid() throws InvalidPersistentObjException {
		if (sessionName.length() == 0) {			
			throw new InvalidPersistentObjException("Empty session name");
		}
		// Infos made with the no-argument constructor keep INVALID_KEY and fail here until a key
		// is set.
		if (key <= 0) {
			throw new InvalidPersistentObjException("Invalid unique key "+key);			
		}
	}
	
	/**
	 * Get string representation 
	 */
	@Override
	public String toString() {
		return key + " - " + sessionName;
	}
	
	/**
	 * Get initial database
	 * @return initial database
	 */
	public String getInitialDatabase() {
		return initialDatabase;
	}

	/**
	 * Set initial database
	 * @param initialDatabase initial database 
	 */
	public void setInitialDatabase(String initialDatabase) {
		this.initialDatabase = initialDatabase;
	}

	/**
	 * Is additional check needed
	 * @return true if contains it, false otherwise
	 */
	public boolean isAdditionalCheck() {
		return additionalCheck;
	}

	/**
	 * @param additionalCheck additional check needed
	 */
	public void setAdditionalCheck(boolean additionalCheck) {
		this.additionalCheck = additionalCheck;
	}

	/**
	 * Set session name
	 * @param sessionName session name
	 */
	public void setSessionName(String sessionName) {
		this.sessionName = sessionName;
	}

	/**
	 * Set driver name
	 * @param driverName driver name
	 */
	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}

	public boolean isVisibleFromExplorer() {
		return isVisibleFromExplorer;
	}

	public boolean canBeDisplayedInExplorer() {
		return canBeDisplayedInExplorer;
	}
	
	public void setVisibleFromExplorer(boolean isVisibleFromExplorer) {
		this.isVisibleFromExplorer = isVisibleFromExplorer;
	}
	
	public void setCanBeDisplayedInExplorer(boolean canBeDisplayedInExplorer) {
		this.canBeDisplayedInExplorer = canBeDisplayedInExplorer;
	}

	/**
	 * @return the key
	 */
	public int getKey() {
		return key;
	}

	/**
	 * @param url the WebDAV url to set
	 */
	public void setWebdavUrl(String url) {
		this.webdavUrl = url;
	}
	
	/**
	 * @return the webdav url
	 */
	public String getWebdavUrl() {
		return webdavUrl;
	}
	
	/**
	 * Get pre-filled session name based on connection parameters 
	 * @return session name propsal
	 */
	private String getSessionNameProposal() {
		// The host wins; otherwise the host part of the URL with its user info cleared; otherwise
		// "".
		if (this.host != null) {
			return this.host;
		} else {
			if (urlFormat != null) {
				URL url = URLUtil.clearUserInfo(this.urlFormat);
				if (url != null) {
					return url.getHost();
				}
			}
		}
		return "";
	}
	
	/**
	 * Is current object equal == same values of properties
	 * Note that a modified key (after clone) is also different
	 * @param db other
	 * @return true if different, false otherwise
	 */
	public boolean isDifferent(DBConnectionInfo db) {
		// A different key always counts as different, so a copy differs from its source even with
		// equal values.
		if (key != db.key) {
			return true;
		}
		// Passwords are compared in encrypted form; properties and the explorer flags are not
		// compared.
		return !Equaler.verifyEquals(sessionName, db.sessionName) ||
			!Equaler.verifyEquals(driverName, db.driverName) ||
			!Equaler.verifyEquals(userName, db.userName) ||
			!Equaler.verifyEquals(password, db.password) ||
			!Equaler.verifyEquals(host, db.host) ||
			!Equaler.verifyEquals(port, db.port) ||
			!Equaler.verifyEquals(initialDatabase, db.initialDatabase) ||
			!Equaler.verifyEquals(urlFormat, db.urlFormat) ||
			!Equaler.verifyEquals(webdavUrl, db.webdavUrl) ||
			additionalCheck != db.additionalCheck;
	}
	
	public void setKey(int key) {
		this.key = key;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
	@Override
	public Object clone() {
	  try {
		DBConnectionInfo clone = (DBConnectionInfo)super.clone();
		if (this.properties != null) {
		    // The properties map is cloned as well; the remaining fields are shared with the
		    // original.
		    clone.properties = (SerializableLinkedHashMap)this.properties.clone();
		}
		return clone;
	  } catch (CloneNotSupportedException e) {
        logger.error(String.valueOf(e), e);
	  }
	  return null;
	}

	/**
	 * @see ro.dalvetec.options.PersistentObject#getNotPersistentFieldNames()
	 */
	@Override
	public String[] getNotPersistentFieldNames() {
		return null;
	}
	
	public DBConnectionInfo copy() {
	    DBConnectionInfo copy = (DBConnectionInfo)clone();
	    // The copy gets a fresh key, so it is not equal to its source and can be stored alongside
	    // it.
	    copy.setKey(DBConnectionManager.generateKey());
	    return copy;
	  }	
}
