package ro.dalvetec.ecss.dita.mapeditor.renderer;

import java.util.List;

import ro.dalvetec.ecss.conditions.ConditionEntry;
import ro.dalvetec.ecss.conditions.ConditionsFilter;
import ro.dalvetec.ecss.dita.ContextKeyManager;
import ro.dalvetec.ecss.dita.map.checker.condition.AcceptAllFilter;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.dom.ElementNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.exml.editor.outline.decoration.ComponentValidationResult;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.workspace.api.node.customizer.BasicRenderingInformation;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.tooltip.TooltipProvider;

/**
 * A TooltipProvider implementation that delivers info in what will be the tooltip when hovering over 
 * a topicref or reltable element in the map outline view
 *
 */
public class TopicRefTooltip implements TooltipProvider{
	
	protected final static Translator messages =  I18nSupport.getTranslator();
	private Object node;
	private ComponentValidationResult tooltipSource;
	private String checkedOutBy;
	private BasicRenderingInformation renderingInfo;
	private MapTreeController resolver;
	private List<ConditionEntry> conditions;
	private String profilingText;
	private String inheritedText;
	private ConditionsFilter filterContext;
	
	/**
	 * Constructor
	 * 
	 * @param n The topicref or reltable node
	 * @param d The decorator fetching information from the renderer delegates, if any
	 * @param localUrl the checked out URL of the referenced topic, or null if not checked out
	 * @param renderingInfo additional rendering information from a WSTextEditorPageExtension, if any
	 * @param resolver resolver for the target, used to get textual display representation when no 
	 *                 title exists on topicheads / topicgroups.
	 * @param conditions profiling conditions, if any
	 * @param profilingText the display text corresponding to profiling conditions
	 * @param inheritedText the display text corresponding to profiling conditions how they'll propagate to children
	 * @param filterContext context used to restore filter when getting display text.
	 */
	public TopicRefTooltip(Object n, ComponentValidationResult d, String localUrl, BasicRenderingInformation renderingInfo, 
			MapTreeController resolver, List<ConditionEntry> conditions, String profilingText, String inheritedText, 
			ConditionsFilter filterContext) {
		this.node = n;
		this.tooltipSource = d;
		this.checkedOutBy = localUrl;
		this.renderingInfo = renderingInfo;
		this.resolver = resolver;
		this.conditions = conditions;
		this.profilingText = profilingText;
		this.inheritedText = inheritedText;
		this.filterContext = filterContext;
	}

	@Override
	public String getTooltip() {
		String tooltip = null;
		
		// Precedence is the validator message, then the customizer's tooltip text, then text
		// computed from the node. The check-out, profiling and processing-role lines below are
		// appended to whichever of these wins.
		if (tooltipSource != null && tooltipSource.hasMessage()) {
			tooltip = tooltipSource.getMessage();
		} else if (renderingInfo != null && renderingInfo.getTooltipText() != null) {
			tooltip = renderingInfo.getTooltipText();
		} else {
			ContainerNode node = (ContainerNode) this.node;
			// Type 0 is an element node
			if (node != null && node.getType() == AuthorNode.NODE_TYPE_ELEMENT ) {
                ElementNode topicheadNode = (ElementNode) this.node;
                
         
                String title = MapTreeUtil.getTitleText(resolver, topicheadNode, ContextKeyManager.getDefault(),
                                   new AcceptAllFilter(), filterContext, true);
                tooltip = MapTreeUtil.getDisplayText(resolver, topicheadNode, ContextKeyManager.getDefault(),
                                new AcceptAllFilter(), filterContext);
             
                
                // Display text wins over the title, so the title is used only when display text is
                // null or empty. Both lookups still run every time.
                if(tooltip == null || tooltip.isEmpty()) {
                	tooltip = title;
                }
       
            }
		}
		
		if (this.checkedOutBy != null) {
			tooltip = tooltip + '\n' + messages.getString("Checked_out_to") + ' ' + checkedOutBy;
		}
		
		String actualProfiling = this.profilingText;
		String actualInherited = this.inheritedText;
		// When attribute names are hidden in the view, the summaries passed in are not used. Both
		// are rebuilt from the conditions with the last flag set to true; the second call differs
		// only in its first flag, which gives the inherited summary.
		if (!Options.getInstance().getBooleanProperty("show.profiling.attribute.name")) {
			actualProfiling = ConditionEntry.buildSummary(this.conditions, false, false, true);
			actualInherited = ConditionEntry.buildSummary(this.conditions, true, false, true);
		}
		
		// Profiling
		if (actualProfiling != null) {
			// Every appended section starts with a newline, so a tooltip with no base text begins
			// with an empty line.
			if (tooltip == null) {
				tooltip = "";
			}
			tooltip = tooltip + '\n' + actualProfiling.trim();
		}
		
		// Processing role
		MapTreeUtil.ProcessingRoleScope scope = MapTreeUtil.ProcessingRoleScope.ABSENT;
		// Only AuthorElement nodes are asked for a processing role. Any other node stays ABSENT
		// and gets neither processing-role line.
		if (this.node instanceof AuthorElement) {
			 scope = MapTreeUtil.getProcessingRoleScope((AuthorElement) this.node);
		}
		if (scope == MapTreeUtil.ProcessingRoleScope.DEFINED_ON_ELEMENT) {
			if(tooltip == null) {
				tooltip = "";
			}
			tooltip = tooltip + '\n' + MapTreeUtil.PROCESSING_ROLE_TEXT;
		}
		
		// Inherited
		if (actualInherited != null) {
			if (tooltip == null) {
				tooltip = "";
			}
			tooltip = tooltip + '\n' + messages.getString("Inherited") + ":\n  " + actualInherited.trim();
		}	
		
		if (scope == MapTreeUtil.ProcessingRoleScope.INHERITED_FROM_ANCESTOR) {
			if (tooltip == null) {
				tooltip = "";
			}
			// The header is added only if the inherited profiling section has not written one
			// already, so the role line sits under a single "Inherited" header. The check searches
			// the whole tooltip text.
			if (!tooltip.contains(messages.getString("Inherited"))) {
				tooltip = tooltip + '\n' + messages.getString("Inherited") + ":";
			}

			tooltip = tooltip + '\n' + "  " + MapTreeUtil.PROCESSING_ROLE_TEXT;
		}

		return tooltip;
	}

}
