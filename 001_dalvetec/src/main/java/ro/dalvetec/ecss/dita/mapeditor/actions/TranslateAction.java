package ro.dalvetec.ecss.dita.mapeditor.actions;

import java.net.URL;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.ecss.dita.TargetInfo;
import ro.dalvetec.ecss.dita.mapeditor.renderer.DitaActionContext;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.fsv.sharepoint.api.rest.DriveItemUtils;
import ro.dalvetec.fsv.sharepoint.webservice.WebServiceInvoker;
import ro.dalvetec.fsv.sharepoint.webservice.lists.undocheckout.UndoCheckOutRequest;
import ro.dalvetec.fsv.sharepoint.webservice.lists.undocheckout.UndoCheckOutResponse;
import ro.dalvetec.net.protocol.http.abstraction.SessionRegistry;
import ro.dalvetec.net.protocol.sharepoint.SharePointUtil;

/**
 * Discards the check out of the selected topic references.
 *  
 */
public class TranslateAction extends AbstractMapReferenceAction {
  /**
   * Constructor.
   * 
   * @param context The DITA Maps Manager action action context.
   */
  public TranslateAction(DitaActionContext context) {
    super(context, "Discard_check_out", "DITA_Maps_Manager", null, false);
  }

  @Override
  protected boolean applyToUrl(String href,
      URL topicUrl, TargetInfo targetInfo,
      boolean isMapManager) {
    // The href is converted to a URL only to choose the route: SharePoint Online URLs go through
    // REST, and all others go through the web service, which uses both href and topicUrl.
    URL url = URLUtil.convertToURL(href);
    if (SharePointUtil.isSpoUrl(url)) {
      return discardViaRest(targetInfo, isMapManager, url);
    } else {
      return discardViaWebService(href, topicUrl, targetInfo, isMapManager);
    }
  }

  /**
   * Perform discard using REST API.
   * 
   * @param targetInfo    Target info.
   * @param isMapManager  The DITA Maps Manager panel is active.
   * @param url           Target URL.
   * 
   * @return              true if success
   */
  private boolean discardViaRest(TargetInfo targetInfo, boolean isMapManager, URL url) {
    // REST errors are reported through the callback. On success the dirty flag is cleared and the
    // label reset to null, on the map when the Maps Manager is active and on the target otherwise.
    boolean success = DriveItemUtils.undoCheckOut(url, error -> showDiscardError(error.getMessage()));
    if (success) {
      if (isMapManager) {
        mapController.setMapDirty(false);
        mapController.setMapLabel(null);
      } else {
        targetInfo.setDirty(false);
        targetInfo.setLabel(null);
      }
    }
    return success;
  }
 
  /**
   * Discards using old Web Service.
   * 
   * @param href          HREF of the file.
   * @param url           URL to check in.
   * @param targetInfo    Target info.
   * @param isMapManager  isMapManager
   * 
   * @return              true if success.
   */
  private boolean discardViaWebService(String href, URL url, TargetInfo targetInfo, boolean isMapManager) {
    UndoCheckOutRequest request = new UndoCheckOutRequest(url, href);
    UndoCheckOutResponse response = WebServiceInvoker.invoke(SessionRegistry.getDefaultSession(), request);
    // On failure the response's error message is shown and no state is changed.
    boolean success = response.isUndoCheckedOut();
    if (success) {
      if (isMapManager) {
        mapController.setMapDirty(false);
        mapController.setMapLabel(null);
      } else {
        targetInfo.setDirty(false);
        targetInfo.setLabel(null);
      }
    } else {
      showDiscardError(response.getErrorMessage());
    }
    return success;
  }
  
  /**
   * Shows an error when the discard operation failed.
   * 
   * @param errorMessage The error message to be shown, or <code>null</code>.
   */
  private static void showDiscardError(String errorMessage) {
    // A null error message shows only the generic text.
    String fullMessage = MESSAGES.getString("Cannot_discard_check_out_operation");
    if (errorMessage != null) {
      fullMessage += "\n" + errorMessage;
    }
    ApplicationContext.getInstance().showErrorMessage(
        fullMessage, MESSAGES.getString("Discard_check_out"));
  }

  @Override
  protected boolean isApplicable(URL topicUrl,
      TargetInfo targetInfo, boolean isMapManager) {
    
    boolean applicable;
    // The action applies only while the map (in the Maps Manager) or the target is dirty. A
    // successful discard clears that flag, so the action stops applying until the item becomes
    // dirty again.
    if (isMapManager) {
      applicable = mapController.isMapDirty();
    } else {
      applicable = targetInfo.isDirty();
    }
    return applicable;
  }
}
