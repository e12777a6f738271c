/*
 * Represents one folder of the Oracle XML DB repository as a browser container node, identified by
 * its repository path. Creating a subfolder and uploading a file each run an anonymous PL/SQL
 * block that calls DBMS_XDB and hands back 'TRUE', 'FALSE' or 'EXIST' through output parameter 3.
 * Listing children takes three calls in order: queryChildren opens a query and keeps its result
 * set in a field, hasNextChild advances that result set, and nextChild turns the current row into
 * a subfolder or resource node. nextChild reads the current row directly, so it must follow a
 * hasNextChild call that returned true.
 */
package ro.dalvetec.db.xmlschema.oracle;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleTypes;
import oracle.sql.BLOB;

import org.apache.log4j.Logger;

import ro.dalvetec.db.browser.JdbcSession;
import ro.dalvetec.db.browser.BrowserSession;
import ro.dalvetec.db.actions.RenameCommand;
import ro.dalvetec.db.actions.PasteCommand;
import ro.dalvetec.db.actions.CopyCommand;
import ro.dalvetec.db.actions.CutCommand;
import ro.dalvetec.db.core.Message;
import ro.dalvetec.db.nxd.ResourceContainer;
import ro.dalvetec.ui.NodeView;

/**
 * Folder for Oracle XML DB.
 */
public class OracleXmlDbFolder extends ResourceContainer {
  
  /** The result set. */
  private ResultSet resultSet = null;
  
  /** Logger for logging. */
  private static Logger logger = 
                    Logger.getLogger(OracleXmlDbFolder.class.getName()); 
  
  /** Folder path. */
  private String containerPath = "";
  /** Folder name. */
  private String containerName = "";

  /**
   * Public constructor.
   * 
   * @param parent    Parent object.
   * @param container Container path.
   */
  public OracleXmlDbFolder(BrowserSession parent, String container) {
    super(parent);
    containerPath = container;
    setPath(container);
    // The display name is the last segment of the path, so "/public/docs" gives "docs".
    containerName = new File(container).getName();
  }

  /**
   * Ask for a container name and create the folder.
   */
  public boolean createContainer() {
    String containerName = getSession()
        .getDialogsProvider().showInputDialog(messages.translate("Enter_container_name"), 
            null, null);
    
    // A null from the input dialog means the user cancelled, and nothing is created.
    if (containerName == null) return false;
    
    //check if resource name is valid  
    if(isValidName(containerName)){
    	return createFolder(containerName);
    } else {
    	return false;
    }
  }
  
