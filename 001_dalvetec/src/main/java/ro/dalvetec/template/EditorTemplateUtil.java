package ro.dalvetec.template;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.ecss.dita.DitaContentDetector;
import ro.dalvetec.exml.editor.EditorTemplate;
import ro.dalvetec.exml.editor.newfile.TemplateSelector;
import ro.dalvetec.exml.editor.xmleditor.transform.CancelledException;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.find.filter.PatternListMatcher;

/**
 * Editor template utilities.
 */
public final class EditorTemplateUtil {
	
	private static final Logger logger = LoggerFactory.getLogger(EditorTemplateUtil.class.getName());
	
	/**
	 * Constructor.
	 */
	private EditorTemplateUtil() {
		//Nothing
	}

	/**
	 * Find the first template matching the extension and category. If the 
	 * extension is 'dita', the first template containing the word 'topic' 
	 * in the template name is preferred.
	 * 
	 * @param categoryType The category to search into.
	 * @param extension The extension/content of the file (to be created). 
	 * @return The template if there is one or null. 
	 */
	public static EditorTemplate findTemplate(int categoryType, String extension) {
		EditorTemplate template = null;
		// A null or blank extension returns null without consulting the template manager.
		if (extension != null && extension.trim().length() > 0) {
			TemplateManagerImpl templateManager = TemplateManagerImpl.getInstance();
			List<TemplateCategory> categories = templateManager.getTemplateCategories(categoryType);
			List<EditorTemplateNode> editorTemplateNodes = EditorTemplateUtil.buildTemplateGroups(categories); 
			boolean isFirstGoodTemplate = true;
			// For "dita", a template whose name contains "topic" is preferred, and the first
			// matching template is kept as a fallback. For example, [Map, Topic] gives Topic, and
			// [Map, Concept] gives Map.
			if ("dita".equals(extension)) {
				isFirstGoodTemplate = false;
			}
			for (EditorTemplateNode editorTemplateNode : editorTemplateNodes) {
				// The extension is compared case-sensitively against the template's extension.
				if (extension.equals(editorTemplateNode.getTemplate().getExtension())) {
					if (isFirstGoodTemplate) {
						template = editorTemplateNode.getTemplate();
						break;
					} else {
						if (editorTemplateNode.getTemplate().getName().toLowerCase().contains("topic")) {
							template = editorTemplateNode.getTemplate();
							break;
						} else if (template == null) {
							template = editorTemplateNode.getTemplate();
						}
					}
				}
			}
		}
		return template;
	}

	/**
	 * Given a set of categories creates and returns the template nodes of 
	 * these categories and of all their sub-categories.
	 * 
	 * @param templateCategories        A list of template categories.
	 * @return The list of {@link EditorTemplateNode}.
	 */
	public static List<EditorTemplateNode> buildTemplateGroups(List<TemplateCategory> templateCategories) {
		List<EditorTemplateNode> retVal;
		
		// No matcher is given, so one group is created per category. This keeps groups.get(i)
		// aligned with templateCategories.get(i) below.
		List<TemplateTreeNode> groups = createGroups(null, templateCategories, null);
		retVal = new ArrayList<>();
		
		for (int i = 0; i < templateCategories.size(); i++) {
			TemplateCategory category = templateCategories.get(i);
			TemplateTreeNode groupNode = groups.get(i);
			
			for (EditorTemplate child : category.getTemplates()) {
				retVal.add(new EditorTemplateNode(groupNode, child));
			}
			
			// A category's own templates come before those of its sub-categories, giving a
			// depth-first order.
			List<TemplateTreeNode> childGroups = createGroups(groupNode, category.getChildren(), null);
			retVal.addAll(buildChildGroups(childGroups));
		}
		
		return retVal;
	}

	/**
	 * From a collection of template categories create a list of group nodes. If the matcher 
	 * is not null, only the nodes that match it are kept.
	 * 
	 * @param parent                 The parent group.
	 * @param categories             The categories that create the groups.
	 * @param matcher                The pattern for searching in trees.
	 * @return                       List of filtered group nodes. 
	 */
	public static List<TemplateTreeNode> createGroups(TemplateTreeNode parent, 
			Collection<TemplateCategory> categories, PatternListMatcher matcher) {
		List<TemplateTreeNode> groups = new ArrayList<>();
		
		// The categories must not be null. An empty collection yields an empty list.
		if (!categories.isEmpty()) {
			Iterator<TemplateCategory> ite = categories.iterator();
			
			while (ite.hasNext()) {
				TemplateCategory category = ite.next();
				TemplateTreeNode treeNode = new TemplateTreeNode(parent, category);
				// A non-null matcher drops non-matching groups, so the output can be shorter than
				// the input.
				if (matcher == null || treeNode.matches(matcher)) {
					groups.add(treeNode);
				}
			}
		}
		
		return groups;
	}
	
