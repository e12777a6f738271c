package ro.dalvetec.exml;

import com.jidesoft.docking.DockableFrame;
import com.jidesoft.swing.JideTabbedPane;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.exml.docking.DockingController;
import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.EditorManagerListener;
import ro.dalvetec.exml.editor.EditorPage2;
import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.perspective.PerspectiveRegistry;
import ro.dalvetec.ui.ClipboardUtil;

/**
 * Save and restore the "on top" frames for each content type and editor page association.
 */
public class OnTopFramesManager {
  /**
   * Logger for logging.
   */
  private static final Logger LOGGER = LoggerFactory.getLogger(OnTopFramesManager.class.getName());
  /**
   * Run before or after editors are being switched. Depending on the priority.
   *
   */
  private class EditorSwitch implements EditorManagerListener {
    /**
     * If it is before the switch or after.
     */
    private boolean isBefore;

    /**
     * Constructor.
     *
     * @param isBefore <code>true</code> if it is before editor switch.
     */
    public EditorSwitch(boolean isBefore) {
      // Two instances are registered, one before and one after each editor change. They share the
      // outer manager's state.
      this.isBefore = isBefore;
    }

    @Override
    public void editorSelected(EditorPageHost pageHost) {
      // The before listener saves the on-top frames of the association being left. It does so only
      // when the new editor has a different association, and never while restoring is set.
      if (isBefore && !restoring) {
        ContentTypePageAssociationPO curentContTypePageAssociation = createAssociation(pageHost);

        if (lastAssociation == null || !lastAssociation.equals(curentContTypePageAssociation)) {
          storeOnTopFrames();
        }
      } else if (!isBefore) {
        // While restoring is set, neither storing nor restoring happens.
        if (restoring) {
          return;
        }

        ContentTypePageAssociationPO curentContTypePageAssociation = createAssociation(pageHost);

        // Restoring is skipped when the content type and page stay the same, so frames the user
        // moved within one association are left alone.
        if (lastAssociation == null || !lastAssociation.equals(curentContTypePageAssociation)) {
          lastAssociation = curentContTypePageAssociation;
          restoreFrames(curentContTypePageAssociation);
        }
      }
    }

    /**
     * @see ro.dalvetec.exml.editor.EditorManagerListener#editorPageChanged(ro.dalvetec.exml.editor.EditorPage2)
     */
    @Override
    public void editorPageChanged(EditorPage2 newPage) {
      if (isBefore && !restoring) {
        ContentTypePageAssociationPO curentContTypePageAssociation = createAssociation(newPage.getPageHost());

        if (lastAssociation == null || !lastAssociation.equals(curentContTypePageAssociation)) {
          storeOnTopFrames();
        }
      } else if (!isBefore) {
        if (restoring) {
          return;
        }

        ContentTypePageAssociationPO curentContTypePageAssociation = createAssociation(newPage.getPageHost());
        if (lastAssociation == null || !lastAssociation.equals(curentContTypePageAssociation)) {
          lastAssociation = curentContTypePageAssociation;
          restoreFrames(curentContTypePageAssociation);
        }
      }
    }

    @Override
    public String toString() {
      return getClass() + " - " + (isBefore ? "before" : "after") + ", priority: "
          + getPriority();
    }

    @Override
    public boolean isBeforeListener() {
      return isBefore;
    }

    @Override
    public int getPriority() {
      // The before and after listeners take the two ends of the priority range.
      return isBefore ? 0
          : Integer.MAX_VALUE;
    }

    @Override
    public void perspectiveChanged(int newPerspectiveId) {
      if (!isBefore) {
        applyPerspective(newPerspectiveId, false);
      }
    }

    @Override
    public void perspectiveChanging(int prevPerspectiveId, int newPerspectiveId) {
      if (isBefore) {
        // Frames are stored only when moving into the debugger. Once there, applyPerspective sets
        // restoring, which blocks further stores and restores.
        if (!PerspectiveRegistry.isDebuggerId(prevPerspectiveId) && PerspectiveRegistry.isDebuggerId(newPerspectiveId)) {
          // On to Debugger
          storeOnTopFrames();
        }
        // Suspend restoring until the perspective change is done
        applyPerspective(newPerspectiveId, true);
      }
    }
  }

