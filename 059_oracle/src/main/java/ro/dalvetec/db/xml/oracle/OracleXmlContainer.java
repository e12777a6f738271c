/*
 * Represents one folder of Oracle XML DB and works on it through the session's JDBC connection.
 * Folders are created and files uploaded by running anonymous PL/SQL blocks that call DBMS_XDB and
 * return 'TRUE', 'FALSE' or 'EXIST' through a VARCHAR out parameter. Listing takes two steps that
 * share the resultSet field: loadChildren opens a query on path_view, then callers alternate
 * nextChild and nextItem, and each row becomes a child container or resource. Delete and
 * properties are delegated to XmlDbResources using this folder's path.
 */
package ro.dalvetec.db.xml.oracle;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Map;

import javax.swing.JFileChooser;

import oracle.jdbc.OracleCallableStatement;

import org.apache.log4j.Logger;

import ro.dalvetec.basic.io.IOUtil;
import ro.dalvetec.db.model.JdbcSession;
import ro.dalvetec.db.model.Session;
import ro.dalvetec.db.core.ConnectionException;
import ro.dalvetec.db.core.Message;
import ro.dalvetec.db.model.QueryException;
import ro.dalvetec.db.action.Action;
import ro.dalvetec.db.action.EditAction;
import ro.dalvetec.db.action.MoveAction;
import ro.dalvetec.db.action.PropertiesAction;
import ro.dalvetec.db.action.RenameAction;
import ro.dalvetec.db.nxd.AbstractXmlContainer;
import ro.dalvetec.db.nxd.ResourcePropertiesAction;
import ro.dalvetec.xml.encoding.EncodingUtil;

/**
 * A folder/collection in Oracle XML Database.
 */
public class OracleXmlContainer extends AbstractXmlContainer {
  /**
   * Cursor opened by the last loadChildren and read by nextChild and nextItem. Its statement is
   * closed before a new load replaces it.
   */
  private ResultSet resultSet = null;
  private static Logger logger = Logger.getLogger(OracleXmlContainer.class
          .getName());
  /**
   * Server path of this folder. It prefixes new folder and upload paths and is the root of the
   * child query.
   */
  private String containerPath = "";

  /**
   * Last path segment, taken with File.getName; "/home/docs" gives "docs".
   */
  private String name = "";

  /**
   * Constructor.
   * 
   * @param path path of this container.
   */
  public OracleXmlContainer(Session session, String path) {
    super(session);
    this.containerPath = path;
    this.name = new File(path).getName();
  }

  /**
   * A cancelled dialog (null) or a name that isValidContainerName rejects returns false without
   * contacting the server.
   */
  public boolean createContainer() {
    String newCollectionName =
      getSession().getDialogsProvider().showInputDialog(
      messages.getString("Enter_container_name"),
      null, null);

    boolean ok = true;

    if (newCollectionName != null && isValidContainerName(newCollectionName)) {
        ok = createFolderOnServer(newCollectionName);
    } else
      ok = false;
    return ok;
  }