	/**
	 * Collects, recursively, the template nodes of the given groups and of their sub-groups.
	 * 
	 * @param groups The list of template groups.
	 * @return The list of template nodes.
	 */
	public static List<EditorTemplateNode> buildChildGroups(List<TemplateTreeNode> groups) {
		List<EditorTemplateNode> retVal = new ArrayList<>();
		
		for (int i = 0; i < groups.size(); i++) {
			TemplateTreeNode groupNode = groups.get(i);
			
			for (EditorTemplate child : groupNode.getCategory().getTemplates()) {
				retVal.add(new EditorTemplateNode(groupNode, child));
			}
			List<TemplateTreeNode> childGroups = createGroups(
					groupNode, groupNode.getCategory().getChildren(), null);
			// Recursion ends at groups whose category has no children.
			retVal.addAll(buildChildGroups(childGroups));
		}
		
		return retVal;
	}
	
	/**
	 * Gets a list of strings representing the contents of a template. The list will contain one string for 
	 * each template (excluding the discarded ones). Only templates that are {@link EditorTemplateWithContent} are
	 * considered.
	 * 
	 * @return List of strings with the contents of each template.
	 */
	public static List<String> getTemplateContents() {
		List<EditorTemplate> templates = Collections.emptyList();
		// Only the first returned category is used, together with its sub-categories. If there is
		// none, the list stays empty.
		for (TemplateCategory category : TemplateManagerImpl.getInstance().getTemplateCategories(34)) {
			templates = EditorTemplateUtil.collectTemplates(category);
			break;
		}
		// Templates whose source is detected as DITA are dropped before their content is read.
		templates.removeIf(t -> DitaContentDetector.isDitaSource(t.getSource()));
		List<String> result = new ArrayList<>();
		for (EditorTemplate t : templates) {
			if (t instanceof EditorTemplateWithContent) {
				EditorTemplateWithContent templateWithContent = (EditorTemplateWithContent) t;
				try {
					// A template whose content cannot be read is logged at debug level and
					// skipped, so the result can be shorter than the template list.
					result.add(templateWithContent.getContentInfo((String) null).getContent());
				} catch (IOException | CancelledException e) {
					logger.debug("Error when trying to extract template content.", e);
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Collects a lists of templates from a category.
	 * 
	 * @param category The category.
	 * @return Collects a list of templates from a categories.
	 */
	private static List<EditorTemplate> collectTemplates (TemplateCategory category) {
        List<EditorTemplate> retVal = new ArrayList<>();
        // A null category yields an empty list.
        if (category != null) {
            retVal.addAll(category.getTemplates());
            for (TemplateCategory child: category.getChildren()) {
                retVal.addAll(EditorTemplateUtil.collectTemplates(child));
            }
        }
        return retVal;
    }
	
	/**
	 * Add an editor template to the list of recently used editor templates.
	 * @param editorTemplate The editor template.
	 */
	public static void addRecentlyUsed(EditorTemplate editorTemplate) {
        LinkedList<EditorTemplate> recentUsedEditorTemplates = new LinkedList<>();
        
        RecentlyUsedEditorTemplates recentlyUsedEds = (RecentlyUsedEditorTemplates) Options.getInstance()
                .getObjectProperty("recent.editor.templates");
        // The new template goes first. Earlier entries follow in their old order, and any entry
        // equal to it is skipped, so reusing a template moves it to the front.
        recentUsedEditorTemplates.add(editorTemplate);
        
        if (recentlyUsedEds != null && recentlyUsedEds.getRecentlyUsed() != null) {
        	// Append the previously used templates, skipping duplicates
        	Iterator<EditorTemplate> iterator = recentlyUsedEds.getRecentlyUsed().iterator();
        	while(iterator.hasNext()) {
        		EditorTemplate element = iterator.next();
        		if(!recentUsedEditorTemplates.contains(element)) {
        			recentUsedEditorTemplates.add(element);
        		}
        	}
        }
        
        // Only one entry is dropped. For example, 10 stored entries plus 1 new one gives 11, which
        // is trimmed to 10.
        if (recentUsedEditorTemplates.size() > 10) {
            // Remove the last element.
            recentUsedEditorTemplates.removeLast();
        }
        // A new holder object is stored rather than changing the one held by Options.
        Options.getInstance().setObjectProperty("recent.editor.templates", 
                new RecentlyUsedEditorTemplates(recentUsedEditorTemplates));
	}

	/**
	 * Selects a template node using the given selector.
	 * 
	 * @param categoryType Type of category.
	 * @param selector Template selector.
	 * @return The selected node.
	 */
	public static EditorTemplateNode selectTemplate(int categoryType, TemplateSelector<EditorTemplateNode> selector) {
		EditorTemplateNode n = null;
		
		TemplateManagerImpl templateManager = TemplateManagerImpl.getInstance();
        List<TemplateCategory> templatesCategories = 
        		templateManager.getTemplateCategories(categoryType);
        
        List<EditorTemplateNode> groupedTemplates = EditorTemplateUtil.buildTemplateGroups(templatesCategories);
        // A null selector yields null, but the template groups are still built.
        if (selector != null) {
        	n = selector.select(groupedTemplates);
        }
        
		return n;
	}
}
