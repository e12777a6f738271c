/*
 * Maps JSON Schema keywords to the renderers that draw their boxes and icons in a schema diagram.
 * The constructor registers one renderer per keyword, and several keywords reuse the same renderer
 * class with different node data. BaseRenderer supplies the shared behaviour: the label comes from
 * the node name, no identifier or name line is shown, children come from JsonChildrenBuilder and
 * descriptions from JsonDocumentation. Subclasses override only the shape, colours, icon and child
 * list. The block-style renderers share one icon routine, while the allOf, anyOf and oneOf
 * renderers draw round ellipse boxes with no children.
 */
package ro.dalvetec.json.diagram;

import java.util.Collections;
import java.util.List;

import ro.dalvetec.contentcompletion.support.CompletionProvider;
import ro.dalvetec.exml.schemadiagram.DiagramColors;
import ro.dalvetec.exml.schemadiagram.LabelDescriptor;
import ro.dalvetec.exml.schemadiagram.abstracts.AbstractNodeRenderer;
import ro.dalvetec.exml.schemadiagram.abstracts.AbstractRendererRegistry;
import ro.dalvetec.exml.schemadiagram.abstracts.BoxType;
import ro.dalvetec.exml.schemadiagram.abstracts.DiagramContext;
import ro.dalvetec.exml.view.graphics.Color;
import ro.dalvetec.exml.view.graphics.Dimension;
import ro.dalvetec.exml.view.graphics.Ellipse;
import ro.dalvetec.exml.view.graphics.Graphics;
import ro.dalvetec.exml.view.graphics.Rectangle;
import ro.dalvetec.exml.view.graphics.Shape;
import ro.dalvetec.json.diagram.model.JsonDiagramModel;
import ro.dalvetec.json.diagram.model.JsonDiagramNode;
import ro.dalvetec.xsd.diagram.children.ChildEntry;
import ro.dalvetec.xsd.ui.diagram.DiagramPainter;

/**
 * Each put call binds a keyword to a new renderer instance, so keywords that share a class, such
 * as the three dependency keywords, do not share renderer objects. They share only the context and
 * completion provider passed to the constructor.
 */
public class JsonKeywordRenderers extends AbstractRendererRegistry<JsonDiagramModel> {

	public JsonKeywordRenderers(DiagramContext<JsonDiagramNode> context, CompletionProvider provider) {
		// The schema root gets the 2x2 grid icon and a container shape.
		put("schema", new GridIconRenderer(context, provider));
		put("definition", new DefinitionRenderer(context, provider));
		put("property", new PropertyRenderer(context, provider));
		// Property and pattern_property nodes use the same renderer class;
		// PropertyRenderer.getFillColor tells them apart by the node's type to pick the fill
		// colour.
		put("pattern_property", new PropertyRenderer(context, provider));
		put("properties", new PropertiesRenderer(context, provider));

		// All three dependency keywords use DependencyRenderer, which decides by node name whether
		// any children are listed.
		put("dependentSchemas", new DependencyRenderer(context, provider));
		put("dependencies", new DependencyRenderer(context, provider));
		put("dependentRequired", new DependencyRenderer(context, provider));

		put("patternProperties", new PatternPropertiesRenderer(context, provider));
		// Both spellings of the definitions keyword are drawn the same way, as a container with
		// the three-block icon and no children.
		put("definitions", new TripleBlockRenderer(context, provider));
		put("$defs", new TripleBlockRenderer(context, provider));
		// Items and prefixItems share the block icon, in the items colours.
		put("items", new ItemsRenderer(context, provider));
		put("prefixItems", new ItemsRenderer(context, provider));
		put("allOf", new AllOfRenderer(context, provider));
		put("anyOf", new AnyOfRenderer(context, provider));
		put("oneOf", new OneOfRenderer(context, provider));

		// If, then and else share one renderer, so all three branches get the same shape and icon.
		put("if", new ConditionalRenderer(context, provider));
		put("then", new ConditionalRenderer(context, provider));
		put("else", new ConditionalRenderer(context, provider));
		// A not node is drawn like a definition: a plain rectangle with the definition icon.
		put("not", new DefinitionRenderer(context, provider));

		// These three keys reuse the property, definition and conditional renderers registered
		// above.
		put("anyPropertyType", new PropertyRenderer(context, provider));
		put("anyDefinitionType", new DefinitionRenderer(context, provider));
		put("anyConditionalType", new ConditionalRenderer(context, provider));
	}

