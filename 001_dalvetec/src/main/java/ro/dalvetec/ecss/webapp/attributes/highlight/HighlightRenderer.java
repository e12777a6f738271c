/*
 * Turns one highlight range (a tracked change, comment or custom highlight) into the opening and
 * closing HTML tags that wrap its content. render writes a start tag picked from the highlight
 * type, with CSS classes, data- attributes (type, subtype, level, marker id, filtered properties)
 * and, for some custom highlights, an inline color style; renderClose writes the matching end tag.
 * startOffset and endOffset tell the caller where to place the two tags. The color painter is
 * chosen once in the constructor and later read by the styling and attribute helpers.
 */
package ro.dalvetec.ecss.webapp.attributes.highlight;

import com.google.common.collect.ImmutableSet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.text.BadLocationException;

import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.AuthorReferenceUtil;
import ro.dalvetec.ecss.document.AuthorNodeRef;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight;
import ro.dalvetec.ecss.extensions.api.highlights.ColorHighlightPainter;
import ro.dalvetec.ecss.extensions.api.highlights.HighlightPainter;
import ro.dalvetec.ecss.extensions.api.highlights.PersistentHighlightRenderer;
import ro.dalvetec.ecss.extensions.api.review.ReviewsRenderingInformationProvider;
import ro.dalvetec.ecss.extensions.api.webapp.AuthorIdIndex;
import ro.dalvetec.ecss.highlight.ContentHighlightManager;
import ro.dalvetec.ecss.highlights.LayoutContext;
import ro.dalvetec.ecss.highlights.Range;
import ro.dalvetec.ecss.webapp.html.HtmlElementBuilder;
import ro.dalvetec.ecss.webapp.html.HtmlWriter;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.view.graphics.Color;

/**
 * Renders markup around a range of DOM nodes.
 */
public class HighlightRenderer implements Marker {

	/**
	 * Keys stripped from the copied highlight properties before they join the data attributes;
	 * because "type" is listed, a property of that name cannot overwrite the data-type taken from
	 * the highlight type.
	 */
	static final ImmutableSet<String> reservedAttributes = ImmutableSet.of("author", "comment", "id", "flag",
			"parentID", "timestamp", "done", "type", "mid", "empty_marker_key", "content", "ATTR_NAME");
	
  /**
   * Default background color (Blue).
   */
  private static final Color defaultBackground = new Color(0, 0, 255, 120);

  /**
   * Default text color (Black).
   */
  private static final Color defaultText = new Color(0, 0, 0);

	private final Range highlight;
	private final AuthorDocumentImpl document;
	private final LayoutContext context;
	private final AuthorIdIndex<AuthorPersistentHighlight> idIndex;
	private final ReviewsRenderingInformationProvider reviewInfo;
	/**
	 * Set only when the constructor finds a ColorHighlightPainter for a custom highlight; it stays
	 * null otherwise.
	 */
	private ColorHighlightPainter colorPainter;
	
	/**
	 * Written as data-level only when positive.
	 */
	private final int level;

	/**
	 * Constructor.
	 * 
	 * @param highlight
	 *          the highlight to render
	 * @param document
	 *          document containing the highlight
	 * @param context
	 *          the layout context
	 * @param idIndex
	 *          highlight id index
	 * @param info
	 *          highlight information
	 * @param renderer
	 *          highlight renderer
	 * @param level
	 *          highlight level
	 */
	public HighlightRenderer(Range highlight, AuthorDocumentImpl document, LayoutContext context,
			AuthorIdIndex<AuthorPersistentHighlight> idIndex, ReviewsRenderingInformationProvider info, PersistentHighlightRenderer renderer,
			int level) {
		this.highlight = highlight;
		this.document = document;
		this.level = level;
		this.context = context;
		this.idIndex = idIndex;
		this.reviewInfo = info;
		// A null renderer, a non-custom type or a painter of another class leaves colorPainter
		// null, so styling falls back to the className or content-highlight rules.
		if (renderer != null && highlight.getType() == AuthorPersistentHighlight.PersistentHighlightType.CUSTOM_HIGHLIGHT) {
		  HighlightPainter hp = renderer.getHighlightPainter(highlight);
		  if (hp instanceof ColorHighlightPainter) {
		    this.colorPainter = (ColorHighlightPainter) hp;
		  }
		}
	}

