/*
 * Builds the label, icon, tooltip and profiling state for each node of the map outline tree.
 * createCellValue picks a base icon from the node's outline info, either through IconMap or from
 * the href's file extension, and adds overlays for unresolved, resource-only and checked-out
 * targets. An optional customizer can then replace the text and icon. The icon is then wrapped
 * with a condition-state marker and disabled when the node is filtered out. One resolver is shared
 * by title lookup, outline info, local-target checks and the tooltip each cell carries.
 */
package ro.dalvetec.ecss.dita.mapeditor.renderer;

import java.awt.Color;
import java.awt.FontMetrics;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.swing.Icon;
import javax.swing.JTree;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.ecss.component.AuthorComponent2;
import ro.dalvetec.ecss.component.ui.support.AuthorTreeCellRenderer;
import ro.dalvetec.ecss.component.ui.support.CellRenderModel;
import ro.dalvetec.ecss.conditions.ConditionEntry;
import ro.dalvetec.ecss.conditions.ui.ConditionStyle;
import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.dita.ContextKeyManager;
import ro.dalvetec.ecss.dita.DitaElementUtil;
import ro.dalvetec.ecss.dita.map.checker.condition.AcceptAllFilter;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.dom.ElementNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.exml.IconFactory;
import ro.dalvetec.exml.editor.outline.decoration.ComponentValidator;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.workspace.api.editor.page.ditamap.DITAMapNodeRendererCustomizer;
import ro.dalvetec.exml.workspace.api.node.customizer.BasicRenderingInformation;
import ro.dalvetec.ui.DisabledIconFactory;
import ro.dalvetec.ui.DualIconDifference;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.IconLoader;
import ro.dalvetec.ui.theme.ColorUtil;
import ro.dalvetec.ui.theme.ThemeManager;

/**
 * The renderer for the map outline view.
 *
 */
public class TopicRefTreeRenderer extends AuthorTreeCellRenderer {
	
	/**
	 * Cache for icons loaded from the customizer's icon paths.
	 */
	private static Map<String, Icon> iconCache = new HashMap<String, Icon>();
	/**
	 * The resolver
	 */
	private final MapTreeController resolver;
	
	/**
	 * The action context
	 */
	private final DitaActionContext context;
	
	/**
	 * The decorator, if any
	 */
	private final ComponentValidator renderDecorator;
	
	/**
	 * The customizer used to decorate the renderer
	 */
	private DITAMapNodeRendererCustomizer customizer;

	/**
	 * Constructor
	 * 
	 * @param context The action context
	 * @param resolver resolver
	 * @param errorColor color used for highlighting errors
	 * @param renderDecorator the decorator made by an upper delegate, if any
	 */
	public TopicRefTreeRenderer(final DitaActionContext context, MapTreeController resolver, 
			Color errorColor, ComponentValidator renderDecorator) {
		// The controller is looked up from the context's tree model on every call and is null when
		// that model is not a MapTreeModel.
		super(new AuthorComponent2() {
					
					@Override
					public AuthorDocumentControllerImpl getController() {
						if (context.getTreeModel() instanceof MapTreeModel) {
							return ((MapTreeModel) context.getTreeModel()).getAuthorComponent()
									.getController();
						}
						return null;
					}
					
				}
				, errorColor);
		this.context = context;
		this.resolver = resolver;
		this.renderDecorator = renderDecorator;
	}
	
