package ro.dalvetec.db.nxd.marklogic;

import com.marklogic.xdbc.XDBCException;
import com.marklogic.xdbc.XDBCResultSequence;
import com.marklogic.xdbc.XDBCStatement;
import com.marklogic.xdbc.XDBCXName;
import com.marklogic.xdmp.XDMPConnection;

import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

import ro.dalvetec.xml.XmlUtil;

/**
 * This class provides execution capabilities for MarkLogic DB.
 */
public class MarkLogicQueryRunner {

  /**
   * Logger for reporting exceptions.
   */
  private static Logger log = Logger.getLogger(MarkLogicQueryRunner.class);
  
  /**
   * The MarkLogic connection.
   */
  private XDMPConnection connection = null;
  
  /**
   * Constructor for the MarkLogic executor.
   * 
   * @param host The host where the MarkLogic server is running.
   * @param port The port used by MarkLogic server.
   * @param user The username.
   * @param password The password.
   * 
   * @throws XDBCException Connection failures.
   */
  public MarkLogicQueryRunner(String host, int port, String user, String password) throws XDBCException {
    // The connection is opened here and closed at the end of the first runQuery call, so each
    // instance serves exactly one query.
    connection = new XDMPConnection(host, port, user, password);
  }
  
  /**
   * Run a given query and bind the specified parameters.
   * The connection is closed after the query is run.
   * 
   * @param query The query to execute.
   * @param parameters Parameters to be bind in the query.
   * 
   * @return The result.
   * 
   * @throws XDBCException Execution exceptions.
   */
  public String runQuery(String query, Map parameters) throws XDBCException {
    // The return buffer.
    StringBuffer buf = new StringBuffer();
    XDBCStatement statement = null;
    XDBCResultSequence results = null;
    try {
      // Create a MarkLogic statement.
      statement = connection.createStatement();
      // A null or empty map binds nothing; every key and value must be a String or the casts below
      // throw ClassCastException.
      if (parameters != null && !parameters.isEmpty()) {
        for (Iterator iterator = parameters.keySet().iterator(); iterator.hasNext();) {
          String parameterName = (String) iterator.next();
          String parameterValue = (String) parameters.get(parameterName);
          bindParameter(statement, parameterName, parameterValue);
        }
      }
      // Get the results.
      results = statement.executeQuery(query);
      byte[] bytes = null;
      // Read the result
      while (results.hasNext()) {
        // The cursor must be advanced before reading, since the getters read the current item.
        results.next();
        String item;
        // Item type codes are mapped to the matching typed getter; an unlisted code falls back to
        // reading the item as a string.
        switch (results.getItemType()) {
          case 0:
            item = results.getAnyURI().asString();
            break;
          case 1:
            // Binary content is decoded with the platform default charset, so non-text bytes may
            // not round-trip.
            item = new String(results.getBase64Binary().as_byte_array());
            break;
          case 2:
            item = results.getBoolean().asBoolean().toString();
            break;
          case 3:
            item = results.getDate().asDate().toString(); 
            break;
          case 4:
            item = results.getDateTime().asDate().toString();
            break;
          case 5:
            item = results.getDecimal().asBigDecimal().toString();
            break;
          case 6:
            item = results.getInteger().asInteger().toString();
            break;
          case 7:
            item = results.getDouble().asDouble().toString();
            break;
          case 8:
            item = results.getDuration().asDuration().toString(); 
            break;
          case 9:
            item = results.getDayTimeDuration().asDuration().toString();
            break;
          case 10:
            item = results.getYearMonthDuration().asDuration().toString(); 
            break;
          case 11:
            item = results.getFloat().asFloat().toString();
            break;
          case 12:
            item = results.getGDay().asGregorianCalendar().toString();
            break;
          case 13:
            item = results.getGMonth().asGregorianCalendar().toString();
            break;
          case 14:
            item = results.getGMonthDay().asGregorianCalendar().toString();
            break;
          case 15:
            item = results.getGYear().asGregorianCalendar().toString();
            break;
          case 16:
            item = results.getGYearMonth().asGregorianCalendar().toString();
            break;
          case 17:
            item = results.getHexBinary().asString();
            break;
          case 18:
            item = results.getNode().asString();
            break;
          case 19:
            item = results.getQName().asString();
            break;
          case 20:
            item = results.getString().asString();
            break;
          case 21:
            item = results.getTime().asDate().toString();
            break;
          default:
            // Default to string.
            item = results.getString().asString();
        }
        // Items are concatenated with no separator, so a sequence like (1, 2) yields "12".
        buf.append(item);
      }
      
    } finally {
      // Results, then statement, then connection are closed in reverse order of creation; each
      // close failure is only logged so the later resources still get closed.
      if (results != null) {
        try {
          results.close();
        } catch (Exception e) {
          // Ignore.
          log.warn("Warning: Couldn't close result sequence");
        }     
        results = null;
      }
      if (statement != null) {
        try {
          statement.close();
        } catch (Exception e) {
          // Ignore.
          log.warn("Warning: Couldn't close statement");
        }
        statement = null;
      }
      if (connection != null) {
        try {
          connection.close();
        } catch (Exception e) {
          // Ignore.
          log.warn("Warning: Couldn't close connection");
        }
        // After this the runner cannot be reused; a second runQuery call would fail on the null
        // connection.
        connection = null;
      }
    }
    return buf.toString();
  }
  
  /**
   * Binds a variable to a value, by guessing the type.
   * @throws XDBCException 
   */
  private void bindParameter(XDBCStatement statement, String name, String value) throws XDBCException {
    // Try to determine a namespace prefix for the parameter.
    String[] namespaceInfo = XmlUtil.detectNamespaceClark(name);
    XDBCXName varName = new XDBCXName(name);
    
    // When the name carries a namespace in Clark form, the namespace and local name replace the
    // plain name built above.
    if (namespaceInfo[0] != null) {
      varName = new XDBCXName(namespaceInfo[0], namespaceInfo[1]);
    }
    
    // Try to create the bound parameters using the most restrictive type (first).
    if ("true".equals(value) || "false".equals(value)) {
      statement.setBoolean(varName, Boolean.valueOf(value));
      
    } else {
      // Try number formats.
      try {
        // Types are tried from narrowest to widest: "42" binds as int, "3000000000" overflows int
        // and binds as long, "1.5" binds as float.
        int asInt = Integer.parseInt(value);
        statement.setInteger(varName, asInt);
      
      } catch (NumberFormatException e1) {
        try {
          long asLong = Long.parseLong(value);
          statement.setInteger(varName, asLong);
        
        } catch (NumberFormatException e2) {
          boolean suffixed = value.matches(".*[fFdD]\\s*");
          try {
            // A value binds as float only when the float holds it exactly; otherwise the double
            // branch below is tried. Text ending with a type suffix letter stays a string.
            float asFloat = Float.parseFloat(value);
            if (suffixed || asFloat != Double.parseDouble(value)) {
              throw new NumberFormatException(value);
            }
            statement.setFloat(varName, asFloat);
          
          } catch (NumberFormatException e3) {
            try {
              if (suffixed) {
                throw new NumberFormatException(value);
              }
              double asDouble = Double.parseDouble(value);
              statement.setDouble(varName, asDouble);

            } catch (NumberFormatException e4) {
              // Use a string as a fallback.
              statement.setString(varName, value);
            }
          }
        }
      }
    }
  }
}
