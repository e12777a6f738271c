/*
 * Decides whether dragged schema nodes may be dropped on a diagram view, then carries out the
 * drop. When a single child is dragged within its own parent, computeMove finds a direction and
 * step count and JsonMoveUtils reorders it. Other drops insert through JsonDndUtils.performDrop,
 * first adding the property that getPropertyToAdd names when that property can be added. Outline
 * drops become "$ref" nodes, and palette and outline drops always copy. The inserting path groups
 * its edits in the undo manager so that one undo reverts them all.
 */
package ro.dalvetec.json.diagram.dnd;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

import ro.dalvetec.exml.schemadiagram.abstracts.SchemaDiagram;
import ro.dalvetec.exml.schemadiagram.abstracts.SchemaViewBase;
import ro.dalvetec.exml.schemadiagram.abstracts.dnd.DndTransfer;
import ro.dalvetec.exml.schemadiagram.abstracts.dnd.DropHandler;
import ro.dalvetec.exml.schemadiagram.abstracts.paste.PasteDropContext;
import ro.dalvetec.exml.schemadiagram.abstracts.paste.PasteDropData;
import ro.dalvetec.exml.schemadiagram.abstracts.paste.PasteDropOptions;
import ro.dalvetec.json.diagram.JSONSchemaViewport;
import ro.dalvetec.json.diagram.JsonSchemaDiagramHost;
import ro.dalvetec.json.diagram.edit.DiagramUndoSupport;
import ro.dalvetec.json.diagram.model.SchemaNode;
import ro.dalvetec.json.diagram.node.SchemaNodeFactory;
import ro.dalvetec.json.diagram.support.JsonDndUtils;
import ro.dalvetec.json.diagram.support.JsonMoveUtils;

public class JsonDropHandler extends DropHandler<SchemaNode> {

	public JsonDropHandler(SchemaDiagram<SchemaNode> diagram) {
		super(diagram);
	}

	@Override
	protected String getDiagramIdentifier(SchemaDiagram<SchemaNode> diagram) {
		return diagram.getViewport().getRootView().getIdentifier();
	}

	@Override
	protected boolean isPaletteContext(PasteDropContext dropContext) {
		return JsonDndActions.JSON_PALETTE_DND == dropContext;
	}

	protected boolean isOutlineContext(PasteDropContext dropContext) {
		return JsonDndActions.JSON_OUTLINE_DND == dropContext;
	}

	/**
	 * Result of computeMove: forward means the node moves toward lower child indexes (checked with
	 * canMoveUp), and distance is the number of positions it moves.
	 */
	class MoveInfo {
		boolean forward;
		int distance;

		public MoveInfo (boolean forward, int distance) {
			this.forward = forward;
			this.distance = distance;
		}
	};
	
