package ro.dalvetec.ecss.dita.mapeditor.actions;

import java.net.URL;

import ro.dalvetec.ecss.dita.TargetInfo;
import ro.dalvetec.ecss.dita.mapeditor.renderer.DitaActionContext;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.fsv.sharepoint.webservice.WebServiceInvoker;
import ro.dalvetec.fsv.sharepoint.webservice.lists.checkoutfile.CheckOutFileRequest;
import ro.dalvetec.fsv.sharepoint.webservice.lists.checkoutfile.CheckOutFileResponse;
import ro.dalvetec.net.protocol.http.abstraction.SessionRegistry;

/**
 * The SharePoint menu's "Check out" of the maps manager: checks out the selected map or topic on
 * its SharePoint site (the first of the menu's Check out, Check in and Discard check out).
 */
@SuppressWarnings("serial")
public class SharePointAction extends AbstractMapReferenceAction {

  /**
   * Constructor.
   *
   * @param context The DITA Maps Manager action context.
   */
  public SharePointAction(DitaActionContext context) {
    super(context, "Check_out", "DITA_Maps_Manager", null, false);
  }

  /**
   * Checks the resource out; on success the map or the target is marked as checked out.
   */
  @Override
  protected boolean applyToUrl(String href, URL topicUrl, TargetInfo targetInfo, boolean isMapManager) {
    CheckOutFileResponse response = WebServiceInvoker.invoke(
        SessionRegistry.getDefaultSession(), new CheckOutFileRequest(topicUrl, href));
    boolean success = response.isCheckedOut();
    if (success) {
      if (isMapManager) {
        mapController.setMapDirty(true);
      } else {
        targetInfo.setDirty(true);
      }
    } else {
      String message = MESSAGES.getString("Cannot_check_out");
      if (response.getErrorMessage() != null) {
        message += "\n" + response.getErrorMessage();
      }
      ApplicationContext.getInstance().showErrorMessage(message, MESSAGES.getString("Check_out"));
    }
    return success;
  }

  /**
   * Applies while the map (in the maps manager) or the target is not checked out.
   */
  @Override
  protected boolean isApplicable(URL topicUrl, TargetInfo targetInfo, boolean isMapManager) {
    return isMapManager ? !mapController.isMapDirty() : !targetInfo.isDirty();
  }
}