  /**
   * Create folder.
   * 
   * @param name Name of the folder.
   * @return Success or not.
   */
  boolean createFolder(String name) {
    Connection conn = ((JdbcSession)getSession()).getJdbcConnection();
    try {
      // The new folder's path is this folder's path, a slash and the name, so "/public" and "a"
      // give "/public/a". The block binds the same path twice: once for the existence check and
      // once for the create.
      String path = containerPath + "/" + name;
      //createFolder
      OracleCallableStatement cstmt = (OracleCallableStatement) 
         conn.prepareCall("declare\n" +
                "result varchar2(5);\n"+
                "BEGIN\n"
                + "IF (NOT DBMS_XDB.existsResource(:1)) THEN\n"
                + "IF(DBMS_XDB.createFolder(:2)) THEN\n"
                + "result:='TRUE';\n" + "ELSE\n" + "result:='FALSE';\n"
                + "END IF;\n" + "ELSE\n" + "result:='EXIST';\n"
                + "END IF;\n" + ":3 := result;\n" + "END\n;");

      // The result starts as "FALSE", so if the output value is never read the call counts as a
      // failure.
      String result = "FALSE";
      cstmt.setString(1, path);
      cstmt.setString(2, path);
      cstmt.registerOutParameter(3, OracleTypes.VARCHAR);
      // A PL/SQL block yields no result set, so execute returns false and the output parameter is
      // then read.
      if(!cstmt.execute()){
        result = cstmt.getString(3);  
        }
        cstmt.close();
        // When the folder already exists, the user is told and the method returns false instead of
        // treating it as success.
        if ("EXIST".equals(result)) {
        	presentMessage(new Message(2, messages.translate("Collection_already_exists") + ": " + 
	        name, null));
	        return false;
        } 
        return "TRUE".equals(result);
    } catch (SQLException e1) {
      // SQL errors are shown to the user, and control falls through to return false.
      presentMessage(new Message(2, e1.getMessage(), "Oracle XML DB"));    
    }
    return false;
  }

  
  /**
   * Upload file to the container.
   */
  private boolean uploadFile(File file) throws SQLException, IOException{
    Connection conn = ((JdbcSession)getSession()).getJdbcConnection();
    // The file's bytes are copied into a session-duration temporary BLOB, which becomes the
    // content argument of DBMS_XDB.createResource.
    BLOB blobData = BLOB.createTemporary(conn, false, BLOB.DURATION_SESSION);
    InputStream is = new FileInputStream(file);
    OutputStream os = blobData.getBinaryOutputStream();
   int b;
    // The file is copied one byte at a time until read returns -1 at end of stream.
    while ((b = is.read()) != -1) {
      os.write(b);
    }
    is.close();
    os.close();
    OracleCallableStatement cstmt =null;
    // The resource is created directly under this folder and keeps the local file's name.
    String path = containerPath + "/" + file.getName();
    cstmt = (OracleCallableStatement) 
        conn.prepareCall("declare\n" +
              "result varchar2(5);\n" +
              "BEGIN\n" +
              "IF(DBMS_XDB.createResource(:1,:2,0)) THEN\n" +
              "result:='TRUE';\n" +
              "ELSE\n" +
              "result:='FALSE';\n" +
              "END IF;\n" +
              ":3 := result;\n" +
              "END\n;");
      
    String result = "FALSE";
    try {
    cstmt.registerOutParameter(3, OracleTypes.VARCHAR);
    cstmt.setString(1, path);
    cstmt.setBLOB(2, blobData);
    // As in createFolder, execute returns false for the block, and only then is the TRUE/FALSE
    // result read.
    if(!cstmt.execute()){
      result = cstmt.getString(3);
    }
    } finally {
      cstmt.close();
    }
    // The temporary BLOB is released once the resource has been created from it.
    blobData.freeTemporary();
    return "TRUE"
    .equals(result);
  }

  /**
   * Import files into the container.
   */
  public boolean importFiles(){
     File [] files = getSession()
     	.getDialogsProvider().chooseFiles(0);
     // success becomes true if at least one file uploads. Failures are collected per file, so one
     // bad file does not stop the others.
     boolean success = false;
     if(files != null && files.length >= 1){
          StringBuffer sb = new StringBuffer();
          for (int i=0;i<files.length; i++){
             try{
               // A FALSE from the server is reported as a failure for that file.
               if (uploadFile(files[i])) {
                 success = true;
               } else {
                 sb.append("\nCould not add file " + files[i].getAbsolutePath() + "\n");
               }
             }catch(Exception ex){
            	if (logger.isDebugEnabled()) {
            		logger.debug(ex, ex);
            	}
               sb.append("\nCould not add file " + files[i].getAbsolutePath() 
                   + ":\n" + ex.getMessage());
               sb.append("\n");
             }
          }
         // All per-file failures are reported together in one message, and only if there was at
         // least one.
         if(sb.length() > 0){
           presentMessage(new Message(
                   2,
                   sb.toString(),
                   messages.translate("Import_files")));
         }
      }
     return  success;
  }
  
  /**
   * Delete the resource at the path of this folder.
   */
  public void delete() throws ro.dalvetec.db.browser.BrowserException {
    // Delete the resource by this name
    Connection con = ((JdbcSession)getSession()).getJdbcConnection();
    try{
      
      // Removes the repository resource at this folder's path. SQL errors are rethrown wrapped in
      // a BrowserException tied to this node.
      XmlResourceUtils.deleteResource(con, containerPath);
    } catch (SQLException ex) {
    	if (logger.isDebugEnabled()) {
    		logger.debug(ex, ex);
    	}

      throw new ro.dalvetec.db.browser.BrowserException(ex, this);
    }
  }

  /**
   * Get the info text for this object.
   */
  public String getInfoText(ro.dalvetec.db.core.NodeContext context, NodeView view) {
    return null;
  }

