/*
 * Browser node that lists the XML Schemas registered in Oracle and lets the user register new
 * ones. getInternalList asks the OracleSession for schema descriptions and wraps each one in a
 * child schema-component node parented to this one. The Register action takes a schema URL, a
 * document location and a local/global flag from a dialog and passes them to registerSchema.
 * registerSchema reads the document text from that location and submits it through
 * DBMS_XMLSchema.registerSchema.
 */
package ro.dalvetec.db.xmlschema.oracle;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.Reader;
import java.net.URL;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ro.dalvetec.db.browser.JdbcSession;
import ro.dalvetec.db.browser.BrowserSession;
import ro.dalvetec.db.actions.RegisterCommand;
import ro.dalvetec.db.actions.RenameCommand;
import ro.dalvetec.db.actions.DeleteCommand;
import ro.dalvetec.db.actions.CopyCommand;
import ro.dalvetec.db.core.Message;
import ro.dalvetec.db.nxd.XmlSchemaInfo;

/**
 * XML Schema folder.
 */
public class OracleXmlSchemasRepository extends ro.dalvetec.db.browser.BrowserNode {

  /** The title of the folder. */
  private static final String REPOSITORY_NAME = "XML Schemas Repository";
  
  /**
   * Public constructor.
   * 
   * @param parent Parent object.
   */
  public OracleXmlSchemasRepository(BrowserSession parent) {
    super(parent);
  }

  /**
   * Get internal values.
   */
  public List getInternalList(boolean reload) throws ro.dalvetec.db.browser.BrowserException, ro.dalvetec.db.core.DatabaseException  {
    // The cast requires the browser session to be an OracleSession.
    OracleSession session = (OracleSession)getSession();
    List values = new ArrayList();
    try {
      List nodes = session.getXmlSchemaComponents();
      
      Iterator it = nodes.iterator();
      while (it.hasNext()) {
        XmlSchemaInfo schemaComponent = (XmlSchemaInfo) it.next();
        OracleXmlSchemaComponent node = new OracleXmlSchemaComponent(getSession(),
                                                             schemaComponent);
        node.setParent(this);
        values.add(node);
      }
    } catch (SQLException ex) {
      // A SQL failure while fetching the schema list is rethrown as a BrowserException tied to
      // this node.
      throw new ro.dalvetec.db.browser.BrowserException(ex, this);
    }   
    
    return values;
  }

  /**
   * Get the icon id.
   */
  public String getIconID() {
    return "xmlSchemasRepo";
  }

  /* Actions */
  
  /**
   * Register XML Schema.
   * 
   * @param con Connection.
   * @param schemaURL Schema URL.
   * @param tableString Location of the schema document.
   * @param local Local schema (true) or global one (false).
   */
  static void registerSchema(Connection con, String schemaURL, 
                             String tableString,
                             boolean local) throws SQLException, IOException {
     //Registers an XML schema document with the repository
     CallableStatement cstmt = con.prepareCall(
           "BEGIN\nDBMS_XMLSchema.registerSchema(?, ?, " + local + ");\n" + "END;");
      // The local flag is written into the PL/SQL text as a literal, so local=true produces
      // "registerSchema(?, ?, true)". The URL and the document text are bound as parameters.
      cstmt.setString(1, schemaURL);
      // The location is opened as a URL stream, so it must be a valid URL string. The stream is
      // decoded through EncodingUtil and read in full into a string that is bound as the schema
      // document.
      Reader reader = ro.dalvetec.xml.encoding.EncodingUtil.getReader(
          new BufferedInputStream(new URL(tableString).openStream()), tableString, null,
           "UTF8", null);
      cstmt.setString(2, ro.dalvetec.basic.io.IOUtil.read(reader).toString());  
      
      cstmt.execute();
      reader.close();
      cstmt.close();
  }
  
  
  /**
   * Get the Action for some command name.
   */
  @Override
  public ro.dalvetec.db.actions.NodeAction getAction(Class cls) {
    if (CopyCommand.class.equals(cls)
        || RenameCommand.class.equals(cls)
        || DeleteCommand.class.equals(cls)) {
      // Returning null keeps copy, rename and delete from being offered on this folder.
      return null;
    } else if (RegisterCommand.class.equals(cls)) {
      return new RegisterAction();
    }
    return super.getAction(cls);
  }

  public String getName() {
     return REPOSITORY_NAME;
  }
  /* ----- Action implementations --------------------------------- */
  
  /**
   * Register XML Schema.
   * 
   */
  private class RegisterAction implements RegisterCommand {

    private boolean pending = false;

    public int getPosition() {
      return 6;
    }

    public String getTitle() {
      return messages.translate("Register") + "...";
    }

    public String getCommandName() {
      return "Register";
    }

    public String getTooltip() {
      return null;
    }

    public boolean perform() {
      try {
        XmlSchemaInfo schemaComponent = 
          getSession().getDialogsProvider().showRegisterSchemaDialog();
        
        // A null from the dialog means the user cancelled, so nothing is registered and no message
        // is shown.
        if (schemaComponent == null) return false;
        
        Connection conn = ((JdbcSession)getSession()).getJdbcConnection();
        registerSchema(conn, schemaComponent.getSchemaUrl(), 
            schemaComponent.getLocation(), schemaComponent.isLocal());       
      } catch (Exception ex) {
        // Any failure, whether reading the schema document or registering it, is shown to the
        // user, and the action reports false.
        presentMessage(new Message(ex, getTitle()));
        return false;
      }

      return true;
    }
    
  }

  /**
   * Get the default position of this node.
   */
  protected int getDefaultPosition(){
    return -1;
  }

}
