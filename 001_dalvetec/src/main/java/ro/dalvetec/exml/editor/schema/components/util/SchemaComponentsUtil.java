package ro.dalvetec.exml.editor.schema.components.util;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.componentscollector.AbstractComponent;
import ro.dalvetec.componentscollector.IEditorWorkingSetCollector;
import ro.dalvetec.componentscollector.ResourceComponents;
import ro.dalvetec.componentscollector.schema.SchemaDocument;
import ro.dalvetec.contentcompletion.xml.XmlContentUtil;
import ro.dalvetec.document.LineDocumentBase;
import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.outline.ITokenItem;
import ro.dalvetec.outline.LiveTreeModel;
import ro.dalvetec.outline.xml.Attribute;
import ro.dalvetec.outline.xml.XmlTokenItem;
import ro.dalvetec.ui.treetable.model.TreeComparators;
import ro.dalvetec.ui.treetable.model.TreeNodeBase;
import ro.dalvetec.ui.treetable.model.nodes.ComponentItem;
import ro.dalvetec.ui.treetable.model.nodes.ComponentUtil;

/**
 * Class with various utility methods for schema components.
 */
public class SchemaComponentsUtil {
	
    /**
     * Logger for logging. 
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(SchemaComponentsUtil.class);
    
    /**
     * Only items in this namespace count as schema elements when reading roots and children.
     */
    private static final String XSD_NAMESPACE = "http://www.w3.org/2001/XMLSchema";
	
    /**
     * Map with all the types that can be displayed in the xsd components outline.
     */
	private static final HashMap<String, Short> NAME_TO_TYPE;
	
    /**
     * Map with all the groups that can be displayed in the xsd components outline.
     */
	private static final HashMap<String, Short> GROUP_NAME_TO_TYPE;
	
    /**
     * Map with the order for all the groups that can be displayed in the xsd components outline.
     */
	public static final List<Short> SORT_ORDER;
	
	/**
	 * It compares the group names by type.
	 */
	public static final Comparator<TreeNodeBase> COMPARATOR_BY_TYPE;
	
    /**
     * It compares the group names by name.
     */
	public static final Comparator<TreeNodeBase> COMPARATOR_BY_NAME;
	
