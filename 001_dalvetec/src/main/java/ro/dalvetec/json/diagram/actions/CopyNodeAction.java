package ro.dalvetec.json.diagram.actions;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.exml.editor.ruler.RulerHost;
import ro.dalvetec.json.diagram.JSONSchemaViewport;
import ro.dalvetec.json.diagram.JsonSchemaNodeView;
import ro.dalvetec.json.diagram.dnd.JsonDataFlavors;
import ro.dalvetec.json.diagram.dnd.JsonDndActions;
import ro.dalvetec.json.diagram.dnd.JsonTransferData;
import ro.dalvetec.json.diagram.model.SchemaNode;
import ro.dalvetec.json.diagram.support.JsonDndUtils;
import ro.dalvetec.ui.Icons;

/**
 * Copies the components selected in the JSON schema diagram to the clipboard (their nodes, and
 * their JSON as text), or pastes the copied components into the selected one, as one undoable
 * edit.
 */
public class CopyNodeAction extends SchemaDiagramAction {

  /** Logger for logging. */
  private static final Logger logger = LoggerFactory.getLogger(CopyNodeAction.class.getName());

  /**
   * <code>true</code> to copy, <code>false</code> to paste.
   */
  private final boolean copy;

  /**
   * Constructor.
   *
   * @param editorHost The editor host.
   * @param copy <code>true</code> for the copy action, <code>false</code> for the paste action.
   */
  public CopyNodeAction(RulerHost editorHost, boolean copy) {
    super(editorHost, copy ? "Copy" : "Paste", null,
        Icons.getIcon(copy ? "/images/Copy16.png" : "/images/Paste16.png"), "Edit", false);
    this.copy = copy;
  }

  /**
   * @return The clipboard the components are copied to.
   */
  protected Clipboard getClipboard() {
    return Toolkit.getDefaultToolkit().getSystemClipboard();
  }

  /**
   * @return The components on the clipboard, <code>null</code> when it holds none.
   */
  private JsonTransferData getCopiedData() {
    JsonTransferData data = null;
    try {
      Clipboard clipboard = getClipboard();
      if (clipboard.isDataFlavorAvailable(JsonDataFlavors.NODES_FLAVOR)) {
        data = (JsonTransferData) clipboard.getData(JsonDataFlavors.NODES_FLAVOR);
      }
    } catch (UnsupportedFlavorException | IOException | IllegalStateException e) {
      logger.debug(e.getMessage(), e);
    }
    return data;
  }

  /**
   * @return The node of the only selected view, <code>null</code> when not exactly one view is
   *         selected.
   */
  private SchemaNode getSelectedNode() {
    JSONSchemaViewport viewport = editorHost.getDiagramModel().getViewport();
    SchemaNode node = null;
    if (viewport.getSelectedViewCount() == 1 && viewport.getSelectedView() instanceof JsonSchemaNodeView) {
      node = ((JsonSchemaNodeView) viewport.getSelectedView()).getNode();
    }
    return node;
  }

  @Override
  protected void performAction() {
    JSONSchemaViewport viewport = editorHost.getDiagramModel().getViewport();
    if (copy) {
      List<SchemaNode> nodes = new ArrayList<>();
      for (List<SchemaNode> path : viewport.getSelectedPaths()) {
        nodes.add(path.get(path.size() - 1));
      }
      Transferable transferable = new JsonDataFlavors(new JsonTransferData(nodes, null, false,
          translator.getString("Copy"), null, JsonDndActions.JSON_DIAGRAM_COPY_PASTE_DND));
      getClipboard().setContents(transferable, null);
    } else {
      JsonTransferData data = getCopiedData();
      if (data != null) {
        JsonDndUtils.performDrop(viewport.getJSONTreeModel(), viewport.getJsonSchemaUndoManager(),
            getSelectedNode(), null, false, data.getNodes(), data.getPaths(), true);
      }
    }
    viewport.requestFocus();
  }

  /**
   * Copy is enabled when views are selected; paste when one view is selected and its component
   * takes the copied components.
   */
  @Override
  public boolean updateEnabledState() {
    boolean enabled;
    if (copy) {
      enabled = editorHost.getDiagramModel().getViewport().getSelectedViewCount() > 0;
    } else {
      SchemaNode target = getSelectedNode();
      JsonTransferData data = target != null ? getCopiedData() : null;
      enabled = data != null && JsonDndUtils.canInsert(target, data.getNodes(), false);
    }
    setEnabled(enabled);
    return enabled;
  }
}