	/**
	 * The node must be a ContainerNode. Only element (type 0) and document (type 2) nodes get a
	 * base icon, and only elements get a title, so other types start with empty text and no icon.
	 */
	@Override
	public CellRenderModel.CellValue createCellValue(Object node, boolean expanded) {
		ContainerNode n = (ContainerNode) node;
		String txt = "";
		Icon icon = null;
		MapTreeUtil.TagOutlineInfo tOutline = null;
		String localUrl = null;
		boolean isCheckedOut = false;
		switch (n.getType()) {
		// Element node
		case 0:
			{
				ElementNode topicheadNode = (ElementNode) n;
                tOutline = MapTreeUtil.getTagOutlineInfo(resolver, topicheadNode);
                // For this outline kind the icon comes from the extension of the href with its
                // fragment removed; without an href no base icon is set.
                if ("FILE_SYSTEM".equals(tOutline.getText())) {
                	
                	String href = MapTreeUtil.getHrefWithoutFragment(topicheadNode);
                	if (href != null) {
                		icon = IconFactory.getIconForExtension(null, URLUtil.getExtension(href), false);
                	}
                } else {
					// Collapsed nodes try the closed variant first, e.g. DITA_CHAPTER_REF looks up
					// DITA_CHAPTER_REF_CLOSED; a null result falls through to the plain key.
					if (!expanded) {
						String imgName = IconMap.getIconPath(tOutline.getText() + IconMap.closedSuffix);
	                	if (imgName != null) {                	
	                		icon = Icons.getIcon(imgName);
	                	}
                	}
	                if (icon == null) {
	                	String imgName = IconMap.getIconPath(tOutline.getText());
	                	if (imgName != null) {                	
	                		icon = Icons.getIcon(imgName);
	                	}
	                }
	                
	                // At most one overlay is added here: unresolved outranks resource-only peer,
	                // which outranks an inherited processing-role of resource-only.
	                if (tOutline.isUnresolved()) {
	                	icon = new DualIconDifference(icon, Icons.getIcon("/images/TopicrefMissing10.png"));
	                } else if (DitaElementUtil.isResourceOnlyPeer(topicheadNode)) {
	                	icon = new DualIconDifference(icon, Icons.getIcon("/images/ResourceOnlyPeerDecorator10.png"));
	                } else if ("resource-only".equals(DitaElementUtil.getInheritedAttribute(topicheadNode, "processing-role", false, true))) {
	                	icon = new DualIconDifference(icon, Icons.getIcon("/images/ResourceOnlyDecorator10.png"));
	                }
                }
                
                // An element whose parent is the document is the root, so its checkout state comes
                // from the action context; other elements derive it from their resolved target.
                if (n.getOwnerDocument() == n.getParent()) {
                	if (context.hasCheckOutInfo()) {
                		isCheckedOut = context.isCheckedOut();
                		localUrl = context.getCheckedOutLocalUrl();
                	}
                	
                } else {
                	isCheckedOut = MapTreeUtil.isResolvedLocalTopic(topicheadNode, resolver);
                	localUrl = MapTreeUtil.getLocalTargetUrl(topicheadNode, resolver);
                }
      
                txt = MapTreeUtil.getTitleText(resolver, topicheadNode, ContextKeyManager.getDefault(),
                          new AcceptAllFilter(), context.getConditionsFilter(), true);
                break;
			}
		// Document node
		case 2:
			icon = Icons.getIcon("/images/DocumentRoot12.gif");
			break;
		}
		
		// Get the decoration from the installed delegates
		validationResult = null;
		// validationResult is an inherited field, reset on each call so a previous cell's
		// decoration never carries over when no decorator exists.
		if (renderDecorator != null) {
			validationResult = renderDecorator.validate(n);
		}
		BasicRenderingInformation renderingInfo = null;
		if (customizer != null) {
			TopicRefRenderNode trNode = new TopicRefRenderNode(resolver, n);
			renderingInfo = customizer.getRenderingInformation(trNode);
			if (renderingInfo != null) {
				// Customizer text replaces the title only when no title was found or the title
				// equals the element's name.
				if (txt == null || n.getName().equals(txt)) {
					if (renderingInfo.getRenderedText() != null) {
						txt = renderingInfo.getRenderedText();
					}
				}
				String iconRef = renderingInfo.getIconPath();
				if (iconRef != null) {
					// Loaded icons are kept in a static map keyed by path and shared by all
					// renderer instances; a path whose load yields null is loaded again on the
					// next call.
					icon = iconCache.get(iconRef);
					if (icon == null) {
						icon = IconLoader.loadIcon(iconRef);
						iconCache.put(iconRef, icon);
					}
				} 
			}
			// Overlays are added again with the same priority, so an icon supplied by the
			// customizer still shows the unresolved or resource-only marker.
			if (tOutline != null) {
				if (tOutline.isUnresolved()) {
	            	icon = new DualIconDifference(icon, Icons.getIcon("/images/TopicrefMissing10.png"));
	            } else if (n.getType() == AuthorNode.NODE_TYPE_ELEMENT) {
	            	ElementNode e = (ElementNode) n;
	            	if (DitaElementUtil.isResourceOnlyPeer(e)) {
	            		icon = new DualIconDifference(icon, Icons.getIcon("/images/ResourceOnlyPeerDecorator10.png"));
	            	} else if ("resource-only".equals(DitaElementUtil.getInheritedAttribute(e, "processing-role", false, true))) {
	            		icon = new DualIconDifference(icon, Icons.getIcon("/images/ResourceOnlyDecorator10.png"));
	            	}
	            }					
			}
			// The customizer gets the last word on the label text.
			txt = customizer.customizeRenderedTopicrefTitle(n, txt);
		}

		// Added after customization so the checkout marker appears whatever icon was chosen.
		if (isCheckedOut) {
			icon = new DualIconDifference(icon, Icons.getIcon("/images/shCheckOutDecorator.png"));
		}
		
		List<ConditionEntry> conditions = context.getConditionsFilter().getConditions(n);
		int iconTextGap = 0;
		// The condition-state wrapper widens the icon; the extra width becomes the text gap, e.g.
		// a 16-pixel icon wrapped to 22 pixels gives a gap of 6.
		if (icon != null) {
			ConditionEntry.ConditionsState imageFlag = ConditionEntry.computeState(conditions);
			int imgWidth = icon.getIconWidth();
			
			icon = new ConditionStateLabel(icon, imageFlag);
			iconTextGap = icon.getIconWidth() - imgWidth;
		}

		// Render topicrefs as disabled
		boolean disabled = context.getConditionsFilter().isFilteredOut(n);
		// Disabling runs last, so it greys out the overlays and the condition marker too.
		if (disabled && icon != null) {
			icon = DisabledIconFactory.createDisabledIcon(icon);
		}
		
		// Both summaries follow the global name option; the tooltip rebuilds its own summaries
		// with names when this option is off.
		boolean showProfilingName = Options.getInstance().getBooleanProperty("show.profiling.attribute.name");
		
		String profiling = ConditionEntry.buildSummary(conditions, false, false, showProfilingName);
		String inheritedProfiling = ConditionEntry.buildSummary(conditions, true, false, showProfilingName);
		
		ConditionStyle style = context.getConditionsFilter().getConditionStyle(n);
		
		// The cell shows profiling text only when the filter shows profiling info, but the tooltip
		// always receives both summaries. The unresolved flag can be true only for elements that
		// have outline info.
		return new CellRenderModel.CellValue(txt, 
				context.getConditionsFilter().isProfilingInfoShown() ? profiling : null, 
						context.getConditionsFilter().isProfilingInfoShown() ? inheritedProfiling : null, 
						icon, new TopicRefTooltip(
								node, validationResult, localUrl, renderingInfo, resolver, conditions, profiling, inheritedProfiling, context.getConditionsFilter()),
						disabled, style, false, tOutline != null && tOutline.isUnresolved(), iconTextGap);
	}

