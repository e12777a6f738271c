package ro.dalvetec.ecss.dita.mapeditor.actions;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ro.dalvetec.basic.util.accessibility.AccessibilityUtil;
import ro.dalvetec.ecss.dita.mapeditor.MapEditorManager;
import ro.dalvetec.ecss.dita.mapeditor.renderer.DitaActionContext;
import ro.dalvetec.exml.EditorDescriptor2;
import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.XmlEditor;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.ui.ClipboardUtil;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.QuestionDialog;
import ro.dalvetec.ui.application.ErrorDisplay;
import ro.dalvetec.ui.application.action.ApplicationAction;

/**
 * @exclude
 */
public class InsertTopicAction extends ApplicationAction {
  /**
   * Map editor manager.
   */
  private MapEditorManager mapEditorSetup;
  /**
   * Selection provider.
   */
  private final DitaActionContext selectionProvider;
  /**
   * <code>true</code> means the action is from the editor.
   */
  private final boolean inEditorMode;
  /**
   * The provided XML editor instance.
   */
  private final XmlEditor xmlEditor;
  /**
   * If <code>true</code> then topics from the opened map should be resolved.
   */
  private final boolean resolveTopics;
  /**
   * {@link DitaMapEditorManager}
   */
  private DitaMapEditorManager editorHost;

  /**
   * Create the action.
   * 
   * @param xmlEditor XML editor instance.
   * @param selectionProvider Selection provider.
   * @param mapEditorSetup Map editor setup.
   * @param editorHost {@link DitaMapEditorManager}
   * @param inEditor <code>true</code> if the action insert inside the editor.
   * @param resolveTopics If <code>true</code> then the topic refs should be resolved.
   */
  public InsertTopicAction(
      XmlEditor xmlEditor, 
      DitaActionContext selectionProvider, 
      MapEditorManager mapEditorSetup, 
      DitaMapEditorManager editorHost, 
      boolean inEditor,
      boolean resolveTopics) {
    // Catalog key and icon depend on both flags; outside the editor the label is "Open" and there
    // is no icon.
    super(
      translator,
      inEditor ? 
          (resolveTopics ? 
              "Open_map_in_editor_with_resolved_topics" : "Open_map_in_editor")
          : "Open",
      null, 
      inEditor ? (resolveTopics ? Icons.getIcon("/images/OpenMapInEditorResolvedTopics16.png") : 
        Icons.getIcon("/images/OpenMapInEditor16.png")) : null, 
      "DITA_Maps_Manager", 
      false, 
      null);
    this.xmlEditor = xmlEditor;
    this.inEditorMode = inEditor;
    this.resolveTopics = resolveTopics;
    // The listener captures the constructor parameter, so it does not depend on the field assigned
    // below.
    super.setActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        try {
          // Show a wait cursor while the map is opened.
          selectionProvider.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
          openMap();
        } finally {
          // The finally block restores the default cursor even when opening the map throws.
          selectionProvider.setCursor(null);
        }
      }
    });
    this.selectionProvider = selectionProvider;
    this.mapEditorSetup = mapEditorSetup;
    this.editorHost = editorHost;
  }

  /**
   * Open the map in the DITA Maps Manager.
   */
  protected void openMap() {
    // The perspective question comes before the map is opened.
    askSwitchPerspective();
    MapReferenceOpener.openSelectedReferences(xmlEditor, selectionProvider, mapEditorSetup, editorHost, inEditorMode, resolveTopics, false);
  }

  /**
   * Ask the user to switch the perspective to the DITA perspective if he wants to do so.
   */
  private void askSwitchPerspective() {
    // No prompt when there is no editor host or when the Java Access Bridge is enabled.
    if (editorHost != null
        && !AccessibilityUtil.isJavaAccessBridgeEnabled()) {
      EditorDescriptor2 perspectiveManager = editorHost.getPerspectiveManager();
      // 1 is the DITA perspective.
      if (perspectiveManager != null && perspectiveManager.getCurrentPerspective() != 1) {
        // DITA perspective not active, check if we must display the dialog.
        boolean alwaysAskDialog = 
            Options.getInstance().getIntegerProperty("ask.switch.to.dita.perspective") 
            == 
            2;

        // Without the dialog the remembered answer decides: 0 switches, 1 does not.
        int ret = Options.getInstance().getIntegerProperty("ask.switch.to.dita.perspective");

        // Once "remember" stores the answer, the dialog is no longer shown and ret keeps that
        // answer.
        if (alwaysAskDialog) {
          QuestionDialog dialog = new QuestionDialog(
              translator.getString("Question_switch_to_dita_perspective"));
          ret = ErrorDisplay.showDialog(
              dialog, 
              translator.getString("Switch_perspective"), 
              0, 
              3, null, Integer.valueOf(0));

          if (dialog.isRememberChecked()) {
            // Persist the option
            Options options = Options.getInstance();
            options.setIntegerProperty("ask.switch.to.dita.perspective", 
                ret);
          }
        }

        // The switch happens only on answer 0 and is deferred through invokeLater.
        if (ret == 0) {
          final EditorDescriptor2 ed = perspectiveManager;
          ClipboardUtil.invokeLater(new Runnable() {
            @Override
            public void run() {
              ed.switchToPerspective(1);
            }
          });
        }
      }
    }
  }

  /**
   * Updates the enabled state of the action.
   */
  protected void updateEnabled() {
    // Always enabled in editor mode; otherwise at least one selected node must hold a map
    // reference.
    setEnabled(inEditorMode || HrefResolver.hasMapReferences(selectionProvider.getSelectedNodes(false)));
  }

  /**
   * Enables the action when the tree shows a map.
   */
  public void updateOpenState() {
    setEnabled(selectionProvider.getModel() != null && selectionProvider.getModel().getRoot() != null);
  }
}