	/** 
	 * Adding each component to its type
	 */
	static {
		
		// Keys are getTypeName results, so a child's local name looks up its code, e.g.
		// "complexType" gives 11. The names must stay distinct or entries would overwrite each
		// other.
		NAME_TO_TYPE = new HashMap<String, Short>();
		NAME_TO_TYPE.put(SchemaComponentsUtil.getTypeName((short) 11), (short) 11);
		NAME_TO_TYPE.put(SchemaComponentsUtil.getTypeName((short) 10), (short) 10);
		NAME_TO_TYPE.put(SchemaComponentsUtil.getTypeName((short) 2), (short) 2);
		NAME_TO_TYPE.put(SchemaComponentsUtil.getTypeName((short) 1), (short) 1);
		NAME_TO_TYPE.put(SchemaComponentsUtil.getTypeName((short) 3), (short) 3);
		NAME_TO_TYPE.put(SchemaComponentsUtil.getTypeName((short) 5), (short) 5);
		NAME_TO_TYPE.put(SchemaComponentsUtil.getTypeName((short) 8), (short) 8);

		// Only these four kinds are collected inside a redefine: complexType, simpleType,
		// attributeGroup and group.
		GROUP_NAME_TO_TYPE = new HashMap<String, Short>();
		GROUP_NAME_TO_TYPE.put(SchemaComponentsUtil.getTypeName((short) 11), (short) 11);
		GROUP_NAME_TO_TYPE.put(SchemaComponentsUtil.getTypeName((short) 10), (short) 10);
		GROUP_NAME_TO_TYPE.put(SchemaComponentsUtil.getTypeName((short) 3), (short) 3);
		GROUP_NAME_TO_TYPE.put(SchemaComponentsUtil.getTypeName((short) 5), (short) 5);
		
		// Group order for COMPARATOR_BY_TYPE, from complexType first to notation last.
		SORT_ORDER = Arrays.asList(new Short[] {
			(short) 11, (short) 10, (short) 2, (short) 1, 
			(short) 3, (short) 5, (short) 8});
		
		COMPARATOR_BY_TYPE = new Comparator<TreeNodeBase>() {
			@Override
			public int compare(TreeNodeBase group1, TreeNodeBase group2) {
				Short type1 = (Short) group1.getAttributeValue("com.valtevik.component.type");
				Short type2 = (Short) group2.getAttributeValue("com.valtevik.component.type");
				// Difference of positions in SORT_ORDER. E.g. element (index 2) against
				// complexType (index 0) gives 2, so element sorts after. A null or unlisted type
				// has index -1 and sorts before complexType.
				int typeIndex = SchemaComponentsUtil.SORT_ORDER.indexOf(type1) - SchemaComponentsUtil.SORT_ORDER.indexOf(type2);
				if(typeIndex == 0){
					// Within one type, natural order of sort names decides, and
					// ComponentUtil.compareTieBreak settles equal names.
					int nameIndex = TreeComparators.NATURAL_ORDER.compare(ComponentUtil.getSortName(group1), ComponentUtil.getSortName(group2));
					if(nameIndex == 0){
						return ComponentUtil.compareTieBreak(group1, group2);
					}
					return nameIndex;
				}
				return typeIndex;
			}
		};
        
        COMPARATOR_BY_NAME = new Comparator<TreeNodeBase>() {
            @Override
            public int compare(TreeNodeBase group1, TreeNodeBase group2) {
            	int nameIndex = TreeComparators.NATURAL_ORDER.compare(ComponentUtil.getSortName(group1), ComponentUtil.getSortName(group2));
            	if(nameIndex == 0){
            		return ComponentUtil.compareTieBreak(group1, group2);
            	}
    	        return nameIndex;
            }
        };
	}
	
	/**
	 * Returns the component type name to be used in components outline view.
	 * @param type Component type
	 * @return String containing the name of the component type
	 */
	public static String getTypeName(short type) {
		switch (type) {
			case 11:
				return "complexType";
			case 10:
				return "simpleType";
			case 2:
				return "element";
			case 1:
				return "attribute";
			case 3:
				return "attributeGroup";
			case 5:
				return "group";
			case 8:
				return "notation";			
		}
		// Codes not listed above map to "unknown".
		return "unknown";
	}
	
	/**
	 * Returns the component plural name to be used in components outline view.
	 * @param type Component type
	 * @return String containing the plural name of the component type
	 */
	public static String getTypePluralName(short type) {
		switch (type) {
			case 11:
				return "complexTypes";
			case 10:
				return "simpleTypes";
			case 2:
				return "elements";
			case 1:
				return "attributes";
			case 3:
				return "attributeGroups";
			case 5:
				return "groups";
			case 8:
				return "notations";			
		}
		return "unknown";
	}
	
	/**
	 * Returns the target namespace attribute of the current document or an empty string if 
	 * the parameter has no parse tree
     * @param doc Document
	 * @return String containing the target namespace.
	 */
	public static String getTargetNamespace(SyntaxDocumentBase doc) {
		// Returns an empty string, never null, when doc is null, the root is missing or not an XSD
		// element, or there is no targetNamespace attribute.
		String targetNamespace = ""; 
	    if (doc != null) {
			LiveTreeModel liveTreeModel = doc.getLiveTreeModel();
	        ITokenItem root = liveTreeModel.getRoot();
	        // A root with a negative line is treated as having no usable root.
	        if (root != null && root.getLine() >= 0) {
	        	if(ComponentUtil.isElementInNamespace(root, doc, XSD_NAMESPACE)){
	        		try{
	        			Attribute[] attributes = ComponentUtil.getAttributes(doc, (XmlTokenItem) root);
	        			// No break here, so the last targetNamespace attribute wins.
	        			// collectComponents keeps the first.
	        			for (int i = 0; i < attributes.length; i++) {
	        				if ("targetNamespace".equals(attributes[i].getLocalName())) {
	        					targetNamespace = attributes[i].getValue();
	        				}
	        			}
	        		}catch(BadLocationException e){
	        			// Logged, and the empty default is returned.
	        			LOGGER.error(e.getMessage(), e);
	        		}
	        	}
	        }
	    }
		return targetNamespace;
	}
	