	@Override
	protected Color getTextColor(Color fixedErrorFGColor) {
		// A fixed dark blue is used with light themes; dark themes take the theme's link
		// foreground colour instead.
		Color blueGreyDark = new Color(0, 0, 150);
		
		if (ThemeManager.getInstance().isDarkTheme()) {
			blueGreyDark = ColorUtil.toColor(ThemeManager.getInstance().getLinkForegroundColor(false));
		}
		
		return blueGreyDark;
	}
	
	/**
	 * Set the customizer for decorating the rendering
	 * 
	 * @param customizer the customizer
	 */
	public void setCustomizer(DITAMapNodeRendererCustomizer customizer) {
		// Takes effect on the next createCellValue call; null turns customization off.
		this.customizer = customizer;
	}
	
	/**
	 * Gets the preferred width for the Map Editor View.
	 * 
	 * @return The preferred width.
	 */
	public int getPreferredWidth(JTree tree, Object value, boolean selected, int row) {
		// Runs a normal render so textLabel and iconLabel hold this value's text and bounds before
		// measuring.
		super.getTreeCellRendererComponent(
				tree, value, false, false, selected, row, false);

		FontMetrics fm = getFontMetrics(getFont());
		final int minCHarWidthForEllipsis = fm.stringWidth("w");

		// The text width is capped at three widths of "w". For example, with "w" at 10 pixels,
		// "Installation guide" gives first token "Installation", 12 × 10 = 120, so it is capped at
		// 30; "A. Intro" gives 10. Empty text keeps the cap of 30.
		int maxWidth = 3 * minCHarWidthForEllipsis;
		int prefferedWidth = maxWidth;
		String text = textLabel.getText() != null ? textLabel.getText() : "";
		StringTokenizer tokenizer = new StringTokenizer(text, " .");
		
		if (tokenizer.hasMoreTokens()) {
			String firstWord = tokenizer.nextToken();
			if (firstWord != null) {
				prefferedWidth = firstWord.length() * minCHarWidthForEllipsis;
			} else {
				prefferedWidth = 0;
			}
			if (prefferedWidth >= maxWidth || prefferedWidth <= 0) {
				prefferedWidth = maxWidth;
			}
		}

		// The icon label's current width is added on top of the estimated text width.
		prefferedWidth = prefferedWidth + iconLabel.getBounds().width;
		return prefferedWidth;
	}
}
