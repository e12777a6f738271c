package ro.dalvetec.ecss.css;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import ro.dalvetec.ecss.css.CssInspectorResolvedModel.ElementStylesDescriptor;
import ro.dalvetec.ecss.css.properties.CssPropertiesRegistry;
import ro.dalvetec.ecss.extensions.api.AuthorElementBaseInterface;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorParentNode;

/**
 * Object used to inspect the styles of a node.
 */
public class CssInspector {
  
  /**
   * Snapshot of the registry names taken at class load; every computed-style map below is built
   * from exactly these names.
   */
  private static final Set<String> inspectedPropertyNames = Collections.unmodifiableSet(CssPropertiesRegistry.getPropertyNames());
  private final CssStyleTree dataProvider;

  public CssInspector(CssStyleTree dataProvider) {
    this.dataProvider = dataProvider;
  }
  
  /**
   * Create a renderer of the inspection information.
   * 
   * @param node Node to inspect.
   * @param htmlEscape Flag passed to the renderer. When <code>false</code>, the empty styles are removed.
   * 
   * @return The renderer for this node.
   */
  public CssInspectorHtmlRenderer inspect(AuthorParentNode node, boolean htmlEscape) {
    // Rules are always collected with empty ones kept, then pruned here, so both entry points
    // share one collection path.
    CssInspectorModel model = computeModel(node);
    if (!htmlEscape) {
      removeEmptyStyles(model);
    }
    
    // The renderer receives the pruned model when htmlEscape is false and the full model
    // otherwise.
    return new CssInspectorHtmlRenderer(htmlEscape, node, model);
  } 
  
  /**
   * Remove the empty styles from all categories.
   * 
   * @param model the model to update
   */
  private void removeEmptyStyles(CssInspectorModel model) {
    // Each category is pruned independently; pruning one never touches the computed styles.
    CssInspectorResolvedModel resolvedModel = model.getResolvedModel();
    
    // Remove empty styles from actual element
    removeEmptyRules(resolvedModel.getElementStyles());
    
    // Remove empty styles from marker
    removeEmptyRules(resolvedModel.getMarkerPseudoElementStyles());
    
    // Remove empty styles for before pseudo element
    removeEmptyPseudoStyles(resolvedModel.getBeforePseudoElementStyles());
    
    // Remove empty styles for after pseudo element
    removeEmptyPseudoStyles(resolvedModel.getAfterPseudoElementStyles());
  }
  
  /**
   * Remove empty styles from the specified pseudo elements map
   * 
   * @param pseudoElementStyles The styles of the pseudo elements, by pseudo level.
   */
  private void removeEmptyPseudoStyles(Map<Integer, List<ElementStylesDescriptor>> pseudoElementStyles) {
    // Lists are pruned first so that a level whose rules were all empty ends with an empty list
    // and is dropped just below.
    for (List<ElementStylesDescriptor> ruleDescriptors : pseudoElementStyles.values()) {
      removeEmptyRules(ruleDescriptors);
    }
    
    // Remove empty pseudo styles
    pseudoElementStyles.entrySet().removeIf( entry -> entry.getValue().isEmpty());
  }
  
  /**
   * Remove the rules that don't have any properties.
   * 
   * @param ruleDescriptors The rule descriptors to process.
   */
  private void removeEmptyRules(List<ElementStylesDescriptor> ruleDescriptors) {
    // Remove empty styles
    for(ElementStylesDescriptor desc : ruleDescriptors) {
      // Remove declarations that don't have any properties
      desc.getRulesDescriptors().removeIf( ruleDescriptor -> ruleDescriptor.getProperties().isEmpty());
    }
    // Remove element styles from category that don't have any property declaration
    ruleDescriptors.removeIf( descriptor -> descriptor.getRulesDescriptors().isEmpty());
  }
  
  /**
   * Creates the CSS inspector model that contains information about what rules match the specified element and 
   * how they are grouped.
   * 
   * @param node Node to inspect.
   * @param includeEmptyStyles Includes also the styles without properties.
   *
   * @return The inspection model.
   */
  public CssInspectorModel createModel(AuthorParentNode node, boolean includeEmptyStyles) {
    // Same pruning as inspect(), but driven by includeEmptyStyles instead of htmlEscape.
    CssInspectorModel model = computeModel(node);
    if (!includeEmptyStyles) {
      removeEmptyStyles(model);
    }
    return model;
  }
  