    /**
     * Collects the content of top level types from an schema parse tree. The result can be shown in
     * a "components outline view".
     * 
     * @param doc The schema syntax document.
     * @param xmlEditorSystemId The system id of the currently focused editor 
     * @param collector It is used to detect the imports for currently edited document. 
     * 
     * @return the collected components or an empty list. Never null.
     */
    public static List<TreeNodeBase> collectComponents(SyntaxDocumentBase doc,
            String xmlEditorSystemId, IEditorWorkingSetCollector<ResourceComponents, AbstractComponent> collector) {
        // Retrieve the imported namespaces of the current document.
        List<String> importedNamespaces = null;
        // Imported namespaces are looked up only with a collector and a system ID that parses as a
        // URL. A null ID also throws MalformedURLException. Otherwise they stay null and the
        // target namespace is used.
        if(collector != null) {
            try {
                // The resource registered for this URL must be a SchemaDocument, or the cast
                // fails.
                SchemaDocument schemaDocument = (SchemaDocument) collector.getResourceComponentsForURL(
                        URLUtil.correct(new URL(xmlEditorSystemId)));
                if (schemaDocument != null) {
                    importedNamespaces = schemaDocument.getImportedNamespaces();
                }
            } catch (MalformedURLException e) {
                // Not a URL, no imported namespaces are used.
            }
        }
        
        // Collect the components.
        List<TreeNodeBase> components = new ArrayList<TreeNodeBase>();
        if (doc != null) {
            LiveTreeModel liveTreeModel = doc.getLiveTreeModel();
            ITokenItem root = liveTreeModel.getRoot();
            if (root != null && root.getLine() >= 0) {
            	if (ComponentUtil.isElementInNamespace(root, doc, XSD_NAMESPACE)) {
            		try {
            			// Stays null when the root has no targetNamespace, whereas
            			// getTargetNamespace returns "" in that case.
            			String targetNamespace = null;
            			Attribute[] attributes = ComponentUtil.getAttributes(doc, (XmlTokenItem) root);
            			for (int i = 0; i < attributes.length; i++) {
            				if ("targetNamespace".equals(attributes[i].getLocalName())) {
            					targetNamespace = attributes[i].getValue();
            					break;
            				}
            			}
            			
            			// The top-level call blocks neither redefine nor override, so both are
            			// descended.
            			components = collectComponentsRecursive(
            					doc, xmlEditorSystemId, liveTreeModel, root, targetNamespace, importedNamespaces, false, false);
            		} catch (BadLocationException e) {
            			// Components found before the exception are dropped, and an empty list is
            			// returned.
            			LOGGER.error(e.getMessage(), e);
            		}
            	}
            }
        }
        return components;
    }
    