  /**
   * Current held "on top frames".
   */
  private OnTopFramesPO onTopFrames = null;
  /**
   * The current docking manager for the main window.
   */
  private final DockingController dockingManager;
  /**
   * The manager for the open editors (in tabs).
   */
  private final DitaMapEditorManager editorManager;
  /**
   * The last registered association.
   */
  private ContentTypePageAssociationPO lastAssociation;
  /**
   * When <code>true</code>, the frames are neither stored nor restored.
   */
  private boolean restoring = false;
  /**
   * List with the frames to be saved and restored.
   */
  private List<String> storedFrameKeys = new ArrayList<String>();
  /**
   * List with the frames whose presence in a tab group prevents restoring frames of that group.
   */
  private List<String> excludedFrameKeys = new ArrayList<String>();

  /**
   * Run before the editor is added or after.
   */
  private EditorManagerListener beforeEditorListener = new EditorSwitch(true);
  /**
   * Run before the editor is added or after.
   */
  private EditorManagerListener afterEditorListener = new EditorSwitch(false);

  /**
   * Constructor.
   *
   * @param editorManager The manager for the open editors (in tabs).
   * @param dockingManager The current docking manager for the main window.
   */
  public OnTopFramesManager(DitaMapEditorManager editorManager, DockingController dockingManager) {
    this.editorManager = editorManager;
    this.dockingManager = dockingManager;

    // The same key is written by saveProperties and must match it.
    onTopFrames = (OnTopFramesPO) Options.getInstance().getObjectProperty("oxygen.on.top.frames.2");

    // Only these frames are recorded as "on top". storeOnTopFrames ignores all others.
    storedFrameKeys.add("Outline");
    storedFrameKeys.add("Attributes");
    storedFrameKeys.add("Xsd_palette");
    storedFrameKeys.add("Model");
    storedFrameKeys.add("Elements");
    storedFrameKeys.add("Facets");
    storedFrameKeys.add("Entities");
    storedFrameKeys.add("XSLT_XQuery_Input");
    storedFrameKeys.add("Review");

    // A frame is not restored when its tab group contains any of these frames.
    excludedFrameKeys.add("Project");
    excludedFrameKeys.add("DITA_Maps_Manager");
    excludedFrameKeys.add("Archive_Browser");
    excludedFrameKeys.add("Sharepoint_browser");
    excludedFrameKeys.add("Datasource_explorer");
    excludedFrameKeys.add("Dita_reusable_components");
  }

  /**
   * Enable the integration with the editors manager or disable.
   *
   * @param enable TRUE to enable the integration.
   */
  public void setEnabled(boolean enable) {
    if (enable) {
      // add editor manager listener
      editorManager.addEditorManagerListener(beforeEditorListener);
      editorManager.addEditorManagerListener(afterEditorListener);
      // Enabling restores the frames for the selected editor at once, unless the debugger
      // perspective is active.
      applyPerspective(editorManager.getPerspectiveID(), false);
    } else {
      // Listeners are removed before clearing, so no store or restore can run on the cleared data.
      editorManager.removeEditorManagerListener(beforeEditorListener);
      editorManager.removeEditorManagerListener(afterEditorListener);
      onTopFrames.clear();
    }
  }

  /**
   * Apply perspective for consumption of the new perspective ID.
   * @param newPerspectiveId new perspective ID
   * @param force <code>true</code> for applying the perspective anyway.
   */
  private void applyPerspective(int newPerspectiveId, boolean force) {
    // This is the only place restoring is set. Any debugger perspective keeps it true even without
    // force.
    restoring = force || PerspectiveRegistry.isDebuggerId(newPerspectiveId);

    if (!restoring) {
      ContentTypePageAssociationPO curentContTypePageAssociation = createAssociation(editorManager.getSelectedEditor());
      restoreFrames(curentContTypePageAssociation);
      // lastAssociation is set here at once and set again from the runnable in restoreFrames.
      lastAssociation = curentContTypePageAssociation;
    }
  }