	@Override
	public String[] getSupportedNames() {
		return new String[] {""};
	}

	/**
	 * Shared defaults for every renderer in this registry; subclasses override only what differs
	 * in drawing or children.
	 */
	private static abstract class BaseRenderer extends AbstractNodeRenderer<JsonDiagramNode> {
		/**
		 * Passed through to JsonChildrenBuilder when child entries are computed.
		 */
		protected CompletionProvider provider;

		public BaseRenderer(DiagramContext<JsonDiagramNode> context, CompletionProvider provider) {
			super(context);
			this.provider = provider;
		}

		@Override
		protected boolean isSelected(JsonDiagramNode t) {
			return false;
		}

		@Override
		protected String getDefaultTitle() {
			return "www";
		}

		@Override
		public String getLabel(JsonDiagramNode t, JsonDiagramNode t1) {
			return t.getName();
		}

		@Override
		public LabelDescriptor getNameLabel(JsonDiagramNode t) {
			return new LabelDescriptor("name");
		}

		/**
		 * Declared final, so no subclass can give a node an identifier or show its name line.
		 */
		@Override
		protected final String getIdentifier(JsonDiagramNode t) {
			return null;
		}

		@Override
		protected final boolean isNameVisible(JsonDiagramNode t) {
			return false;
		}

		@Override
		public Color getTextColor(JsonDiagramNode t) {
			return DiagramColors.getDefaultTextColor();
		}

		@Override
		public List<ChildEntry> getChildren(JsonDiagramNode t) {
			// Children are rebuilt on every call from the settings that are current at that
			// moment. A settings change therefore shows up on the next call without rebuilding the
			// registry.
			return JsonChildrenBuilder.computeChildren(null, t, JsonDiagramSettings.getCurrent(), false, true, provider);
		}

		@Override
		public String getDescription(JsonDiagramNode t) {
			return JsonDocumentation.getDocumentation(t);
		}
	}

	/**
	 * Used for definition, not and anyDefinitionType nodes: a plain rectangle in the definition
	 * colours with the definition icon.
	 */
	private static final class DefinitionRenderer extends BaseRenderer {
		private DefinitionRenderer(DiagramContext<JsonDiagramNode> context, CompletionProvider provider) {
			super(context, provider);
		}

		@Override
		protected boolean isIconVisible() {
			return true;
		}

		@Override
		protected void paintIcon(Graphics g, int x, int y, int width, int height, JsonDiagramNode t, JsonDiagramNode t1, boolean selected) {
			// The node arguments and selection flag are not used, so the icon looks the same for
			// every definition node.
			DiagramPainter.paintDefinitionIcon(g, x, y, width, height );
		}

		@Override
		public Color getFillColor(JsonDiagramNode t) {
			return DiagramColors.getDefinitionFillColor();
		}

		@Override
		public Color getBorderColor(JsonDiagramNode t) {
			return DiagramColors.getDefinitionBorderColor();
		}

		@Override
		protected Shape createShape(int x, int y, int width, int height, int h,
				BoxType boxType) {
			// The rectangle is shrunk by h in both directions. For example, width 100, height 40
			// and h 3 give a 97x37 box with all four corner flags false.
			return DiagramPainter.createRectangleShape(new Rectangle(x, y, width - h, height - h), false, false, false, false);
		}
	}

	/**
	 * Used for property, pattern_property and anyPropertyType nodes; it keeps the base border
	 * colour and the base children.
	 */
	private static class PropertyRenderer extends BaseRenderer {

		private PropertyRenderer(DiagramContext<JsonDiagramNode> context, CompletionProvider provider) {
			super(context, provider);
		}

