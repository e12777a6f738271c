package ro.dalvetec.exml.editor.outline;

import java.awt.event.ActionEvent;

import javax.swing.event.TreeModelEvent;

import ro.dalvetec.exml.editor.pagetext.PageTextEditor;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.ui.ClipboardUtil;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.ViewMenu;
import ro.dalvetec.ui.application.action.NamedAction;

/**
 * The panel used to display a view of the underlying model for a file.
 */
public class ModelViewPanel extends OutlinePanelBase {

  /**
   * String key for the property that controls expanding attributes. Value should be Boolean, with
   * true to fully expand them.
   */
  private static final String EXPAND_ATTR_PROPERTY = "model.expand-attributes.mode";

  private final Options options = Options.getInstance();
  
  /**
   * The action to control the expanded (long) model attribute display.
   */
  private NamedAction expandAttributesAction;
  
  /**
   * Outline view of the editor document.
   */
  OutlineViewImpl modelTree;

  /**
   * Constructor
   * @param textEditor The text editor.
   */
  public ModelViewPanel(PageTextEditor textEditor) {
    super(textEditor, "model.caret-update.mode", null, "Model");
    // The saved option is applied through runLater instead of directly in the constructor.
    // applyExpandAttributes ignores the call while modelTree is still null.
    ClipboardUtil.runLater(new Runnable() {
      @Override
      public void run() {
        boolean expandAttributes = options.getBooleanProperty(EXPAND_ATTR_PROPERTY);
        applyExpandAttributes(expandAttributes);
      }
    });
  }

  @Override
  protected OutlineEventListener createModel() {
    modelTree = new OutlineViewImpl();
    return modelTree;
  }
  
  @Override
  protected void populateMenu(ViewMenu menu) {
    super.populateMenu(menu);
    expandAttributesAction = new NamedAction(viewMessages.getString("Attributes_model"), 
        Icons.getIcon("/images/AttributesVerboseOff16.png"), "Attributes_model") {
      
      @Override
      protected void performAction(ActionEvent event) {
        // The toggle is bound to EXPAND_ATTR_PROPERTY, so the state is read back from Options and
        // not from the action.
        boolean expandAttributes = Options.getInstance().getBooleanProperty(EXPAND_ATTR_PROPERTY);
        applyExpandAttributes(expandAttributes);
      }
    };
    
    menu.addToggleAction(expandAttributesAction, Options.getInstance()
        .getBooleanProperty(EXPAND_ATTR_PROPERTY), EXPAND_ATTR_PROPERTY);    
  }
  
  /**
   * Set/unset the expanding of the attributes in the model.
   * @param apply <code>true</code> if the attributes should be expanded (on new lines)
   */
  private void applyExpandAttributes(boolean apply) {
    // This does nothing until createModel has built the tree.
    if (modelTree != null) {
      modelTree.setExpandAttributes(apply);
    }
  }
  
  @Override
  public void treeStructureChanged(TreeModelEvent event) {
    // Structure change events are dropped while treeUpdatesEnabled is false.
    if (treeUpdatesEnabled) {
      super.treeStructureChanged(event);
    }
  }
  
  @Override
  public int getPanelType() {
    return 6;
  }
}