    /**
     * Collects the content of an ITokenItem from an schema parse tree. The result can be shown in
     * a "components outline view".
     * 
     * @param doc The schema syntax document.
     * @param xmlEditorSystemId The system id of the currently focused editor 
     * @param item The current token item.
     * @return the collected components or an empty list. Never null.
     */
    public static List<TreeNodeBase> collectComponentsFromItem(SyntaxDocumentBase doc,
    		String xmlEditorSystemId, ITokenItem item) {
    	List<TreeNodeBase> components = new ArrayList<TreeNodeBase>();
    	if (doc != null) {
    		LiveTreeModel liveTreeModel = doc.getLiveTreeModel();
    		if (item != null && item.getLine() >= 0) {
    			if(ComponentUtil.isElementInNamespace(item, doc, XSD_NAMESPACE)){
    				try {
    					String targetNamespace = null;
    					Attribute[] attributes = ComponentUtil.getAttributes(doc, (XmlTokenItem) item);
    					for (int i = 0; i < attributes.length; i++) {
    						if ("targetNamespace".equals(attributes[i].getLocalName())) {
    							targetNamespace = attributes[i].getValue();
    							break;
    						}
    					}
    					// No imported namespaces here. Each component gets the item's own
    					// targetNamespace, or null if it is absent.
    					components = collectComponentsRecursive(doc, xmlEditorSystemId, liveTreeModel, item, targetNamespace, null, false, false);
    				}catch (BadLocationException e) {
    					LOGGER.error(e.getMessage(), e);
    				}
    			}
    		}
    	}
		return components;
    }
    
    /**
     * Collects the content of top level types from an item in the schema parse tree.
     * The children of redefine and override elements are collected too.
     * 
     * @param doc The schema syntax document.
     * @param xmlEditorSystemId The system id of the currently focused editor 
     * @param liveTreeModel The schema live tree model.
     * @param item The root item from where to collect.
     * @param targetNamespace The target namespace of the current document
     * @param importedNamespaces The imported namespaces, used instead of the target namespace when not null.
     * @param searchRedefine True when collecting the children of a redefine element.
     * @param searchOverride True when collecting the children of an override element.
     * 
     * @return the collected components or an empty list. Never null.
     * 
     * @throws BadLocationException When the location is wrong.
     */
	private static List<TreeNodeBase> collectComponentsRecursive(SyntaxDocumentBase doc, String xmlEditorSystemId, 
			LiveTreeModel liveTreeModel, ITokenItem item, String targetNamespace, List<String> importedNamespaces,
			boolean searchRedefine, boolean searchOverride) throws BadLocationException {
		List<TreeNodeBase> components = new ArrayList<TreeNodeBase>();
		
		// Only direct children are scanned. Nested declarations are reached only through redefine
		// and override.
		List<ITokenItem> children = liveTreeModel.getChildren(item);
		for (ITokenItem childItem : children) {
			String childShortName = BasicXmlUtil.getLocalName(childItem.getName());
			if(ComponentUtil.isElementInNamespace(childItem, doc, XSD_NAMESPACE)){
				// Inside a redefine only GROUP_NAME_TO_TYPE kinds count, so elements, attributes
				// and notations there are skipped. Inside an override every NAME_TO_TYPE kind
				// counts.
				Short type = searchRedefine ? GROUP_NAME_TO_TYPE.get(childShortName) : NAME_TO_TYPE.get(childShortName);
				if(type != null){		
					Attribute[] attributes = ComponentUtil.getAttributes(doc, (XmlTokenItem) childItem);
					String doc2 = getAnnotationText(liveTreeModel, childItem, xmlEditorSystemId);
					// Declarations with no attributes are not listed.
					if (attributes != null && attributes.length > 0) {
						// One entry per imported namespace for the same declaration, e.g. two
						// imports yield two rows. An empty list yields none, and the continue
						// skips the targetNamespace entry.
						if(importedNamespaces != null){
						    for(String namespace: importedNamespaces){
	                            ComponentItem componentItem = new ComponentItem(
	                                    type, childItem, attributes, xmlEditorSystemId, doc2, "name");
	                            componentItem.setNamespace(namespace);
	                            components.add(componentItem);
						    }
						    continue;
						}
						ComponentItem componentItem = new ComponentItem(
								type, childItem, attributes, xmlEditorSystemId, doc2, "name");
						componentItem.setNamespace(targetNamespace);
	                    components.add(componentItem);
					}
				}else if(!searchRedefine && "redefine".equals(childShortName)){
					components.addAll(collectComponentsRecursive(doc, xmlEditorSystemId, liveTreeModel, childItem, targetNamespace, 
					        importedNamespaces, true, false));
				}else if(!searchOverride && "override".equals(childShortName)){
					components.addAll(collectComponentsRecursive(doc, xmlEditorSystemId, liveTreeModel, childItem, targetNamespace, 
					        importedNamespaces, false, true));
				}
			}
		}
		
		return components;
	}
	