		@Override
		public Color getFillColor(JsonDiagramNode t) {
			// A node typed pattern_property gets the pattern-property fill; every other type gets
			// the plain property fill.
			return t.getType().equals("pattern_property") ? DiagramColors.getPatternPropertyFillColor() :  DiagramColors.getPropertyFillColor();
		}

		@Override
		protected Shape createShape(int x, int y, int width, int height, int h,
				BoxType boxType) {
			return DiagramPainter.createPropertyShape(x, y, width, height, h);
		}

		/**
		 * Property boxes can be dragged, accept drops, are shown on top and are editable;
		 * TripleBlockRenderer turns the first three off.
		 */
		@Override
		public boolean isDraggable(JsonDiagramNode t) {
			return true;
		}

		@Override
		public boolean isDropTarget(JsonDiagramNode t) {
			return true;
		}

		@Override
		public boolean isVisibleOnTop(JsonDiagramNode t) {
			return true;
		}

		@Override
		public boolean isEditable(JsonDiagramNode t) {
			return true;
		}
	}

	private static final class GridIconRenderer extends BaseRenderer {
		/**
		 * Fixed 14x14 icon size, shared by every instance and not scaled.
		 */
		private final static Dimension iconSize = new Dimension(14, 14);

		private GridIconRenderer(DiagramContext<JsonDiagramNode> context, CompletionProvider provider) {
			super(context, provider);
		}

		@Override
		protected boolean isIconVisible() {
			return true;
		}

		@Override
		protected Dimension getIconSize(JsonDiagramNode t, JsonDiagramNode t1) {
			return iconSize;
		}

		@Override
		protected void paintIcon(Graphics g, int x0, int offsetY, int width, int height, JsonDiagramNode t, JsonDiagramNode t1, boolean selected) {
			final int width1 = 5;
			final int space = 1;

			// Only the icon origin moves by the scale factor; square sizes and gaps stay fixed in
			// pixels. With scale 1 and x0 10, the origin becomes 11, the squares start at 12 and
			// 18, and the right one ends at 23, inside the 14-pixel icon that starts at 10.
			x0 = (int) (x0 + JsonKeywordRenderers.scale);
			offsetY = (int) (offsetY + JsonKeywordRenderers.scale);

			// Four small squares arranged in a 2x2 grid.
			g.setFillColor(DiagramColors.getSchemaIconColor());
			g.fillRect(x0 + space, offsetY + space, width1, width1);
			g.fillRect(x0 + space * 2 + width1, offsetY + space, width1, width1);
			g.fillRect(x0 + space, offsetY + space * 2 + width1, width1, width1);
			g.fillRect(x0 + space * 2 + width1, offsetY + space * 2 + width1, width1, width1);
		}

		@Override
		public boolean isEditable(JsonDiagramNode t) {
			return true;
		}

		@Override
		protected Shape createShape(int x, int y, int width, int height, int h,
				BoxType boxType) {
			return DiagramPainter.createContainerShape(x, y, width, height, h);
		}
	 }
	private static final class DependencyRenderer extends BaseRenderer {
		private DependencyRenderer(DiagramContext<JsonDiagramNode> context, CompletionProvider provider) {
			super(context, provider);
		}

		@Override
		protected boolean isIconVisible() {
			return true;
		}

		@Override
		protected void paintIcon(Graphics g, int x1, int offsetY, int width, int height, JsonDiagramNode t, JsonDiagramNode t1, boolean selected) {
			// Draws a bundled image resource over the whole icon area instead of painting shapes.
			DiagramPainter.paintImage("/images/Dependencies16.png", g, x1, offsetY, width, height);
		}

		@Override
		public List<ChildEntry> getChildren(JsonDiagramNode t) {
			// The check uses the node's name, not its registry key. A node named dependentSchemas
			// lists nothing, while dependencies and dependentRequired nodes list their direct
			// children.
			if("dependentSchemas".equals(t.getName())) {
				return Collections.emptyList();
			} else {
				// This uses getDirectChildren rather than the settings-driven computeChildren from
				// BaseRenderer.
				return JsonChildrenBuilder.getDirectChildren(t);
			}
		}