  /**
   * Returns true only when the server answers 'TRUE'. 'EXIST' shows a message and returns false,
   * and SQL errors are shown as messages instead of being thrown.
   */
  boolean createFolderOnServer(String newName) {
    Connection connection = ((JdbcSession) getSession()).getJdbcConnection();
    CallableStatement st = null;
    
    try {
      // Quotes are doubled because the path is written into a PL/SQL literal.
      String folderPath = (containerPath + "/" + newName).replace("'", "''");

      StringBuffer strbuff = new StringBuffer();
      strbuff.append("declare\n");
      strbuff.append("result varchar2(5);\n");

      strbuff.append("BEGIN\n");
      // The block creates the folder only when no resource exists at that path, and reports
      // 'EXIST' otherwise.
      strbuff.append("IF (NOT DBMS_XDB.existsResource('");
      strbuff.append(folderPath);
      strbuff.append("')) THEN\n");

      strbuff.append("IF(DBMS_XDB.createFolder('");
      strbuff.append(folderPath);
      strbuff.append("')) THEN\n");
      strbuff.append("result:='TRUE';\n");
      strbuff.append("ELSE\n");
      strbuff.append("result:='FALSE';\n");
      strbuff.append("END IF;\n");
      strbuff.append("ELSE\n");
      strbuff.append("result:='EXIST';\n");
      strbuff.append("END IF;\n");
      // The single bind marker carries the outcome, registered below as a VARCHAR out parameter.
      strbuff.append(":1 := result;\n");
      strbuff.append("END\n;");

      st =
        (OracleCallableStatement) connection
        .prepareCall(strbuff.toString());
      // The default stays 'FALSE' if execute reports a result set, so that case returns false.
      String result = "FALSE";

      ((OracleCallableStatement) st).registerOutParameter(1, Types.VARCHAR);
      // A PL/SQL block yields no result set, so execute returns false and the out parameter is
      // read.
      if (!((OracleCallableStatement) st).execute()) {
        result = ((OracleCallableStatement) st).getString(1);
      }


      st.close();

      if ("EXIST".equals(result)) {
        presentMessage(new Message(2,
                messages.getString("Collection_already_exists")
                + ": " + newName, "Oracle XML DB"));
        return false;
      } else
        return "TRUE".equals(result);
      
    } catch (SQLException sqle) {
      presentMessage(new Message(2, sqle.getMessage(), "Oracle XML DB"));
      return false;
    }
  }

  /**
   * Unlike createFolderOnServer, the path and content go in as bind parameters :1 and :2, so no
   * quote doubling is needed. The outcome comes back in :3, and SQL and IO errors propagate to the
   * caller.
   */
  private boolean uploadFile(File file) throws SQLException, IOException {
    Connection connection = ((JdbcSession) getSession()).getJdbcConnection();
    CallableStatement st = null;

    // For example, uploading "a.xml" into "/home/docs" targets "/home/docs/a.xml".
    String resourcePath = containerPath +"/"+ file.getName();
    StringBuffer strBuff = new StringBuffer();
    strBuff.append("declare\n");
    strBuff.append("result varchar2(5);\n");

    strBuff.append("BEGIN\n");
    strBuff.append("IF(DBMS_XDB.createResource(:1,:2)) THEN\n");
    strBuff.append("result:='TRUE';\n");
    strBuff.append("ELSE\n");
    strBuff.append("result:='FALSE';\n");
    strBuff.append("END IF;\n");
    strBuff.append(":3 := result;\n");
    strBuff.append("END\n;");

    st =
      (OracleCallableStatement) connection.prepareCall(strBuff.toString());
    try {
    String result = "FALSE";
    InputStreamReader in =
      EncodingUtil.createReader(
              new BufferedInputStream(new FileInputStream(file)), file
              .getAbsolutePath(), null, "UTF8", null);

    ((OracleCallableStatement) st).registerOutParameter(3, Types.VARCHAR);
    st.setString(1, resourcePath);
    // The file's whole content is bound as one string.
    st.setString(2, IOUtil.read(in).toString());
    if (!st.execute()) {
      result = st.getString(3);
    }

    // The reader is not closed on this path.
    return "TRUE".equals(result);
    } finally {
      // Closes the statement whether execution succeeds or throws.
      st.close();
    }
  }

  /**
   * A null or empty selection returns false. Each file is tried even after earlier ones fail, and
   * all failures are gathered into one message. With three files where only the second fails, the
   * result is true and the message names the second file.
   */
  public boolean importFiles() {
    File[] files = getSession().getDialogsProvider().chooseFiles(
            JFileChooser.FILES_ONLY);
    boolean somethingAdded = false;

    if (files == null || files.length < 1)
      return false;

    StringBuffer errorFiles = new StringBuffer();

    for (int i = 0; i < files.length; i++) {
      try {
        // A file the server refused, or a thrown exception, marks a failure.
        if (uploadFile(files[i])) {
          somethingAdded = true;
        } else {
          errorFiles.append("\nCould not add file "
                  + files[i].getAbsolutePath() + "\n");
        }
      } catch (Exception e) {
        if (logger.isDebugEnabled()) {
          logger.debug(e, e);
        }
        errorFiles.append("\nCould not add file "
                + files[i].getAbsolutePath() + ":\n" + e.getMessage());
        errorFiles.append("\n");
      }
    }

    if (errorFiles.length() > 0) {
      presentMessage(new Message(2,
              errorFiles.toString(), this.toString()));
    }

    return somethingAdded;
  }