	/**
	 * Returns a move only when all of these hold: exactly one node is dragged, the source view has
	 * at least two child views, the node is a child of the source node, the target is one of the
	 * source view's child views, and JsonMoveUtils allows the shift. Example with children
	 * A,B,C,D: dragging A after C gives slot 3, not forward, count 3-1=2, so A moves down two.
	 * Dragging D before B gives slot 1, forward, count 2. Dropping A just before or just after
	 * itself gives -1 or 0, so the method returns null.
	 */
	private MoveInfo computeMove(SchemaViewBase<SchemaNode> srcView, SchemaViewBase<SchemaNode> dstView, boolean before,
			List<SchemaNode> movingNodes) {

		boolean ok = false;
		List<SchemaViewBase<SchemaNode>> sc = srcView != null ? srcView.getChildViews() : null;
		if (movingNodes != null && sc != null && movingNodes.size() == 1 && sc.size() >= 2) {
			// Single object is dragged.
			SchemaNode movingNode = movingNodes.get(0);
			int sourceIndex = srcView.getNode().getChildren().indexOf(movingNode);
			int dstIndex = sc.indexOf(dstView);
			if (sourceIndex != -1 && dstIndex != -1) {
				// Both source and destination are in the same node.
				dstIndex = dstIndex + (before ? 0 : 1);
				boolean forward = sourceIndex > dstIndex ? true : false;
				int count = Math.abs(dstIndex - sourceIndex);
				// When moving down, taking the node out shifts every later slot up by one, which
				// is why the count is decremented.
				if (!forward) {
					count--;
				}
				if (count > 0) {
					// There is a move to be performed.
					if (forward) {
						if (JsonMoveUtils.canMoveUp(movingNode, count)) {
							ok = true;
						}
					} else {
						if (JsonMoveUtils.canMoveDown(movingNode, count)) {
							ok = true;
						}
					}
					if (ok) {
						return new MoveInfo(forward, count);
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * With move set, this only checks whether the drop is allowed and returns
	 * PasteDropOptions(copy, true) or DEFAULT. Without it, the insert is performed at once with no
	 * paths.
	 */
	@Override
	public PasteDropOptions evaluateDrop(SchemaViewBase<SchemaNode> src, SchemaViewBase<SchemaNode> trg, boolean before,
			List<SchemaNode> f, SchemaDiagram<SchemaNode> diagram, boolean copy, boolean move, PasteDropContext dropContext) {

		if (move) {
			boolean ok = false;
			final SchemaNode source = src.getNode();
			boolean isOutline = isOutlineContext(dropContext);
			// Nodes that areLocalNodes reports for the source are checked three ways: as copies,
			// as moves from another parent, or as reorders within the same parent. Reorders from
			// the outline must also pass canInsert.
			if (JsonDndUtils.areLocalNodes(source, f)) {
				if (copy) {
					ok = JsonDndUtils.canInsert(source, f, false);
				} else if (src.getNode() != f.get(0).getParent()) {
					ok = JsonDndUtils.canInsert(source, f, false);
				} else {
					ok = computeMove(src, trg, before, f) != null;
					if (ok && isOutline) {
						ok = JsonDndUtils.canInsert(source, f, false);
					}
				}
			} else {
				// Otherwise the drop is allowed only when three things hold: the dragged nodes
				// yield a property name for the host's schema version, the source node may take
				// that property, and its JSON object does not already have that key.
				final String refValueToAdd = JsonDndUtils.getPropertyToAdd(f,
						((JsonSchemaDiagramHost) diagram.getViewport()).getSchemaVersion());
				if (refValueToAdd != null
						&& JsonDndUtils.canAddProperties(source , Arrays.asList(refValueToAdd))
						&& ! src.getNode().getJsonObject().has(refValueToAdd)) {
					ok = true;
				}
			}
			return ok ? new PasteDropOptions(copy, true) : PasteDropOptions.DEFAULT;
		} else {
			return JsonDndUtils.performDrop(
																					((JsonSchemaDiagramHost) diagram.getViewport()).getJSONTreeModel(),
																					((JsonSchemaDiagramHost) diagram.getViewport())
																							.getJsonSchemaUndoManager(),
																					src.getNode(), trg.getNode(), before, f, null,
																					copy);

		}
	}

	@Override
	public PasteDropOptions drop(DndTransfer<SchemaNode> transfer, SchemaViewBase<SchemaNode> srcView,
			SchemaViewBase<SchemaNode> trgView, PasteDropData<SchemaNode> dropData, boolean before, boolean copy, Object source,
			Object context) {

		// f must hold at least one node, since the parent of its first element decides between a
		// reorder and an insert.
		List<SchemaNode> f = dropData.getNodes();
		SchemaNode srcParent = srcView != null ? srcView.getNode() : null;
		SchemaNode trgParent = trgView != null ? trgView.getNode() : null;
		boolean isOutline = isOutlineContext(dropData.getContext());
		if (isOutline || isPaletteContext(dropData.getContext())) {
			// Always copy the node.
			copy = true;
		}

		// A non-copy drop whose source node is the first dragged node's parent is a reorder. If
		// computeMove finds no move, nothing changes and DEFAULT is returned.
		if (!copy && srcParent == f.get(0).getParent()) {
			// Check if you can move.
			MoveInfo mi = computeMove(srcView, trgView, before, f);
			if (mi != null) {
				JsonMoveUtils.moveNode((JSONSchemaViewport) diagram.getViewport(),
																			 ((JsonSchemaDiagramHost) diagram.getViewport())
																			.getJSONTreeModel(),
																			 ((JsonSchemaDiagramHost) diagram.getViewport())
																					.getJsonSchemaUndoManager(),
																			 f.get(0), mi.forward, mi.distance);
				return new PasteDropOptions(true, true);
			}
			return PasteDropOptions.DEFAULT;
		} else {
			// Group possible changes in one change.
			final JsonSchemaDiagramHost jsonSchemaDiagramHost = (JsonSchemaDiagramHost) diagram.getViewport();
			final DiagramUndoSupport undoManager = (DiagramUndoSupport) jsonSchemaDiagramHost.getJsonSchemaUndoManager();
			try {
				undoManager.beginGroup();
				final String refValueToAdd = JsonDndUtils.getPropertyToAdd(f,
						jsonSchemaDiagramHost.getSchemaVersion());
				// When a property to add is found, a new definition named after it is created
				// under the source node and inserted first. The dragged nodes then go into the
				// node resolved for that definition in the source view, and the target is cleared.
				if (refValueToAdd != null && JsonDndUtils.canAddProperties(srcParent,
																									Arrays.asList(refValueToAdd))
						&& srcView != null) {
					SchemaNode added = SchemaNodeFactory.createDefinition(refValueToAdd, new JSONObject(),
	                                                             srcParent);
					JsonDndUtils.performDrop(
																					((JsonSchemaDiagramHost) diagram.getViewport())
																					.getJSONTreeModel(),
																					((JsonSchemaDiagramHost) diagram.getViewport())
																							.getJsonSchemaUndoManager(),
																					srcParent, trgParent, before,
																					List.of(added), null, copy);
					srcParent = JsonDndUtils.resolveNode(srcView, added);
					trgParent = null;
				}
				List<SchemaNode> nodesToInsert = dropData.getNodes();
				if (isOutline) {
					// If the DND source is the outline view, the insertions should be references.
					nodesToInsert = toReference(nodesToInsert);
				}
				return JsonDndUtils.performDrop(((JsonSchemaDiagramHost) diagram.getViewport())
						.getJSONTreeModel(),
						((JsonSchemaDiagramHost) diagram.getViewport()).getJsonSchemaUndoManager(),
						srcParent, trgParent, before,
						nodesToInsert,
						dropData.getPaths(), copy);
			} finally {
				// Closing the group in finally keeps the undo manager's groups balanced even when
				// an insert throws.
				undoManager.endGroup();
			}

		}
	}

  /**
   * Replaces the nodes with a "$ref" node pointing to the first one.
   *
   * @param nodesToReference the nodes to reference
   * @return the list
   */
  static List<SchemaNode> toReference(List<SchemaNode> nodesToReference) {
		// Only the first node is used. Its copy's JSON content is cleared and replaced by a single
		// "$ref" whose value is "#" followed by the copy's pointer, so a pointer printed as
		// /definitions/a gives #/definitions/a.
		final SchemaNode reference = nodesToReference.get(0).copy();
		reference.getJsonObject().clear();
		reference.getJsonObject().put("$ref", "#".concat(reference.getPointer().toString()));
		return List.of(reference);
	}

}