		@Override
		public Color getFillColor(JsonDiagramNode t) {
			return DiagramColors.getPropertyFillColor();
		}

		@Override
		public Color getBorderColor(JsonDiagramNode t) {
			return DiagramColors.getPropertyBorderColor();
		}

		@Override
		protected Shape createShape(int x, int y, int width, int height, int h, BoxType boxType) {
			// Same shrunken rectangle as DefinitionRenderer, but in the property fill and border
			// colours.
			return DiagramPainter.createRectangleShape(new Rectangle(x, y, width - h, height - h), false, false, false, false);
		}
	}
	/**
	 * Draws container boxes with a three-block icon for definitions and $defs. It is the base for
	 * the properties, patternProperties and items renderers, which change only the colours.
	 */
	private static class TripleBlockRenderer extends BaseRenderer {
		private TripleBlockRenderer(DiagramContext<JsonDiagramNode> context, CompletionProvider provider) {
			super(context, provider);
		}

		@Override
		protected Dimension getIconSize(JsonDiagramNode t, JsonDiagramNode t1) {
			// The icon size comes from the shared blockIconSize value, so every subclass has the
			// same icon footprint.
			return blockIconSize;
		}

		@Override
		protected boolean isIconVisible() {
			return true;
		}

		@Override
		protected void paintIcon(Graphics g, int x, int y, int width, int height, JsonDiagramNode t, JsonDiagramNode t1, boolean selected) {
			Color currentColor = DiagramColors.getDefinitionsIconColor();
			paintBlocks(g, x, y, width, height, currentColor );
		}

		/**
		 * Paints one block on top and two blocks side by side below it.
		 */
		protected final void paintBlocks(Graphics g, int x, int y, int width, int height, final Color color) {
			// The icon is inset by two scale units on the left. Each block takes half the
			// remaining width and height minus one scale unit, which leaves a one-unit gap between
			// blocks.
			int x0 = (int) (x + 2 * JsonKeywordRenderers.scale);
			int paddingX = (int) (width - 4 * JsonKeywordRenderers.scale);
			int paddingY = (int) (height - 4 * JsonKeywordRenderers.scale);

			Dimension rectSize = new Dimension(paddingX / 2 - (int) JsonKeywordRenderers.scale, paddingY / 2 - (int) JsonKeywordRenderers.scale );
			// Worked example with scale 1, x and y at 0, width and height 16: x0 is 2, both
			// paddings are 12, blocks are 5x5, and y0 is (12-5)/2 = 3. The top block sits at
			// (2,3), the lower left at (2,10) and the lower right at (9,10), so the lowest block
			// ends at 15.
			int y0 = y + (paddingY - rectSize.height) / 2 ;
			// The top block uses the same x as the lower-left block, so it lines up with the left
			// column rather than being centred.
			Rectangle topRect = new Rectangle(x0, y0, rectSize.width, rectSize.height);
			Rectangle bottomRectLeft = new Rectangle(x0, y0 + paddingY / 2 + (int) JsonKeywordRenderers.scale ,rectSize.width, rectSize.height);
			Rectangle bottomRectRight = new Rectangle(x0 + paddingX / 2 + (int) JsonKeywordRenderers.scale, y0 + paddingY / 2 + (int) JsonKeywordRenderers.scale ,rectSize.width, rectSize.height);

			g.setFillColor(color);
			g.fillRect(topRect.x, topRect.y, topRect.width, topRect.height);
			g.fillRect(bottomRectLeft.x, bottomRectLeft.y, bottomRectLeft.width, bottomRectLeft.height);
			g.fillRect(bottomRectRight.x, bottomRectRight.y, bottomRectRight.width, bottomRectRight.height);
		}

		@Override
		public Color getFillColor(JsonDiagramNode t) {
			return DiagramColors.getDefinitionsFillColor();
		}

