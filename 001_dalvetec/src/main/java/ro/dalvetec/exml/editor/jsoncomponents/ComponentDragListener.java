package ro.dalvetec.exml.editor.jsoncomponents;

import java.awt.Point;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.exml.editor.ruler.RulerHost;
import ro.dalvetec.json.diagram.JsonSchemaDiagramAccess;
import ro.dalvetec.json.diagram.JSONSchemaViewport;
import ro.dalvetec.json.diagram.dnd.JsonDataFlavors;
import ro.dalvetec.json.diagram.dnd.JsonDiagramFactory;
import ro.dalvetec.json.diagram.dnd.JsonDndActions;
import ro.dalvetec.json.diagram.dnd.JsonTransferData;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.dnd.DragEndListener;

/**
 * Starts a move drag from the components tree, carrying the selected node's diagram node as JSON
 * transfer data, and tells the diagram viewport when the drop ends.
 */
public class ComponentDragListener implements DragGestureListener {
	private final static Logger LOG = LoggerFactory.getLogger(ComponentDragListener.class.getName());
	/**
	 * The drag source used to start the drag operations.
	 */
	private DragSource dragSource;
	/**
	 * The tree view
	 */
	private final ComponentsTreeView treeView;
	
	private final RulerHost editor;

	/**
	 * Registers this listener as drag gesture listener on the tree of the given view.
	 * 
	 * @param treeView The components tree view.
	 * @param editor   The editor that provides the diagram.
	 */
	public ComponentDragListener(ComponentsTreeView treeView, RulerHost editor) {
		this.treeView = treeView;
		this.editor = editor;

		this.dragSource = DragSource.getDefaultDragSource();
		DragGestureRecognizer recognizer = dragSource
				.createDefaultDragGestureRecognizer(treeView.getTreeComponent(), DnDConstants.ACTION_MOVE, this);
		// createDefaultDragGestureRecognizer returns null when the platform offers no recognizer,
		// so the source actions are adjusted only when one exists.
		if (recognizer != null) {
			recognizer.setSourceActions(recognizer.getSourceActions() & ~InputEvent.BUTTON3_MASK);
		}
	}

	/*************************** DragGestureListener implementation ***************************/
	/**
	 * A drag gesture has been initiated
	 */
	@Override
	public void dragGestureRecognized(DragGestureEvent event) {
		
		if(LOG.isDebugEnabled())
			LOG.debug("DragGestureRecognized: {}", event);
		
		JsonSchemaDiagramAccess access = editor.getDiagramModel();
		JSONSchemaViewport viewport = access.getViewport();
		
		// Any in-place edit in the diagram is ended on every recognized gesture, even when
		// canStartDrag then refuses the drag.
		viewport.stopEditing();
		
		if (canStartDrag(event)) {
			if(LOG.isDebugEnabled())
				LOG.debug("#roger");

			// The selection is read again here, and nothing is dragged when it is null.
			ComponentElement selectedComponent = (ComponentElement)treeView.getSelectedNode();
			if(LOG.isDebugEnabled())
				LOG.debug("Selectia: {}", selectedComponent);

			if (selectedComponent != null) {

				JsonTransferData jsonTransferData = JsonDiagramFactory.getInstance().createTransferData(
						selectedComponent.getDiagramNode(),
						access, 
						JsonDndActions.JSON_OUTLINE_DND);
				// When the factory gives no transfer data, the gesture is dropped without starting
				// a drag.
				if (jsonTransferData != null) {
					JsonDataFlavors transferable = new JsonDataFlavors(jsonTransferData, false);
					// Start the drag operation and provide the data to be used for later processing.
					if(LOG.isDebugEnabled())
						LOG.debug("Start drag");
					
					// A null cursor lets the drag source pick the default cursor, and the Empty16
					// image is shown at offset (0,0) from the pointer.
					dragSource.startDrag(
							event, //
							null, //
							Icons.getIcon("/images/Empty16.png").getImage(), //
							new Point(0, 0), //
							transferable, //
							new DragEndListener() {

								@Override
								public void dragDropEnd(DragSourceDropEvent dsde) {
									// Only the drop success flag reaches the viewport; the other
									// arguments are always null or false.
									viewport.sourceDropEnded(null, dsde.getDropSuccess(), false, null);
								}

							});
				} 
			}
		}
	}

	/**
	 * Verifies the event to see if we can start a drag from it. (Don't drag on middle or right click or on multiple clicks)
	 * 
	 * @param event The drag event.
	 * 
	 * @return <code>true</code> if a drag can start from the given event.
	 */
	private boolean canStartDrag(DragGestureEvent event) {
		// True only for a non-mouse trigger or a single left-button click, and only while the
		// selected node is a ComponentConstants.
		boolean toStartDrag;

		// So far, so good ...
		//
		toStartDrag = true;

		// Get the type of trigger event
		//
		InputEvent triggerEvt = event.getTriggerEvent();
		
		if(LOG.isDebugEnabled())
			LOG.debug("The trigger event is: {}", triggerEvt);

		// Don't drag in case of right click
		//
		if (toStartDrag && (triggerEvt instanceof MouseEvent)) {
			MouseEvent mouseEvent = (MouseEvent) triggerEvt;
			// Don't start a drag if it's a middle or a right click
			//
			if (SwingUtilities.isMiddleMouseButton(mouseEvent) || SwingUtilities.isRightMouseButton(mouseEvent)) {
				toStartDrag = false;
				LOG.debug("Do not start drag when middle or right mouse button is pressed.");
			} else if (mouseEvent.getClickCount() > 1) {
				toStartDrag = false;
				LOG.debug("Do not start drag, click counts exceeded.");
			}
		}

		return toStartDrag && treeView.getSelectedNode() != null && treeView.getSelectedNode() instanceof ComponentConstants;
	}
}
