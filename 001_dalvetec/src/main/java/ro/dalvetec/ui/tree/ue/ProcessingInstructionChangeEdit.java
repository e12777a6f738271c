package ro.dalvetec.ui.tree.ue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Node;
import org.w3c.dom.ProcessingInstruction;

import ro.dalvetec.ui.tree.NotifiableTree;

/**
 * Type: ProcessingInstructionChangeEdit
 * @see javax.swing.undo.UndoableEdit.
 * A change of a pi target and / or data.
 */
public class ProcessingInstructionChangeEdit extends AbstractTreeEdit {
			
	private static final Logger LOGGER = LoggerFactory.getLogger(ProcessingInstructionChangeEdit.class.getName());
	
  /**
   * Path to the node that was changed.
   */
  private NodePath path;  
  
	/**
	 * The original processing instruction data.
	 */
	private String oldData;
	/**
	 * The new processing instruction data.
	 */
	private String newData;
	/**
	 * The processing instruction original target.
	 */
	private String oldTarget;
	/**
	 * The processing instruction new target.
	 */
	private String newTarget;					

	/**
	 * Creates a new processing instruction change edit. The change is significant
	 * only if the old values differ from the new ones.
	 */
	public ProcessingInstructionChangeEdit(
	    NotifiableTree tree,	
			SelectableTree projectTree,
			ProcessingInstruction node,
			String oldNodeName,
			String oldNodeValue,
			String newNodeName,
			String newNodeValue) {

	  super(tree, projectTree);
	  
	  // The instruction is kept as an index path and resolved again on every apply and revert.
	  path = new NodePath(node);
	  
		newTarget = newNodeName;
		newData = newNodeValue;
		oldTarget = oldNodeName;				 
		oldData = oldNodeValue;
		// The edit is significant when the target or the data differs, and each part is checked
		// only when its old value is non-null.
		significant = (oldNodeName != null && ! oldNodeName.equals(newNodeName)) 
		                  || (oldNodeValue != null && ! oldNodeValue.equals(newNodeValue));
	}

	/**
	 * @see ro.dalvetec.ui.tree.ue.AbstractTreeEdit#revertEdit()
	 */
	protected void revertEdit() {
		// Reverting goes through the same path as applying. A changed target causes a second
		// replacement, back to the old target.
		applyChange(oldTarget,oldData);
	}

	/**
	 * @see ro.dalvetec.ui.tree.ue.AbstractTreeEdit#applyEdit()
	 */
	protected void applyEdit() {
		applyChange(newTarget,newData);
	}
	
  /**
   * Applies a change in the targer and / or data of a processing instruction .
   */
  private void applyChange(String targetNew, String dataNew) {
  	
  	ProcessingInstruction node = (ProcessingInstruction)path.getNode();

  	// When the target is unchanged, only the data is set on the existing node. DOM gives no setter
  	// for a processing instruction's target.
  	if (node != null && node.getTarget() != null && node.getTarget().equals(targetNew)) {
  		
  		if (LOGGER.isDebugEnabled()) { 
  			LOGGER.debug("Changed the data of processing instr. node"); 
  		}
  		node.setData(dataNew);  			
	  	tree.nodeChanged(node); 	  	  		
		} else { // modified the processing instruction target 
			
      // The parent may be an element or the document itself.
      Node targetParentNode = node.getParentNode();
			  
      if (LOGGER.isDebugEnabled()) { 
				LOGGER.debug(node.getTarget() + " - > " + targetNew);
      }
      if (LOGGER.isDebugEnabled()) { 
				LOGGER.debug(node.getData() + " - > " + dataNew);
      }
      if (LOGGER.isDebugEnabled()) { 	
			LOGGER.debug("The parent element of " + node.hashCode() + " is "	+ targetParentNode);
      }
			ProcessingInstruction newPI = 
				node.getOwnerDocument().createProcessingInstruction(
														targetNew,dataNew);
      // replaceChild keeps the position, so the stored index path now resolves to the new
      // instruction.
      targetParentNode.replaceChild(newPI, node);
      if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("The PI is now: " + newPI.hashCode());
      }
			// The node object was replaced, not modified, so the parent's structure is refreshed
			// instead of sending nodeChanged.
			tree.nodeStructureChanged(targetParentNode);
		}
	}

  // Presentation purposes
  public String getPresentationName() {
    return messages.getString("Change") + " - " + messages.getString("Processing_Instruction");    
  };     
}