		@Override
		public boolean isDraggable(JsonDiagramNode t) {
			// Block containers cannot be dragged or dropped onto and are not kept on top, though
			// they stay editable.
			return false;
		}

		@Override
		public boolean isDropTarget(JsonDiagramNode t) {
			return false;
		}

		@Override
		public boolean isVisibleOnTop(JsonDiagramNode t) {
			return false;
		}

		@Override
		public boolean isEditable(JsonDiagramNode t) {
		   return true;
		}

		@Override
		public List<ChildEntry> getChildren(JsonDiagramNode t) {
			// No child entries are produced, so these containers list nothing under themselves
			// through this renderer.
			return Collections.emptyList();
		}

		@Override
		public Color getBorderColor(JsonDiagramNode t) {
			return DiagramColors.getDefinitionsBorderColor();
		}

		@Override
		protected Shape createShape(int x, int y, int width, int height, int h,
				BoxType boxType) {
			return DiagramPainter.createContainerShape(x, y, width, height, h);
		}
	}

	/**
	 * Same shape and block icon as the definitions container, in the property colours.
	 */
	private static final class PropertiesRenderer extends TripleBlockRenderer {

		private PropertiesRenderer(DiagramContext<JsonDiagramNode> context, CompletionProvider provider) {
			super(context, provider);
		}

		@Override
		protected void paintIcon(Graphics g, int x, int y, int width, int height, JsonDiagramNode t, JsonDiagramNode t1, boolean selected) {
			Color currentColor = DiagramColors.getPropertiesIconColor();

			paintBlocks(g, x, y, width, height, currentColor);
		}

		@Override
		public Color getFillColor(JsonDiagramNode t) {
			return DiagramColors.getPropertyFillColor();
		}

		@Override
		public Color getBorderColor(JsonDiagramNode t) {
			return DiagramColors.getPropertyBorderColor();
		}

	}

	/**
	 * Same shape and block icon as the definitions container, in the pattern-property colours.
	 */
	private static final class PatternPropertiesRenderer extends TripleBlockRenderer {

		private PatternPropertiesRenderer(DiagramContext<JsonDiagramNode> context, CompletionProvider provider) {
			super(context, provider);
		}

		@Override
		protected void paintIcon(Graphics g, int x, int y, int width, int height, JsonDiagramNode t, JsonDiagramNode t1, boolean selected) {
			Color currentColor = DiagramColors.getPatternPropertiesIconColor();

			paintBlocks(g, x, y, width, height, currentColor );
		}

		@Override
		public Color getFillColor(JsonDiagramNode t) {
			return DiagramColors.getPatternPropertyFillColor();
		}

		@Override
		public Color getBorderColor(JsonDiagramNode t) {
			return DiagramColors.getPatternPropertiesBorderColor();
		}
	}

	/**
	 * Used for if, then, else and anyConditionalType nodes; the shape comes from the shared
	 * conditional shape factory.
	 */
	private static final class ConditionalRenderer extends BaseRenderer {

		private ConditionalRenderer(DiagramContext<JsonDiagramNode> context, CompletionProvider provider) {
			super(context, provider);
		}

		@Override
		protected boolean isIconVisible() {
			return true;
		}

		@Override
		protected Shape createShape(int x1, int y1, int width, int height, int isNamelessModel, BoxType boxType) {

			return AbstractNodeRenderer.createConditionalShape(x1, y1, width, height,  isNamelessModel);
		}

