package ro.dalvetec.db.xmlschema.oracle;

import java.io.IOException;
import java.net.URL;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.db.browser.JdbcSession;
import ro.dalvetec.db.browser.BrowserSession;
import ro.dalvetec.db.actions.UnregisterCommand;
import ro.dalvetec.db.actions.RenameCommand;
import ro.dalvetec.db.actions.DeleteCommand;
import ro.dalvetec.db.actions.CopyCommand;
import ro.dalvetec.db.actions.OpenCommand;
import ro.dalvetec.db.actions.AbstractNodeAction;
import ro.dalvetec.db.core.Message;
import ro.dalvetec.db.nxd.XmlSchemaInfo;
import ro.dalvetec.db.DbUtil;

/**
 * Node for an XML Schema registered in the repository.
 */
public class OracleXmlSchemaComponent extends ro.dalvetec.db.browser.BrowserNode {

  /** Schema component. */
  private XmlSchemaInfo schemaComponent = null;
  
  /**
   * Public constructor.
   * 
   * @param parent Parent object.
   * @param repo   Represents the XML Schema registered in the repository.
   */
  public OracleXmlSchemaComponent(BrowserSession parent, XmlSchemaInfo repo) {
    super(parent);
    schemaComponent = repo;
  }
  
  /**
   * Get internal values.
   */
  public List getInternalList(boolean reload) throws ro.dalvetec.db.browser.BrowserException, ro.dalvetec.db.core.DatabaseException  {
     // Schema components are leaves, so there are never children.
     return new ArrayList();
  }
  
  /**
   * Delete XML schema from its URL.
   * 
   * @param con       Connection.
   * @param schemaURL URL.
   * 
   * @throws SQLException Database errror.
   */
    static void deleteSchema(Connection con, String schemaURL) 
    throws SQLException {
        //Deletes an XMLSchema from the repository
      CallableStatement cstmt = 
        con.prepareCall("BEGIN\nDBMS_XMLSchema.deleteSchema(?, " +
                               "DBMS_XMLSchema.delete_cascade);\nEND;");
      cstmt.setString(1, schemaURL);
      cstmt.execute();
      // The statement is closed only when execute succeeds; an exception leaves it open.
      cstmt.close();
    }
  
  /**
   * Get the icon id.
   */
  public String getIconID() {
    return "xmlSchemaComp";
  }

  /**
   * Get the name of the schema component node.
   */
  public String getName() {
    // Label is the schema URL plus a translated Local or Global marker.
    return schemaComponent.getSchemaUrl() 
        + " (" + (schemaComponent.isLocal() ? messages.translate("Local") 
            : messages.translate("Global")) + ")";
  }
  
  /**
   * Open the component document in the editor.
   */
  public ro.dalvetec.db.actions.NodeAction getDoubleClickAction() {
     return getAction(OpenCommand.class);
  }

  /* Actions */

  /**
   * Get the Action for some command name.
   */
  @Override
  public ro.dalvetec.db.actions.NodeAction getAction(Class cls) {
    // Copy, rename and delete are disabled on schema nodes; removal goes through Unregister.
    if (CopyCommand.class.equals(cls)
        || RenameCommand.class.equals(cls)
        || DeleteCommand.class.equals(cls)) {
      return null;
    } else if (OpenCommand.class.equals(cls)) {
      // Open in the editor
      return new AbstractNodeAction(this, true) {
        public boolean perform() {
          try {
            // Content id has the form "true/<encoded url>" or "false/<encoded url>", telling the
            // opener whether the schema is local.
            String contentId = (schemaComponent.isLocal() ? "true" : "false") 
              + "/" + DbUtil.encode(schemaComponent.getSchemaUrl());
            URL url = DbUtil.createUrl(getSession().getSessionInfo(), contentId, false);
            urlOpener.open(url, "text/xsd");
          } catch (IOException ex) {
            presentMessage(new Message(ex, getTitle()));
            return false;
          }

          return true;
        }

      };
    } else if (UnregisterCommand.class.equals(cls)) {
      return new UnregisterAction();
    }
    
    return super.getAction(cls);
  }
  
  public boolean allowsChildren(){
     return false;
  }

  /* ----- Action implementations --------------------------------- */

  private class UnregisterAction implements UnregisterCommand {

    public int getPosition() {
      return 6;
    }

    public String getTitle() {
      return messages.translate("Unregister");
    }

    public String getCommandName() {
      return "Unregister";
    }

    public String getTooltip() {
      return null;
    }

    public boolean perform() {
      // Warning
      int confirm = getSession().getDialogsProvider().showConfirmDialog(
          messages.translate("Are_you_sure_you_want_to_delete"));
      // Only a confirm result of 0 proceeds; any other answer cancels without error.
      if (confirm == 0 /*YES*/) {
        Connection conn = ((JdbcSession)getSession()).getJdbcConnection();
        try {
          deleteSchema(conn, schemaComponent.getSchemaUrl());
        } catch (SQLException ex) {
          presentMessage(new Message(ex, getTitle()));
          return false;
        }
      } else {
        return false;
      }

      return true;
    }
    
  }

}
