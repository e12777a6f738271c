/*
 * Edits the profiling attributes of the nodes selected in the map tree. updateState enables the
 * action whenever the selection is not empty. performAction reads the selection again and refuses,
 * with a single warning, if any selected node is locked. Otherwise it passes the element nodes to
 * ProfilingAttributesEditor, together with the controller of the tree's author component and the
 * shared dialog instance.
 */
package ro.dalvetec.ecss.dita.mapeditor.actions;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.ecss.component.ui.support.AuthorNodeActions;
import ro.dalvetec.ecss.conditions.ConditionException;
import ro.dalvetec.ecss.conditions.ProfilingAttributesDialog;
import ro.dalvetec.ecss.conditions.ProfilingAttributesEditor;
import ro.dalvetec.ecss.dita.mapeditor.renderer.DitaActionContext;
import ro.dalvetec.ecss.dita.mapeditor.renderer.MapTreeModel;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.editor.xmleditor.DocumentTypeProvider;

/**
 * Invokes the profiling attributes dialog for the selected nodes.
 */
public class ValidateAction extends ActionWithCallbacks {
  
  /**
   * Defines a SLF4J logger for this class.
   */
  private static final Logger logger = LoggerFactory.getLogger(ValidateAction.class.getName());
  
  /**
   * The Document Type Provider.
   */
  private DocumentTypeProvider editor;
  
	/**
	 * Constructor.
	 * @param mapController The current map editor controller.
	 * @param editor The document type provider.
	 */
	public ValidateAction(DitaActionContext mapController, DocumentTypeProvider editor) {
		// The five-argument constructor marks this action as causing a tree selection and gives it
		// no icon.
		super(mapController, "Edit_Profiling_Attributes", "DITA_Maps_Manager", null, true);
		this.editor = editor;
	}

	@Override
	protected void updateState() {
		// Enabled when at least one node is selected
		AuthorNode[] nodes = this.mapController.getSelectedNodes(false);
		setEnabled(nodes != null && nodes.length > 0);
	}

	@Override
	protected void performAction() {
	  boolean allowed = true;
	  
	  AuthorNode[] nodes = this.mapController.getSelectedNodes(true);
	  if(nodes != null && nodes.length > 0) {
		  // A single locked node blocks the whole action. The loop stops at the first one, so the
		  // warning is shown only once.
		  for (AuthorNode authorNode : nodes) {
		    if (AuthorNodeActions.isNodeLocked(this.mapController.getAuthorComponent(), authorNode)) {
			    allowed = false;
			    ApplicationContext.getInstance().showWarningMessage(
			        translator.getString("Conditional_cannot_edit_read_only_element"), (String) null);
			    break;
        }
      }
	  }
	  
	  if(allowed) {
  		List<AuthorElement> nodesToModify = new ArrayList<>();
  		if(nodes != null && nodes.length > 0) {
  			for (AuthorNode authorNode : nodes) {
  				// Nodes that are not elements are skipped. If none of the nodes are elements, an
  				// empty list is still passed on.
  				if(authorNode instanceof AuthorElement) {
  					nodesToModify.add((AuthorElement)authorNode);
  				}
  			}
  			try {
					ProfilingAttributesEditor.applyProfiling(this.editor, 
		    		this.mapController.getTreeModel().getAuthorComponent().getController(), 
		    		null, null, nodesToModify, null, ProfilingAttributesDialog.getInstance());
				} catch (ConditionException e) {
					// Condition failures are only logged; no message is shown here.
					logger.warn(e.getMessage(), e);
				}
  		}
	  }
	}
}