		@Override
		protected void paintIcon(Graphics g, int x1, int y1, int width, int height, JsonDiagramNode t, JsonDiagramNode t1, boolean selected) {
			// Reads compactStyle directly, while the call below reads it through isCompactStyle();
			// both see the same static value.
			Color border = selected && JsonKeywordRenderers.compactStyle ?
					DiagramColors.getDefaultTextColor():
					DiagramColors.getIconBorderColor();

			// Shadow, offset by one pixel.
			if (!DiagramColors.shadowsDisabled) {
				Color borderColorSelected = DiagramColors.getShadowColor();
				// The shadow copy is painted first, one pixel down and right with every colour set
				// to the shadow colour, so the real icon drawn next covers all but its offset
				// edge.
				DiagramPainter.paintChoiceIcon(g, x1 + 1, y1 + 1, width, height, borderColorSelected, borderColorSelected, borderColorSelected);
			}

			// When the node is selected in compact style, the border and inner-mark colours swap:
			// the border takes the default text colour and the mark takes the icon border colour.
			DiagramPainter.paintChoiceIcon(g, x1, y1, width, height,border, DiagramColors.getIconFillColor(), selected && JsonKeywordRenderers.isCompactStyle() ?
					DiagramColors.getIconBorderColor() :
					DiagramColors.getDefaultTextColor());
		}

		@Override
		public Color getFillColor(JsonDiagramNode t) {
			// Uses the property fill colour; the border colour comes from the base class default.
			return DiagramColors.getPropertyFillColor();
		}
	}

	private static final class ItemsRenderer extends TripleBlockRenderer {

		private ItemsRenderer(DiagramContext<JsonDiagramNode> context, CompletionProvider provider) {
			super(context, provider);
		}

		@Override
		protected void paintIcon(Graphics g, int x, int y, int width, int height, JsonDiagramNode t, JsonDiagramNode t1, boolean selected) {
			// Only the block colour differs from the definitions icon.
			paintBlocks(g, x, y, width, height, DiagramColors.getItemsIconColor());
		}

		@Override
		public Color getFillColor(JsonDiagramNode t) {
			return DiagramColors.getItemsFillColor();
		}

		@Override
		public Color getBorderColor(JsonDiagramNode t) {
			return DiagramColors.getItemsBorderColor();
		}

	}

	/**
	 * The allOf box is an ellipse with the default radius. It has no children, and its text colour
	 * matches its fill colour.
	 */
	private static final class AllOfRenderer extends BaseRenderer {

		private AllOfRenderer(DiagramContext<JsonDiagramNode> context, CompletionProvider provider) {
			super(context, provider);
		}

		@Override
		protected boolean isIconVisible() {
			return true;
		}

		@Override
		protected Shape createShape(int x1, int y1, int width, int height, int isNamelessModel, BoxType boxType) {
			// The ellipse is shrunk by the last argument in both directions, the same way the
			// rectangle shapes are. Width 80, height 30 and 2 give a 78x28 ellipse.
			return new Ellipse(x1, y1, width - isNamelessModel, height - isNamelessModel);
		}


		@Override
		protected int getRadius() {
			return getDefaultRadius();
		}

		@Override
		protected void paintIcon(Graphics g, int x1, int y1, int width, int height, JsonDiagramNode t, JsonDiagramNode t1, boolean selected) {
			// When selected in compact style, the icon border is a darker form of the usual border
			// colour; otherwise the usual colour is used.
			Color border = selected && JsonKeywordRenderers.compactStyle ?
					Color.darker(DiagramColors.getIconBorderColor(), 1.0f) :
					DiagramColors.getIconBorderColor();

			// Shadow, offset by one pixel.
			if (!DiagramColors.shadowsDisabled) {
				Color borderColorSelected = DiagramColors.getShadowColor();
				// The shadow pass again comes before the real icon, at a one-pixel offset and in
				// the shadow colour only.
				DiagramPainter.paintAllOfIcon(g, x1 + 1, y1 + 1, width, height, borderColorSelected, borderColorSelected);
			}

			DiagramPainter.paintAllOfIcon(g, x1, y1, width, height, border, DiagramColors.getIconFillColor());
		}

		@Override
		protected Dimension getIconSize(JsonDiagramNode t, JsonDiagramNode t1) {
			return roundIconSize;
		}

		@Override
		protected boolean isRound() {
			return true;
		}

		@Override
		public Color getFillColor(JsonDiagramNode t) {
			return DiagramColors.getCompositorColor();
		}

		@Override
		public Color getTextColor(JsonDiagramNode t) {
			// The text colour is the same compositor colour as the fill.
			return DiagramColors.getCompositorColor();
		}

