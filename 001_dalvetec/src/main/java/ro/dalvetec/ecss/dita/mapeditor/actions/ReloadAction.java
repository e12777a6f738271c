package ro.dalvetec.ecss.dita.mapeditor.actions;

import java.net.URL;

import ro.dalvetec.ecss.dita.mapeditor.renderer.DitaActionContext;
import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.ui.Icons;

/**
 * Toggles linking the map tree with the selected editor.
 */
public class ReloadAction extends ActionWithCallbacks {
  
  /**
   * Reference to the Dita Map Editor manager the action is associated with. 
   */
  private final DitaMapEditorManager editor;
  
  /**
   * Constructor.
   * 
   * @param mapController Map controller.
   * @param editor Opener editor.
   */
  public ReloadAction(DitaActionContext mapController, DitaMapEditorManager editor) {
    super(mapController, "Link_with_editor", "DITA_Maps_Manager", Icons.getIcon("/images/LinkWithEditor16.png"));
    this.editor = editor;
  }

  @Override
  protected void performAction() {
    // Set property value
    boolean newValue = !Options.getInstance().getBooleanProperty("link.dita.map.with.editor.option");
    Options.getInstance().setBooleanProperty("link.dita.map.with.editor.option", newValue);
    if (newValue) {
      // Perform select action
      URL selectedLocation = editor.getSelectedURL(false);
      if (selectedLocation != null) {
        // The tree selects the location currently selected in the editor, if there is one.
        mapController.selectInTree(selectedLocation, null);
      }
    }
  }
  
  @Override
  protected void updateState() {
    // Nothing to update.
  }
}