  /**
   * SQL errors are shown as a message and not thrown, so the caller cannot tell from a return
   * value whether the delete succeeded.
   */
  public void deleteContainer() {
    try {
      XmlDbResources.deleteResource(
              ((JdbcSession) getSession()).getJdbcConnection(), containerPath);
    } catch (SQLException ex) {
      if (logger.isDebugEnabled()) {
        logger.debug(ex, ex);
      }
      presentMessage(new Message(ex, "delete"));
    }
  }

  public String getDescription() {
    // no description
    return null;
  }

  /**
   * A folder is never a leaf, even when it has no children.
   */
  public boolean isLeaf() {
    return false;
  }

  public String getName() {
    return name;
  }

  /**
   * The raw connection is checked before any query. under_path with depth 1 limits rows to direct
   * children of containerPath. Each row gives the path, the Container attribute and the
   * ContentType. The path is quote-doubled because it is written into a SQL literal.
   */
  public void loadChildren(String typeName)
    throws QueryException, ConnectionException {
     
    checkRawConnection(rawConnection);
    
    try {
      Connection connection = ((JdbcSession) getSession()).getJdbcConnection();
      String s = "select path, "
              + "extractValue(res,'/Resource/@Container'), "
              + "extractValue(res,'/Resource/ContentType')"
              + " from path_view p where"
              + " under_path(res, 1,'" + containerPath.replace("'", "''") + "', 1) > 0 ";

      // Closing the previous statement keeps repeated loads from leaving open cursors.
      if (resultSet != null) {
        resultSet.getStatement().close();
        resultSet = null;
      }
      Statement statement = connection.createStatement();
      // The statement stays open along with resultSet until the next load closes it.
      resultSet = statement.executeQuery(s);
      
    } catch (SQLException sqle) {
      throw new QueryException(sqle);
    }
  }

  /**
   * Returns false when no load has run, at the end of the rows, or on an SQL error, which is
   * logged only at debug level.
   */
  public boolean nextChild() {
    try {
      return  resultSet==null?false: resultSet.next();
    } catch (SQLException e) {
      if(logger.isDebugEnabled()){
        logger.debug("SQL Exeption: "+e.getMessage());
      }
    }
    return false;
  }
  
  /**
   * Reads the row nextChild last moved to, so it must follow a nextChild that returned true. A
   * Container value of "true" (any case) gives a child folder, and any other row gives a resource,
   * flagged as XML when its content type is "text/xml".
   */
  public Object nextItem() throws QueryException {
    try {
      boolean isContainer =
              "true".equalsIgnoreCase(resultSet.getString(2));

      boolean isXml =
        "text/xml".equalsIgnoreCase(resultSet.getString(3));

      String path = resultSet.getString(1);

      if (isContainer) {
        OracleXmlContainer container = new OracleXmlContainer(getSession(), path);
        container.setParent(this);
        return container;
      }
      // A resource gets this folder's path as its parent path, which its move and rename use.
      OracleXmlResource resource =
        new OracleXmlResource(getSession(), containerPath,path, isXml);
      resource.setParent(this);
        
      return resource;
    } catch (SQLException ex) {
        ex.printStackTrace();
        throw new QueryException(ex);
    }
  }

  /**
   * Edit, move and rename are not offered for folders (null). Properties gets a
   * resource-properties action, and other action types go to the superclass.
   */
  public Action getAction(Class actionTypeId) {
    if (EditAction.class.equals(actionTypeId)
            || MoveAction.class.equals(actionTypeId)
            || RenameAction.class.equals(actionTypeId)) {
      return null;
    }
    if (PropertiesAction.class.equals(actionTypeId)) {
      return new ResourcePropertiesAction(
              (OracleXmlContainer)this);
    }

    return super.getAction(actionTypeId);
  }

  public Map getProperties(){
      return XmlDbResources.getResourceProperties(((JdbcSession) getSession()).getJdbcConnection(), containerPath);
  }
}
