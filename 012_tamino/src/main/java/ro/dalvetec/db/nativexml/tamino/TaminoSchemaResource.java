/*
 * Presents one schema of a Tamino collection as a resource. It can undefine the schema, taking the
 * collection name from the front of the locator path. It can also open the schema through a URL
 * that the provider builds from the locator.
 */
package ro.dalvetec.db.nativexml.tamino;

import com.softwareag.tamino.db.api.accessor.TSchemaDefinition3Accessor;
import com.softwareag.tamino.db.api.accessor.TUndefineException;
import com.softwareag.tamino.db.api.connection.TConnection;
import com.softwareag.tamino.db.api.objectModel.dom.TDOMObjectModel;

import java.io.IOException;
import java.net.URL;

import org.apache.log4j.Logger;

import ro.dalvetec.db.DbUtil;
import ro.dalvetec.db.actions.ActionResult;
import ro.dalvetec.db.actions.OpenAction.ActionCallback;
import ro.dalvetec.db.actions.UnsupportedSchemaAction;
import ro.dalvetec.db.errors.ErrorMessage;
import ro.dalvetec.db.nxd.NxdLocator;
import ro.dalvetec.db.nxd.NxdResource;
import ro.dalvetec.basic.util.URLUtil;

public class TaminoSchemaResource extends TaminoResource {

  private final TConnection connection;
  private static Logger logger = Logger.getLogger(TaminoSchemaResource.class);

  public TaminoSchemaResource(NxdResource parent, NxdLocator locator_, TConnection connection, String repositoryId, String lockHandler) {
    super(parent, locator_, null);
    this.connection = connection;
    resourceType = "xmlSchemaComp";
  }

  public void undefineSchema() {
    TSchemaDefinition3Accessor def = connection.newSchemaDefinition3Accessor(TDOMObjectModel.getInstance());
    try {
      // The collection name is the locator path up to its first '/' ("collection/doctype/schema/name").
      def.undefine(locator.path.substring(0, locator.path.indexOf('/')), locator.name);
    }
    catch (TUndefineException e) {
      // An undefine failure is shown to the user and is not rethrown.
      if(logger.isDebugEnabled()){
        logger.debug(e, e);
      }
      presentMessage(new ErrorMessage(e, "Tamino"));
    }
  }

  public String getDetails() {
    return null;
  }


  public boolean isResourceReadOnly() {
    return false;
  }

  public String getName() {
    return locator.name;
  }

  public ActionResult getAction(Class actionInterface) {
    // Null is returned for this interface; every other interface is resolved by TaminoResource.
    if (UnsupportedSchemaAction.class.equals(actionInterface)) {
      return null;
    }
    return super.getAction(actionInterface);
  }

  /**
   * Opens the schema through its resource URL.
   */
  public boolean openResource(ActionCallback callback) {
    try {
      URL url = ((NxdResource)getProvider()).createResourceURL(locator);
      // The provider's URL is normalised by DbUtil and corrected by URLUtil, then parsed again. A
      // malformed result raises MalformedURLException, an IOException, which the catch below
      // handles.
      callback.open(new URL(URLUtil.correct(DbUtil.normalizeUrl(url.toString()), false)), 2, this);
    }
    catch (IOException ioe) {
      presentMessage(new ErrorMessage(2, messages.getString("Could_not_open_the_resource") + " " + locator + " " + ioe.getMessage(),
                                      locator.toString()));
      // Returns false after showing the failure; true means the callback was reached without an
      // IOException.
      return false;
    }
    return true;
  }
}