  /**
   * Get the help text for this object.
   */
  public String getHelpText(ro.dalvetec.db.core.NodeContext context, NodeView view) {
    return null;
  }

  /**
   * Whether the node is editable.
   */
  public boolean isEditable() {
    return false;
  }

  /**
   * Get the folder name.
   */
  public String getName() {
    return containerName;
  }

  /**
   * Query the children resources of this container.
   */
  public void queryChildren(String where)
      throws ro.dalvetec.db.browser.BrowserException, ro.dalvetec.db.core.DatabaseException{
    checkRawConnection(connectionInfo);
    
    try {
      Connection conn = ((JdbcSession)getSession()).getJdbcConnection();
      // Selects the path, the Container attribute and the ContentType of each resource. UNDER_PATH
      // with depth 1 limits the rows to the folder's direct children.
      String sql = "select path, extractValue(res,'/Resource/@Container')," +
          " extractValue(res,'/Resource/ContentType') from path_view p " +
          "where under_path(res, 1, ?, 1) > 0 ";
      // Any earlier listing's statement is closed before a new one is opened, so repeated
      // refreshes don't leave statements open.
      if (resultSet != null) {
        resultSet.getStatement().close();
        resultSet = null;
      }
      PreparedStatement pstmt = conn.prepareStatement(sql);
      pstmt.setString(1, containerPath);
      resultSet = pstmt.executeQuery();
    } catch (SQLException ex) {
      throw new ro.dalvetec.db.browser.BrowserException(ex, this);
    }
  }

  /**
   * Checks if there is more children.
   */
  public boolean hasNextChild() {
    try {
      if (resultSet == null) return false;
      if (resultSet.next()) return true;
      // When the rows run out, the statement is closed and the field is cleared, so later calls
      // return false at once.
      resultSet.getStatement().close();
      resultSet = null;
      return false;
    } catch (SQLException ex) {
      if (logger.isDebugEnabled()) {
        logger.debug("SQL Exeption: " + ex.getMessage());
      }
      // A SQL error ends the iteration quietly: it is logged at debug level and reported as no
      // further children.
      return false;
    }
  }

  /**
   * Next child object.
   */
  public Object nextChild() throws ro.dalvetec.db.browser.BrowserException {
    try {
      // A row is a folder when its Container value is "true", ignoring case. Its content type must
      // be "text/xml" for the resource to be flagged as an XML document.
      boolean isContainer 
        = "true".equalsIgnoreCase(resultSet.getString(2));
      boolean isXmlDocument = 
        "text/xml".equalsIgnoreCase(resultSet.getString(3));
      
      String path = resultSet.getString(1);
      if(isContainer){
        //The children is a container
         OracleXmlDbFolder content = new OracleXmlDbFolder(getSession(), path);
         content.setParent(this);
         return content;
      }
      //The children is a regular resource.
      OracleXmlDbResource resource = 
        new OracleXmlDbResource(getSession(), containerPath, path, isXmlDocument);
      resource.setParent(this);
      return resource;
        
    } catch (SQLException ex) {
      throw new ro.dalvetec.db.browser.BrowserException(ex, this);
    }
  }

  /**
   * Get the action by its command name.
   */
  @Override
  public ro.dalvetec.db.actions.NodeAction getAction(Class cls){
    // Cut, copy, rename and paste return null, so the node does not offer them. ContainerCommand
    // gets a dedicated action, and every other command goes to the superclass.
    if (CutCommand.class.equals(cls)) {
      return null;
    } else if (CopyCommand.class.equals(cls)) {
      return null;
    } else if (RenameCommand.class.equals(cls)) {
         return null; 
    } else if (PasteCommand.class.equals(cls)) {
      return null;
    } else if (ro.dalvetec.db.actions.ContainerCommand.class.equals(cls)) {
      return new ro.dalvetec.db.nxd.ContainerCommandAction(this);
    }

    return super.getAction(cls);
  }
  

  /**
   * Get properties.
   */
  public Map getProperties(){
     // Properties are read from the repository for this folder's path each time they are
     // requested.
     return XmlResourceUtils.getResourceProperties(
             ((JdbcSession)getSession()).getJdbcConnection(), 
             containerPath);
  }
}
