package ro.dalvetec.ecss.dita.mapeditor.actions;

import java.util.List;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.ecss.TransferableUrlList;
import ro.dalvetec.ecss.component.AuthorClipboardObject;
import ro.dalvetec.ecss.component.ui.support.AuthorNodeActions;
import ro.dalvetec.ecss.dita.mapeditor.renderer.DitaActionContext;
import ro.dalvetec.ecss.dita.mapeditor.renderer.MapTreeModel;
import ro.dalvetec.ecss.dita.mapeditor.renderer.MapTreeUtil;
import ro.dalvetec.ecss.dom.ElementNode;
import ro.dalvetec.ecss.extensions.api.InvalidEditException;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.exml.editor.ClipboardHelper;
import ro.dalvetec.ui.Icons;

/**
 * Cuts or copies the selected nodes.  
 */
public class EditPasteAction extends ActionWithCallbacks {
  /** Logger. */
  private static final Logger LOGGER = LoggerFactory.getLogger(EditPasteAction.class.getName());
  
  /**
   * True for Cut, false for Copy.
   */
  private final boolean cut;
  
	/**
	 * Constructor.
   * 
   * @param context The DITA Maps Manager action context.
	 * @param cut True for 'Cut', false for 'Copy'.
	 */
	public EditPasteAction(final DitaActionContext context, boolean cut) {
	  super(context, cut ? "Edit_Cut" : "Edit_Copy", "Edit", null);
		setIcon(Icons.getIcon(cut ? "/images/Cut16.png" : "/images/Copy16.png"));
		setLargeIcon(Icons.getIcon(cut ? "/images/Cut24.png" : "/images/Copy24.png"));
		this.cut = cut;
	}

  @Override
	protected void updateState() {
		AuthorNode[] selection = mapController.getSelectedNodes(true);
		// The action starts enabled, so a null or empty selection leaves it enabled.
		setEnabled(true);
    if (selection != null && selection.length > 0) {
			for (int i = 0; i < selection.length; i++) {
				// Non-element nodes are skipped and never disable the action.
				if(selection[i] instanceof ElementNode == false) {
					continue;
				}
        // The lock check applies only to cut; locked nodes can still be copied.
        if (cut && AuthorNodeActions.isNodeLocked(mapController.getAuthorAccess(), selection[i])) {
          // Do NOT allow actions on locked nodes.
          setEnabled(false);
          return;
        }
				Object[] treePath = mapController.getPathResolver().getPathToRoot(selection[i]); 
				// A path shorter than 2 is the map root or an unresolved node and blocks both cut
				// and copy. A path of length 2 is a direct child of the root, which can be copied
				// but not cut.
				if(treePath == null || treePath.length < 2) {
					// Don't allow cut/copy of the map root node
					setEnabled(false);
					return;
				} else if(treePath.length == 2 && cut) {
				  // Don't allow cutting top level nodes
				  setEnabled(false);
				  return;
				}
			}
		}
	}

  @Override
  protected void performAction() {
    try {
      //Get the url list;
      List urlList = MapTreeUtil.getUrlsFromPaths(mapController.getSelectionPaths());
      //Cut or copy the nodes.
      AuthorClipboardObject clipboardObject = AuthorNodeActions.copyNodes(mapController, ((MapTreeModel) mapController.getMapModel()).getAuthorComponent().getController(), cut);

      // A null clipboard object leaves the clipboard unchanged.
      if (clipboardObject != null) {
        //Store the url list and the resolved references 
        TransferableUrlList transferable = new TransferableUrlList(clipboardObject, urlList);

        //Store the url list.
        ClipboardHelper.setContents(transferable, null);
      }
    } catch (BadLocationException e) {
      // Bad locations are logged as warnings and invalid edits as errors. Neither is shown to the
      // user.
      LOGGER.warn(e.getMessage(), e);
    } catch (InvalidEditException e) {
      LOGGER.error(e.getMessage(), e);
    }
	}
}