		@Override
		public List<ChildEntry> getChildren(JsonDiagramNode t) {
			return Collections.emptyList();
		}
	}

	/**
	 * The oneOf box draws the same choice icon as the conditional renderer, but its inner mark
	 * always uses the default text colour, whatever the selection state.
	 */
	private static class OneOfRenderer extends BaseRenderer {

		private OneOfRenderer(DiagramContext<JsonDiagramNode> context, CompletionProvider provider) {
			super(context, provider);
		}

		@Override
		protected boolean isIconVisible() {
			return true;
		}

		@Override
		protected boolean isRound() {
			return true;
		}

		@Override
		protected Shape createShape(int x1, int y1, int width, int height, int isNamelessModel, BoxType boxType) {
			return new Ellipse(x1, y1, width - isNamelessModel, height - isNamelessModel);
		}

		@Override
		protected void paintIcon(Graphics g, int x1, int y1, int width, int height, JsonDiagramNode t, JsonDiagramNode t1, boolean selected) {
			Color border = selected && JsonKeywordRenderers.compactStyle ?
					Color.darker(DiagramColors.getIconBorderColor(), 1.0f) :
					DiagramColors.getIconBorderColor();

			// Shadow, offset by one pixel.
			if (!DiagramColors.shadowsDisabled) {
				Color borderColorSelected = DiagramColors.getShadowColor();
				DiagramPainter.paintChoiceIcon(g, x1 + 1, y1 + 1, width, height, borderColorSelected, borderColorSelected, borderColorSelected);
			}

			DiagramPainter.paintChoiceIcon(g, x1, y1, width, height,border, DiagramColors.getIconFillColor(), DiagramColors.getDefaultTextColor());
		}

		@Override
		protected int getRadius() {
			// Unlike AllOfRenderer, the corner radius comes from the shared roundRadius value
			// rather than getDefaultRadius().
			return roundRadius;
		}

		@Override
		protected Dimension getIconSize(JsonDiagramNode t, JsonDiagramNode t1) {
			return roundIconSize;
		}

		@Override
		public Color getFillColor(JsonDiagramNode t) {
			return DiagramColors.getCompositorColor();
		}

		@Override
		public Color getTextColor(JsonDiagramNode t) {
			return DiagramColors.getCompositorColor();
		}

		@Override
		public List<ChildEntry> getChildren(JsonDiagramNode t) {
			return Collections.emptyList();
		}
	}

	/**
	 * The anyOf box is round like the other compositors, but its icon comes from paintBranchIcon
	 * below rather than a DiagramPainter routine.
	 */
	private static final class AnyOfRenderer extends BaseRenderer {

		private AnyOfRenderer(DiagramContext<JsonDiagramNode> context, CompletionProvider provider) {
			super(context, provider);
		}

		@Override
		protected boolean isIconVisible() {
			return true;
		}

		@Override
		protected boolean isRound() {
			return true;
		}

		@Override
		protected Shape createShape(int x1, int y1, int width, int height, int isNamelessModel, BoxType boxType) {
			return new Ellipse(x1, y1, width - isNamelessModel, height - isNamelessModel);
		}

		@Override
		protected void paintIcon(Graphics g, int x1, int y1, int width, int height, JsonDiagramNode t, JsonDiagramNode t1, boolean selected) {
			Color border = selected && JsonKeywordRenderers.compactStyle ?
					Color.darker(DiagramColors.getIconBorderColor(), 1.0f) :
					DiagramColors.getIconBorderColor();

			// Shadow, offset by one pixel.
			if (!DiagramColors.shadowsDisabled) {
				Color borderColorSelected = DiagramColors.getShadowColor();
				// The shadow uses the shadow colour for both the outline and the fill.
				paintBranchIcon(g, x1 + 1, y1 + 1, width, height, borderColorSelected, borderColorSelected);
			}

			paintBranchIcon(g, x1, y1, width, height, border, DiagramColors.getIconFillColor()	);
		}

