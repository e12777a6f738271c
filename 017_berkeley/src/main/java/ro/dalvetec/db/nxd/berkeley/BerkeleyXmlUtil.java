package ro.dalvetec.db.nxd.berkeley;

import com.sleepycat.dbxml.XmlException;
import com.sleepycat.dbxml.XmlManager;
import com.sleepycat.dbxml.XmlUpdateContext;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.apache.log4j.Logger;

/**
 * Contains utility methods for the Berkeley database.
 */
public class BerkeleyXmlUtil {
	/**
	 *	Logger for logging.
	 */
	private static Logger LOGGER = Logger.getLogger(BerkeleyXmlUtil.class.getName());
	
	/**
	 * Deletes the update context on library versions older than 2.4.
	 * 
	 * @param uc The update context.
	 */
	public static void closeUpdateContext(XmlUpdateContext uc) {
		// From version 2.4 on, nothing is done here; older versions need an explicit delete, which
		// is called by reflection so that the class compiles against either API.
		if(XmlManager.get_version_major() > 2 || XmlManager.get_version_major() == 2 && XmlManager.get_version_minor() >= 4) {
			//Nothing to do for Berkeley XML 2.4 and above
		} else {
			Class ucClass = uc.getClass();
			try {
				Method deleteMethod = ucClass.getDeclaredMethod("delete");
				deleteMethod.invoke(uc);
			} catch (Throwable e) {
				LOGGER.error(e, e);
			}
		}
	}

	/**
	 * @param e exception
	 * @return a string with a more explicit description of the error, or null
	 */
	public static String describeError(XmlException e) {
		String msg = null;
		int errorCode = e.getErrorCode();
		//The error codes are looked up by reflection because not all library
		//versions define them.
		Class eClass = e.getClass();
		Field errorCodeField;
		try {
			errorCodeField = eClass.getField("DOM_PARSER_ERROR");
			if(errorCodeField != null) {
				if(errorCode == errorCodeField.getInt(null)) {
					msg = "Error while parsing a document for querying";
				}
			}
		} catch(Throwable t) {
			//Do Nothing
		}
		try {
			if(msg == null) {
				errorCodeField = eClass.getField("NO_VARIABLE_BINDING");
				if(errorCodeField != null) {
					if(errorCode == errorCodeField.getInt(null)) {
						msg = "No binding for referenced variable";
					}
				}
			}
		} catch (Throwable t) {
			//Do nothing
		}
		try {
			if(msg == null) {
				errorCodeField = eClass.getField("XPATH_EVALUATION_ERROR");
				if(errorCodeField != null) {
					if(errorCode == errorCodeField.getInt(null)) {
						msg = "Error evaluating an XQuery expression";
					}
				}
			}
		} catch (Throwable t) {
			//Do nothing
		}
		try {
			if(msg == null) {
				errorCodeField = eClass.getField("XPATH_PARSER_ERROR");
				if(errorCodeField != null) {
					if(errorCode == errorCodeField.getInt(null)) {
						msg = "Error parsing an XQuery expression";
					}
				}
			}
		} catch (Throwable t) {
			//Do nothing
		}
		try {
			if(msg == null) {
				errorCodeField = eClass.getField("QUERY_PARSER_ERROR");
				if(errorCodeField != null) {
					if(errorCode == errorCodeField.getInt(null)) {
						msg = "Error parsing an XQuery expression";
					}
				}
			}
		} catch (Throwable t) {
			//Do nothing
		}
		try {
			if(msg == null) {
				errorCodeField = eClass.getField("QUERY_EVALUATION_ERROR");
				if(errorCodeField != null) {
					if(errorCode == errorCodeField.getInt(null)) {
						msg = "Error evaluating an XQuery expression";
					}
				}
			}
		} catch (Throwable t) {
			//Do nothing
		}
		// Null means no known description, and callers then show the message without detail.
		return msg;
	}
}