	@Override
	public int startOffset() {
		return highlight.getStartOffset();
	}

	@Override
	public int endOffset() {
		// A non-empty range ends one past its end offset (end offset 14 gives 15); an empty one
		// ends where it starts.
		return isEmpty() // <- Empty highlights end where they start
		? highlight.getStartOffset() : highlight.getEndOffset() + 1;
	}

	@Override
	public boolean isEmpty() {
		return highlight.isEmpty();
	}

	public int getLevel() {
		return level;
	}

	@Override
	public void render(HtmlWriter writer, String... parentClasses) throws IOException {
		// The classes, attributes and style must all be written before closeStartTag ends the
		// start tag.
		HtmlElementBuilder ex = writer.startElement(tagName());
		writeAttributes(ex, buildClassNames(parentClasses), buildAttributes());
		applyStyle(ex);
		ex.closeStartTag();
	}

	@SuppressWarnings("boxing")
	private List<String> buildClassNames(String... cls) {
		// Copied into an ArrayList because the list from Arrays.asList is fixed-size and add would
		// throw UnsupportedOperationException.
		List<String> classes = new ArrayList<>(Arrays.asList(cls));
		classes.add("oxy-marker");
		// The extra class is added only for deletes that cover whole nodes, as isUniformDelete
		// decides.
		if (isUniformDelete()) {
			classes.add("oxy-gh-marker");
		}
		addAuthorClass(classes);
		addCustomClass(classes);
		return classes;
	}

	private void addCustomClass(List<String> classes) {
		if (isCustomHighlight()) {
			String cn = customClassName();
			if (cn != null) {
				classes.add(cn);
			}
		}
	}

	private void addAuthorClass(List<String> classes) {
		String authorName = reviewInfo.getReviewRenderingInformation(highlight).getAuthor();
		if (authorName != null && ! authorName.isEmpty()) {
			// Author names map to numeric ids through the comment handler, so the class reads like
			// author3; a null or empty name adds no class.
			classes.add("author" + authorId(authorName));
		}
	}

	private Map<String, String> buildAttributes() {
		Map<String, String> attributes = new HashMap<>();
		// Values with a null value, such as a null subtype, are skipped later by writeAttributes.
		attributes.put("type", highlight.getType().toString());
		attributes.put("subtype", highlight.getSubtype());
		if (level > 0) {
			String value = Integer.toString(level);
			attributes.put("level", value);
		}
		attributes.put("marker-id", markerId(highlight));
		addHighlightProperties(attributes);
		return attributes;
	}

	private void applyStyle(HtmlElementBuilder ex) throws IOException {

		// A custom highlight with a className gets no inline style; otherwise the painter colors
		// take precedence over the content-highlight color.
		if (isCustomHighlight() && customClassName() == null) {
			if (colorPainter != null) {
				ex.openStyleAttr()
						.writeProperty("background-color", background())
						.writeProperty("color", textColor())
						.endStyle();
			} else if (isContentHighlight()){
				ex.openStyleAttr()
						.writeProperty("background-color", backgroundColor())
						.endStyle();				
			}
		}
	}

	/**
	 * Custom highlights with a color painter get only background and color; those with a
	 * className, or with no painter, also get their filtered properties.
	 */
	private void addHighlightProperties(Map<String, String> attributes) {
		if (isCustomHighlight()) {
			boolean found = false;
			if (customClassName() != null) {
				found = true;
			} else if (colorPainter != null) {
				attributes.put("background", background());
				attributes.put("color", textColor());
			} else {
				if (isContentHighlight()) {
					attributes.put("background", backgroundColor());
				}
				found = true;
			}
			if (found) {
				LinkedHashMap<String, String> copy = highlight.getClonedProperties();
				// putAll runs last, so a remaining property such as subtype or marker-id
				// overwrites the value written earlier.
				copy.keySet().removeAll(reservedAttributes);
				attributes.putAll(copy);
			}
		}
	}