  /**
   * Gets all the rules that influence this node
   * 
   * @param node The node for which we'll be looking for rules.
   * @return Match result
   */
  public CssInspectorModel computeModel(AuthorParentNode node) {
    /* An object capturing all the matching rules. */
    CssModelSnapshot matchSnapshot = new CssModelSnapshot();
    CssInspectorComputedModel computedSnapshot = new CssInspectorComputedModel();

    // Stays null when the node is neither a wrapper nor an element; the ancestor walk below then
    // does nothing.
    AuthorElementBaseInterface aNode = null;
    // Wrapper nodes are inspected through an AnonymousElement built on the parent element.
    if (isWrapperNode(node)) {
      aNode = new AnonymousElement(node.getParentElement(), node);
    } else if (node instanceof AuthorElementBaseInterface) {
      aNode = (AuthorElementBaseInterface) node;
    }

    // The result is used without a null check, so the provider must always return an info object.
    NodeCssInfo nodeInfo = dataProvider.getNodeCssInfo(aNode);
    
    // Computed styles are set before any rule walk and do not depend on the matched rules.
    setBeforeStyles   (computedSnapshot, nodeInfo.getBeforeStyles());
    computedSnapshot.setElementComputedStyles(getComputedStyles(nodeInfo.getElementStyles()));
    setAfterStyles    (computedSnapshot, nodeInfo.getAfterStyles());
    

    /* First get all the styles from our entire ancestry. */
    AuthorElementBaseInterface currentNode = aNode;

    /* Process ancestor data, child first.  */
    while (currentNode != null) {
      // Rules come back sorted ascending by weight, then specificity.
      StyleRule[] styleRules = getSortedRules(currentNode);
      
      // Walking from the end stores the strongest rule first; with three rules, indexes 2, 1, 0
      // are added in that order.
      int segmentNumber = styleRules.length;
      for (int i = segmentNumber - 1; i >= 0; i --) {
        /* Store the rule at the indicated position. */
        matchSnapshot.addRule(currentNode, styleRules[i]);
      }

      /* Continue to the parent data. */
      currentNode = getParentElementBase(currentNode);
    }
    
    /* Add the marker styles. */
    Styles markerStyle = nodeInfo.getMarkerStyle();
      // The marker is optional; without it the model keeps no marker computed style.
      if (markerStyle != null) {
      computedSnapshot.setMarkerStyle(getComputedStyles(markerStyle));
    }
    
    /* Get all the matched rules for this element. */
    CssNode[] intermediaryNodes = dataProvider.getPseudoNodes(aNode);
    // true stores these as pseudo rules.
    collectMatchedRules(matchSnapshot, intermediaryNodes, true);

    /* Get the rules of the collapsed nodes. */
    intermediaryNodes = dataProvider.getCollapsedNodes(aNode);
    // false stores these as collapsed pseudo rules.
    collectMatchedRules(matchSnapshot, intermediaryNodes, false);

    /* Now we get the styles for the whole ancestry chain. */
    collectAncestorRules(matchSnapshot, dataProvider.getAncestorElement(aNode));

    /* make an inspection model from the rules matched */
    CssInspectorResolvedModel resolvedModel = 
        new CssInspectorModelFactory(dataProvider.matchProvider).createResolvedModel(aNode, matchSnapshot);
    
    return new CssInspectorModel(resolvedModel, computedSnapshot);
  }

  /**
   * Collect all the rules that are present in the given ancestor chain.
   * 
   * @param matchSnapshot The store for all the matched rules.
   * @param currentNode The first element of the ancestor chain to be inspected.
   */
  private void collectAncestorRules(
      CssModelSnapshot matchSnapshot, 
      AuthorElementBaseInterface currentNode) {
    
    // Same strongest-first order as in computeModel, but stored as ancestor rules.
    while (currentNode != null) {
      StyleRule[] styleRules = getSortedRules(currentNode);
      int segmentNumber = styleRules.length;
      for (int i = segmentNumber - 1; i >= 0; i --) {
        /* Sorted, just reverse them. */
        matchSnapshot.addAncestorRule(currentNode, styleRules[i]);
      }

      /* Continue to the parent data. */
      currentNode = getParentElementBase(currentNode);
    }
  }