		@Override
		protected int getRadius() {
			return roundRadius;
		}

		@Override
		protected Dimension getIconSize(JsonDiagramNode t, JsonDiagramNode t1) {
			return roundIconSize;
		}

		@Override
		public Color getFillColor(JsonDiagramNode t) {
			return DiagramColors.getCompositorColor();
		}

		@Override
		public Color getTextColor(JsonDiagramNode t) {
			return DiagramColors.getCompositorColor();
		}

		@Override
		public List<ChildEntry> getChildren(JsonDiagramNode t) {
			return Collections.emptyList();
		}

		/**
		 * Paints three diagonally staggered squares with a connector on each side,
		 * restoring the original draw and fill colors afterwards.
		 */
		public static void paintBranchIcon(Graphics g, int x1, int y1, int width, int height, Color draw, Color fill) {
			// The incoming draw and fill colours are saved here and restored at the end, so
			// callers that paint after this method keep their own colours.
			final Color drawCopy = g.getDrawColor();
			final Color fillCopy = g.getFillColor();
			final int rectSize = (int) (6 * JsonKeywordRenderers.scale);
			final int halfRect = rectSize / 2;
			// The squares are placed in a two-square-wide band. With scale 1 and a 20x20 area at
			// the origin, rectSize is 6, centerX is (20-12)/2 + 6 = 10 and centerY is 4.
			int centerX = x1 + (width - rectSize * 2) / 2 + rectSize;
			int centerY = y1 + (height - rectSize * 2) / 2;

			g.setDrawColor(draw);
			// Right connector: in the example, a line from (16,7) to (20,7), capped by a 2x3
			// filled tab at (19,6).
			g.drawLine(centerX + rectSize, centerY + halfRect, centerX + rectSize + (int) ( 4 * JsonKeywordRenderers.scale), centerY + halfRect);
			g.setFillColor(draw);
			g.fillRect(centerX + rectSize + (int) ( 3 * JsonKeywordRenderers.scale), centerY + halfRect - (int) JsonKeywordRenderers.scale, (int) ( 2 * JsonKeywordRenderers.scale) , (int) ( 3 * JsonKeywordRenderers.scale));
			g.setFillColor(fill);
			g.setDrawColor(draw);

			// The first, upper-right square is outlined only; the fill colour set just before is
			// not used for it.
			g.drawRect(centerX, centerY, rectSize, rectSize);

			// Each step moves half a square left and down. In the example the middle square goes
			// to (7,7), and it is the only one filled before it is outlined.
			centerX = centerX -  rectSize / 2;
			centerY += halfRect;
			g.setFillColor(fill);
			g.fillRect(centerX, centerY, rectSize, rectSize);

			g.setDrawColor(draw);
			g.drawRect(centerX, centerY, rectSize, rectSize);

			// The third square lands at (4,10) in the example and, like the first, is only
			// outlined.
			centerX = centerX -  rectSize / 2;
			centerY += halfRect;
			g.setFillColor(fill);
			g.setDrawColor(draw);

			g.drawRect(centerX, centerY, rectSize, rectSize);

			g.setDrawColor(draw);
			// Left connector: in the example, a line from (4,13) to (0,13) with its 2x3 tab at
			// (0,12), mirroring the right one.
			g.drawLine(centerX, centerY + halfRect, centerX - (int) ( 4 * JsonKeywordRenderers.scale), centerY + halfRect);

			g.setFillColor(draw);
			g.fillRect(centerX -(int) ( 4 * JsonKeywordRenderers.scale), centerY + halfRect - (int) JsonKeywordRenderers.scale, (int) ( 2 * JsonKeywordRenderers.scale) , (int) ( 3 * JsonKeywordRenderers.scale));

			g.setDrawColor(drawCopy);
			g.setFillColor(fillCopy);
		}
	}

	/**
	 * A package-level read of the static compactStyle flag; ConditionalRenderer uses it when
	 * choosing colours for a selected icon.
	 */
	static boolean isCompactStyle() {
		return compactStyle;
	}
}