	private boolean isCustomHighlight() {
		return highlight.getType() == AuthorPersistentHighlight.PersistentHighlightType.CUSTOM_HIGHLIGHT;
	}

	private String backgroundColor() {
		// When no color is decoded, toRgba falls back to the default blue.
		Color c = ContentHighlightManager.decodeColor(highlight);
		return toRgba(c, defaultBackground);
	}
	
	private String textColor() {
		String result = null;
		if (colorPainter != null) {
		  result = toRgba(colorPainter.getColor(), defaultText);
		}
		return result;
	}

  private String background() {
    String result = null;
    if (colorPainter != null) {
      result = toRgba(colorPainter.getBgColor(), defaultBackground);
    }
    return result;
  }

	private String customClassName() {
		return highlight.getProperty("className");
	}

	private boolean isContentHighlight() {
		return "oxy_content_highlight".equals(highlight.getProperty("type"));
	}

	/**
	 * When the old-style option is "true", every highlight type becomes a span.
	 */
	private String tagName() {
		// Old style markup uses only spans.
		if ("true".equals(Options.getInstance().getStringProperty("WA_USE_OLD_STYLE_CT_MARKUP"))) {
			return "span";
		}
		String tag;
		switch (highlight.getType()) {
			case CHANGE_INSERT:
			case CHANGE_ATTRIBUTE_INSERTED:
				tag = "ins";
				break;
			case CHANGE_DELETE:
			case CHANGE_ATTRIBUTE_DELETED:
				tag = "del";
				break;
			case COMMENT:
			case CUSTOM_HIGHLIGHT:
			case CHANGE_ATTRIBUTE_MODIFIED:
				tag = "mark";
				break;
			default:
				tag = "span";
				break;
		}
		return tag;
	}

	private boolean isUniformDelete() {
		boolean result = false;
		if (highlight.getType() == AuthorPersistentHighlight.PersistentHighlightType.CHANGE_DELETE
				&& AuthorReferenceUtil.isNodeRange(document, highlight.getStartOffset(), highlight.getEndOffset())) {
			result = true;
			// A range whose start and end offsets are equal counts as uniform without scanning.
			if (highlight.getStartOffset() == highlight.getEndOffset()) {
				// Empty is a uniform delete
			} else {
				try {
					AuthorNodeRef first = AuthorReferenceUtil.getNodeRefAt(document, highlight.getStartOffset());
					for (int i = highlight.getStartOffset() + 1; i <= highlight.getEndOffset(); i++) {
						AuthorNodeRef next = AuthorReferenceUtil.getNodeRefAt(document, i);
						if (first.getNode() == next.getNode()) {
							result = false;
							break;
						}
					}
				} catch (BadLocationException ignored) {
				}
			}
		}
		return result;
	}

	private String authorId(String name) {
		int id = context.getCommentHandler().getAuthorId(name);
		return id + "";
	}

	private static String toRgba(Color color, Color b) {
		if (color == null) {
			color = b;
		}
		// The alpha is fixed at 0.8 whatever the color's own alpha is; the default background
		// gives rgba(0, 0, 255, 0.8).
		return "rgba(" + color.getRed() + ", " + color.getGreen() + ", " + color.getBlue() + ", 0.8" + ")";
	}

	private static void writeAttributes(HtmlElementBuilder ex, List<String> classes, Map<String, String> attributes)
			throws IOException {
		ex.writeClassNames(classes);
		// Keys are prefixed, so marker-id is written as data-marker-id.
		String prefix = "data-";
		for (Map.Entry<String, String> e : attributes.entrySet()) {
			if( e.getValue() != null ){
				ex.writeAttr(prefix + e.getKey(), e.getValue());	
			}
		}
	}

	private String markerId(Range hl) {
		return Long.toString(idIndex.getId(hl));
	}

	@Override
	public void renderClose(HtmlWriter writer) throws IOException {
		// The tag name is computed again here; the old-style option has to read the same at open
		// and close time, or the end tag will not match the start tag.
		writer.endElement(tagName());
	}
}
