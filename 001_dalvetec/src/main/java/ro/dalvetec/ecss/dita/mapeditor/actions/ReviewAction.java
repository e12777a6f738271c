package ro.dalvetec.ecss.dita.mapeditor.actions;

import java.net.URL;

import ro.dalvetec.ecss.dita.TargetInfo;
import ro.dalvetec.ecss.dita.mapeditor.renderer.DitaActionContext;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.fsv.sharepoint.webservice.WebServiceInvoker;
import ro.dalvetec.fsv.sharepoint.webservice.lists.checkinfile.CheckInFileRequest;
import ro.dalvetec.fsv.sharepoint.webservice.lists.checkinfile.CheckInFileResponse;
import ro.dalvetec.fsv.sharepoint.webservice.lists.checkinfile.CheckinType;
import ro.dalvetec.net.protocol.http.abstraction.SessionRegistry;

/**
 * The SharePoint menu's "Check in" of the maps manager: asks for a comment and checks the selected
 * checked out map or topic in on its SharePoint site, as a major version.
 */
@SuppressWarnings("serial")
public class ReviewAction extends AbstractMapReferenceAction {

  /**
   * Constructor.
   *
   * @param context The DITA Maps Manager action context.
   */
  public ReviewAction(DitaActionContext context) {
    super(context, "Check_in", "DITA_Maps_Manager", null, false);
  }

  /**
   * Checks the resource in; on success the map or the target is no longer checked out.
   */
  @Override
  protected boolean applyToUrl(String href, URL topicUrl, TargetInfo targetInfo, boolean isMapManager) {
    String comment = ApplicationContext.getInstance().showInputDialog(
        MESSAGES.getString("Comment"), MESSAGES.getString("Check_in"), "", null, true);
    if (comment == null) {
      // Canceled.
      return false;
    }
    CheckInFileResponse response = WebServiceInvoker.invoke(SessionRegistry.getDefaultSession(),
        new CheckInFileRequest(topicUrl, href, comment, CheckinType.MAJOR_CHECKIN));
    boolean success = response.isCheckedIn();
    if (success) {
      if (isMapManager) {
        mapController.setMapDirty(false);
        mapController.setMapLabel(null);
      } else {
        targetInfo.setDirty(false);
        targetInfo.setLabel(null);
      }
    } else {
      String message = MESSAGES.getString("Cannot_check_in");
      if (response.getErrorMessage() != null) {
        message += "\n" + response.getErrorMessage();
      }
      ApplicationContext.getInstance().showErrorMessage(message, MESSAGES.getString("Check_in"));
    }
    return success;
  }

  /**
   * Applies while the map (in the maps manager) or the target is checked out.
   */
  @Override
  protected boolean isApplicable(URL topicUrl, TargetInfo targetInfo, boolean isMapManager) {
    return isMapManager ? mapController.isMapDirty() : targetInfo.isDirty();
  }
}