	/**
	 * It extracts the simple text value from an element's annotation/documentation tree nodes.
	 * 
	 * @param liveTreeModel The live tree model.
	 * @param currentItem The element item.
	 * @param systemId The system id of the currently focused editor 
	 * @return The text value.
	 */
	private static String getAnnotationText(LiveTreeModel liveTreeModel, ITokenItem currentItem, String systemId) {
	    StringBuilder annotationBuilder = new StringBuilder();
	    // Only the first child is checked for an annotation. An annotation placed later is
	    // ignored.
	    ITokenItem annotationChildTag = liveTreeModel.getChild(currentItem, 0);
	    if (annotationChildTag != null) {
            boolean isPlainText = Options.getInstance().getBooleanProperty("display.annotations.as.plain.text"); 
            if ("annotation".equals(BasicXmlUtil.getLocalName(annotationChildTag.getName()))) {
                List<ITokenItem> children = liveTreeModel.getChildren(annotationChildTag);
                if (children != null) {
                    for (ITokenItem childItem : children) {
                        if ("documentation".equals(BasicXmlUtil.getLocalName(childItem.getName()))) {
                            String temp = getDocumentationText(childItem, liveTreeModel);
                            // Each non-empty documentation is followed by a newline, so any found
                            // text ends with "\n". With none, the result is an empty string.
                            if(temp != null && temp.length() > 0){
                                annotationBuilder.
                                        append(XmlContentUtil.documentationToText(
                                                temp, isPlainText, systemId))
                                        .append("\n");
                            }
                        }
                    }                                        
                } 
            }
        }
	    return annotationBuilder.toString();
	}
	
    /**
     * It extracts the simple text value from documentation tree nodes.
     * 
     * @param ti The documentation item.
     * @param liveTreeModel The live tree model.
     * @return The text value.
     */
    private static String getDocumentationText(ITokenItem ti, LiveTreeModel liveTreeModel) {
        String docString = null;
        ITokenItem docTI = ti.getMatchingTokenItem();
        // Text is read only when the matching item has type 6. Otherwise null is returned.
        if (docTI != null && docTI.getType() == 6) {
            try {
                LineDocumentBase lineDocument = liveTreeModel.getLineDocument();
                int start = -1;
                if (ti.getType() == 2) {
                    // Offset just past ti: line start + column + length. E.g. line start 100,
                    // column 4, length 15 gives 119.
                    start = lineDocument.getOffsetOfLineStart(ti.getLine() + 1) +
                        ti.getColumn() +
                        ti.getLength();
                } else if (ti.getType() == 1) {
                    ITokenItem enclosingItem = liveTreeModel.findEnclosingItem(ti);
                    // For type 1, the start comes from the enclosing item, and only when that item
                    // has type 3. Every other case leaves start at -1 and returns null.
                    if (enclosingItem.getType() == 3) {
                        start = lineDocument.getOffsetOfLineStart(enclosingItem.getLine() + 1) +
                            enclosingItem.getColumn() +
                            enclosingItem.getLength();
                    }
                }
                if (start != -1) {
                    int end = lineDocument.getOffsetOfLineStart(docTI.getLine() + 1) +
                        docTI.getColumn();
                    // Text from start up to where the matching item begins, trimmed.
                    docString = lineDocument.getText(start, end - start).trim();
                }
            } catch (BadLocationException e) {
                // Logged, and null is returned, which getAnnotationText skips.
                LOGGER.error(e.getMessage(), e);
            }
        }
        return docString;
    }
}