  /**
   * Collect all the relevant rules along an element chain.
   * 
   * <p>The chain of a node is skipped when the node itself has no matching rules.</p>
   * 
   * @param matchSnapshot The store for all the matched rules.
   * @param intermediaryNodes Chain of these intermediary nodes along with their respective ancestors.
   * @param collectAll <code>true</code> to store the rules as pseudo rules, <code>false</code> to store
   * them as collapsed pseudo rules.
   */
  private void collectMatchedRules(
      CssModelSnapshot matchSnapshot, 
      CssNode[] intermediaryNodes, 
      boolean collectAll) {
    // A null array means no intermediary nodes; nothing is collected.
    if (intermediaryNodes != null) {
      for (int i = 0; i < intermediaryNodes.length; i++) {
        AuthorElementBaseInterface currentNode = intermediaryNodes[i];
        // The pseudo level of the starting node is reused for every ancestor in its chain.
        int pseudoLevel = ((CssNode) currentNode).getPseudoLevel();
        boolean first = true;
        while (currentNode != null) {
          StyleRule[] styleRules = getSortedRules(currentNode);
          // The chain is dropped only when its first node has no rules; after that, ancestors with
          // no rules are still walked.
          if (!first || styleRules.length != 0) {
            first = false;
            int segmentNumber = styleRules.length;
            for (int j = segmentNumber - 1; j >= 0; j --) {
              /* Store the rule at the indicated position. */
              if (collectAll) {
                matchSnapshot.addPseudoRule(currentNode, styleRules[j], pseudoLevel);
              } else {
                matchSnapshot.addCollapsedPseudoRule(currentNode, styleRules[j], pseudoLevel);
              }
            }

            /* Continue to the parent data. */
            currentNode = getParentElementBase(currentNode);
          } else {
            // Ends the chain of this node without visiting its parents.
            currentNode = null;
          }
        }
      }
    }
  }

  /**
   * Gets the actual parent of a given element.
   * 
   * @param elem Element to get the parent from.
   *
   * @return The actual parent.
   */
  private static AuthorElementBaseInterface getParentElementBase(AuthorElementBaseInterface elem) {
    // A parent that is neither a wrapper nor an element yields null, which ends every ancestor
    // walk.
    AuthorNode parentNode = elem.getParent();
    AuthorElementBaseInterface parentElem = null;
    if (isWrapperNode(parentNode)) {
      // A wrapper parent is replaced by an AnonymousElement whose parent is the wrapper's own
      // parent, cast to AuthorParentNode.
      parentElem = new AnonymousElement((AuthorParentNode) parentNode.getParent(), parentNode);
    } else if (parentNode instanceof AuthorElementBaseInterface) {
      parentElem = (AuthorElementBaseInterface) parentNode;
    }
    return parentElem;
  }

  /**
   * Checks if the node is a wrapper node.
   * 
   * @param parentNode Node to check.
   *
   * @return <code>true</code> if it is a wrapper node.
   */
  private static boolean isWrapperNode(AuthorNode parentNode) {
    boolean isWrapper = false;
    // A null node is never a wrapper.
    if (parentNode != null) {
      int parentType = parentNode.getType();
      isWrapper = parentType == 2
          || parentType == 7
          || parentType == 5
          || parentType == 3;
    }
    return isWrapper;
  }

  /**
   * Gets the sorted rules that match the node.
   * 
   * @param node Source node.
   * 
   * @return The sorted rules.
   */
  private StyleRule[] getSortedRules(AuthorElementBaseInterface node) {
    // Sorting is done in place on the returned array; ties in weight and specificity keep the
    // provider's order, since object sorting is stable.
    StyleRule[] styleRules = dataProvider.getMatchingRules(node, true);
    // Sort the rules by their weight and specificity
    Arrays.sort(styleRules);
    return styleRules;
  }

  /**
   * Sets the ':before' styles in the model.
   * 
   * @param model Model to modify.
   * @param styles Before property styles.
   */
  private static void setBeforeStyles(
      CssInspectorComputedModel model, 
      Styles[] styles) {
    // A null array sets nothing; each entry is stored under its own pseudo level.
    if (styles != null) {
      for (Styles s : styles) {
        model.setBeforeComputedStyles(getComputedStyles(s), s.getPseudoLevel());
      }
    }
  }

  /**
   * Sets the ':after' styles in the model.
   * 
   * @param model Model to modify.
   * @param styles After property styles.
   */
  private static void setAfterStyles(
      CssInspectorComputedModel model,
      Styles[] styles) {
    // Mirrors setBeforeStyles for the after styles.
    if (styles != null) {
      for (Styles s : styles) {
        model.setAfterComputedStyles(getComputedStyles(s), s.getPseudoLevel());
      }
    }
  }

  /**
   * Extract the computed styles from an object {@link Styles}.
   * 
   * @param styles Styles to analyze.
   * 
   * @return The properties contained in given styles, as strings.
   */
  private static Map<String, String> getComputedStyles(Styles styles) {
    // A TreeMap keeps the properties ordered by name whatever the registry's iteration order.
    Map<String, String> result = new TreeMap<>();
    for (String name : inspectedPropertyNames) {
      try {
        Object property = styles.getPropertyByName(name);
        // Properties with no value are left out rather than stored as empty strings.
        if (property != null) {
          String value = CSSInspectorInfoStylePropertySerializer.getCSSValueRepr(name, property, false, false);
          result.put(name, value);
        }   
      } catch (IllegalArgumentException iae) {
        // Properties not accepted by styles.getPropertyByName() are skipped.
      }
    }
    return result;
  }  
}