  /**
   * Restore "on top" frames for current association.
   *
   * @param association The association for which to restore the frames.
   */
  private void restoreFrames(final ContentTypePageAssociationPO association) {
    // Frame lookups and showFrame calls are passed to invokeInEDT so they run on the event
    // dispatch thread.
    ClipboardUtil.invokeInEDT(new Runnable() {
      @Override
      public void run() {
        List<String> curentContTypeOnTopFrames = onTopFrames.getOnTopFrames(association);
        // Associations never stored return null, and nothing is shown for them.
        if (curentContTypeOnTopFrames != null) {
          // There are on top frames for the current association
          if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Restore for " + association + " --> " + curentContTypeOnTopFrames);
          }
          // Only restore on not auto hiden frames
          for (String frameKey : curentContTypeOnTopFrames) {
            // get the frame
            DockableFrame frame = dockingManager.getFrame(frameKey);
            // Only frames that are available, not hidden and not auto-hidden are brought on top.
            if (frame != null && frame.isAvailable() && !frame.isHidden() && !frame.isAutohide()) {
              if (isFrameEligible(frame.getKey())) {
                // frame is restored only if its tab group holds none of the excluded frames
                if (LOGGER.isDebugEnabled()) {
                  LOGGER.debug("Show frame "+ frame);
                }
                dockingManager.showFrame(frameKey, false);
              }
            }
          }
        }

        lastAssociation = association;
      }
    });
  }

  /**
   * Check if the given frame should be restored or not.
   * @param frameKey key of the frame.
   * @return true if the frame should be restored.
   */
  private boolean isFrameEligible(String frameKey) {
    boolean isEligible = false;

    // A frame with no tabbed pane is never eligible.
    JideTabbedPane tabbedPane = dockingManager.getTabbedPane(frameKey);
    if (tabbedPane != null) {
      isEligible = true;

      int count = tabbedPane.getTabCount();
      for (int i = 0; i < count; i++) {
        Component comp = tabbedPane.getComponentAt(i);
        if (comp instanceof DockableFrame) {
          DockableFrame frame = (DockableFrame) comp;
          if (excludedFrameKeys.contains(frame.getKey())) {
            isEligible = false;
            break;
          }
        }
      }
    }

    return isEligible;
  }

  /**
   * Store "on top" frames for the current association.
   */
  private void storeOnTopFrames() {
    // Nothing is stored until an association is known.
    if (lastAssociation != null) {
      // Only frames that are both on top and listed in storedFrameKeys are kept. An empty list is
      // still stored and replaces earlier entries for that association.
      String[] allVisibleFrameKeys = dockingManager.getAllVisibleFrameKeys();
      List<String> visibleFrameList = new ArrayList<String>();

      for (int i = 0; i < allVisibleFrameKeys.length; i++) {
        if (dockingManager.isFrameOnTop(allVisibleFrameKeys[i])
            && storedFrameKeys.contains(allVisibleFrameKeys[i])) {
          visibleFrameList.add(allVisibleFrameKeys[i]);
        }
      }

      if (LOGGER.isDebugEnabled()) {
        LOGGER.debug("Store: " + lastAssociation + " --> " + visibleFrameList);
      }

      onTopFrames.putOnTopFrames(lastAssociation, visibleFrameList);
    }
  }

  /**
   * Save properties.
   */
  public void saveProperties() {
    Options.getInstance().setObjectProperty("oxygen.on.top.frames.2", onTopFrames);
  }

  /**
   * Create an association describing an editor page host.
   *
   * @param pageHost editor host.
   * @return association corresponding to the editor host;
   *         association with content type and page id <code>null</code>,
   *         if there is no editor page active.
   */
  private ContentTypePageAssociationPO createAssociation(EditorPageHost pageHost) {
    // A null host, a null content type and the "Unknown" page ID all give the empty association,
    // so such editors share one stored entry.
    String contentType = pageHost != null ? pageHost.getContentType() : null;
    String pageId = null;
    ContentTypePageAssociationPO association;
    if (contentType == null) {
      association = new ContentTypePageAssociationPO();
    } else {
      pageId = pageHost.getCurrentPageID();
      if ("Unknown".equals(pageId)) {
        association = new ContentTypePageAssociationPO();
      } else {
        association = new ContentTypePageAssociationPO(contentType, pageId);
      }
    }
    return association;
  }
}
