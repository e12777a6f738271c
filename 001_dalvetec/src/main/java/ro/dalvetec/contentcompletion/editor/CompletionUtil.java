package ro.dalvetec.contentcompletion.editor;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.contentcompletion.xml.CIElement;
import ro.dalvetec.contentcompletion.xml.ContextElement;
import ro.dalvetec.contentcompletion.xml.WhatAttributesCanGoHereContext;
import ro.dalvetec.contentcompletion.xml.WhatElementsCanGoHereContext;
import ro.dalvetec.contentcompletion.xml.WhatPossibleValuesHasAttributeContext;
import ro.dalvetec.ecss.component.AuthorSchemaAwareOptions;
import ro.dalvetec.ecss.component.ui.context.CCItemSource;
import ro.dalvetec.ecss.component.ui.context.CCItemsProvider;
import ro.dalvetec.ecss.contentcompletion.ccitems.ActionCompletionItem;
import ro.dalvetec.ecss.contentcompletion.ccitems.AttributeProposal;
import ro.dalvetec.ecss.contentcompletion.ccitems.CompletionItem;
import ro.dalvetec.ecss.contentcompletion.ccitems.ElementCompletionItem;
import ro.dalvetec.ecss.contentcompletion.ccitems.ExistingNodeCompletionItem;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;

/**
 * Utility methods used by the Content Completion mechanism.
 */
public class CompletionUtil {
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(CompletionUtil.class.getName());
  /**
   * Translator for getting the messages.
   */
  protected final static Translator messages = I18nSupport.getTranslator();

  /**
   * Filtering the proposals by first application's options.
   * Adding the new completion items according with the option 'show all possible elements in CC List'.
   * 
   * @param ccProvider        the CC provider.
   * @param proposalsXML      the given completion items.
   * @param proposalType      proposal type that is requested. Nothing is computed for type 1.
   * @param ccItemSource      source which is able to provide list of auto-replacements.
   * @return                  the filtered completion items.
   */
  public static List<CompletionItem> filterProposals(CCItemsProvider ccProvider, List proposalsXML, final int proposalType, CCItemSource ccItemSource) {
    // filteredProposals stays null for proposal type 1, when only kind 7 items were proposed, or
    // when the "show all possible elements" option is off, so callers must handle a null result
    // rather than an empty list.
    List<CompletionItem> filteredProposals = null;
    if(proposalType != 1) {
      AuthorSchemaAwareOptions authorSchemaAwareOptions = (AuthorSchemaAwareOptions) Options.getInstance().getObjectProperty("author.editing.mode");

      // True only when proposalsXML has at least one kind 7 item and no kind 1 item; in that case
      // the provider's full list is not merged in.
      boolean onlyElementProposals = isOnlyElementProposals(proposalsXML);
      if (!onlyElementProposals && authorSchemaAwareOptions.isShowAllPossibleElementsInCCList()) {
        // The provider's list is edited in place (removals and appends) and that same instance is
        // returned.
        filteredProposals = ccProvider.getCCItems();
        if (filteredProposals != null && !filteredProposals.isEmpty()) {
          Map<String, List<AttributeProposal>> autoReplacements = null;
          if (ccItemSource != null) {
            autoReplacements = ccItemSource.getAuthorActionsWithReplacement(0);
          }
          // Replacement items are collected here and appended after the loop, because adding to
          // filteredProposals while iterating it would throw ConcurrentModificationException.
          ArrayList<CompletionItem> itemsToAdd = new ArrayList<CompletionItem>();
          for (Iterator iterator = filteredProposals.iterator(); iterator.hasNext();) {
            CompletionItem proposal = (CompletionItem) iterator.next();
            boolean removeFromList = false;
            // Items the XML proposals already contain are dropped. A null proposalsXML counts as
            // containing nothing.
            if(proposalsXML == null || !proposalsXML.contains(proposal)) {
              // Kind 1 marks element items
              if (proposal.getKind() == 1) {
                if (proposal instanceof ElementCompletionItem) {//some items are tagged as elements but are not ElementCompletionItem
                  // An element item is dropped when auto-replacements exist for its name and
                  // namespace, since the replacements stand in for it. Kind 1 items that are not
                  // ElementCompletionItem are always kept.
                  removeFromList = CompletionUtil.addMatchingReplacements((ElementCompletionItem) proposal, proposalsXML, autoReplacements, itemsToAdd);
                }
              } else {
                // Every item that is not an element (kind 1) and not already proposed is removed.
                removeFromList = true;
              }
            } else {
              removeFromList = true;
            }
            if (removeFromList) {
              iterator.remove();
            } else {
              // Kept items get the same reset state as the added replacements.
              resetProposal(proposal);
            }
          }

          // Add all auto-replacement completion items to the list of available
          // proposals
          filteredProposals.addAll(itemsToAdd);
        }
      }
    }
    
    return filteredProposals;
  }

  /**
   * Detect if the given completion items contain items of kind 7 but no element items (kind 1).
   * @param proposalsXML The completion items to check.
   */
  public static boolean isOnlyElementProposals(List proposalsXML) {
    // A null or empty list gives false; entries that are not CompletionItem are ignored.
    boolean existsElements = false;
    boolean existsOtherItems = false;
    if(proposalsXML != null) {
      for (Iterator iterator = proposalsXML.iterator(); iterator.hasNext();) {
        Object ccObject = iterator.next();
        if(ccObject instanceof CompletionItem) {
          CompletionItem ccItem = (CompletionItem) ccObject;
          if(ccItem.getKind() == 1) {
            existsElements = true;
          } else if(ccItem.getKind() == 7) {
            existsOtherItems = true;
          }
          
          // Once both kinds are seen the result is false, so the scan can stop.
          if(existsElements && existsOtherItems) {
            // Already computed
            break;
          }
        }
      }
    }
    
    return existsOtherItems && !existsElements;
  }

  /**
   * Add proposals for auto-replacements already occurred.
   * 
   * @param proposal          element to auto-replace.
   * @param proposalsXML      initial list of completions.
   * @param autoReplacements  the auto-replacements, mapped by element name.
   * @param itemsToAdd        this list will contain matching completion items.
   * 
   * @return  <code>true</code> if auto-replacements were found for the element. 
   */
  public static boolean addMatchingReplacements(ElementCompletionItem proposal, List proposalsXML, 
      Map<String, List<AttributeProposal>> autoReplacements, List<CompletionItem> itemsToAdd) {
  	// The result becomes true as soon as one replacement matches the namespace, even if every
  	// match is hidden or a duplicate. The element is then removed although nothing may be added
  	// for it.
  	boolean autoReplacementsFound = false;
    if(autoReplacements != null && !autoReplacements.isEmpty()) {
      CIElement element = proposal.getElement();
      // The map is keyed by element name only; namespace is checked per entry below.
      List autoReplacementsList = autoReplacements.get(element.getName());
      if(autoReplacementsList != null) {
        for (AttributeProposal matchingAttr : (List<AttributeProposal>)autoReplacementsList) {
          if(Equaler.verifyNamespaceEquals(matchingAttr.getNamespace(), element.getNamespace())) {
          	if (!autoReplacementsFound) {
          		autoReplacementsFound = true;
          	}
            if(isAvailable(matchingAttr)) {
              // The parent is set before the duplicate check, so even skipped replacements point
              // to this element.
              matchingAttr.setParentItem(proposal);
              // A replacement is skipped when an ActionCompletionItem with the same render string
              // is already among the XML proposals.
              if (proposalsXML != null && containsRenderString(proposalsXML, matchingAttr.getRenderString())) {
            	  continue;
            	}
              itemsToAdd.add(matchingAttr);
              resetProposal(matchingAttr);
            }
          }
        }
      }
    }
    return autoReplacementsFound;
  }

  /**
   * Return <code>true</code> if the renderer string was already added as an auto-replacement action.
   */
  private static boolean containsRenderString(List proposalsXML, String possibleValue) {
  	boolean containsRenderString = false;

  	for(Object obj : proposalsXML) {
  		// Only ActionCompletionItem entries are compared. possibleValue is the receiver of equals,
  		// so it must not be null.
  		if(obj instanceof ActionCompletionItem && possibleValue.equals(((ActionCompletionItem)obj).getRenderString())) {
  			containsRenderString = true;
  			break;
  		}
  	}
  	
		return containsRenderString;
	}

	/**
   * Checks if the given attribute proposal can be added to CC list.
   * @param attrProposal prop to check.
   * @return <code>true</code> if the given attribute proposal can be added to CC list.
   */
  private static boolean isAvailable(AttributeProposal attrProposal) {
    return !attrProposal.isHidden();
  }

  /**
   * Reset the state of the completion item.
   * 
   * @param proposal The proposal to reset.
   */
  private static void resetProposal(CompletionItem proposal) {
    proposal.setPresentPosition(-3);
    proposal.setSelectable(false);
  }

  /**
   * Sort the list of proposals. 
   * First the proposals with present position 1, then the items of kind 6 ordered by descending start offset,
   * then the rest.
   * 
   * @param inlineNL The list of proposals to be sorted.
   */
  public static void sortInlineProposals(List inlineNL){
    List firstCase = new ArrayList(2);
    // The comparator never returns 0, so the TreeSet keeps every item, even ones with equal
    // offsets. Larger start offsets come first, e.g. offsets 5, 12, 8 give 12, 8, 5. Equal offsets
    // keep insertion order. Kind 6 items must be ExistingNodeCompletionItem or the cast fails.
    Set<InlineProposal> oneLineCase = new TreeSet<InlineProposal>(new Comparator<InlineProposal>() {
      @Override
      public int compare(InlineProposal a, InlineProposal b) {
        return ((ExistingNodeCompletionItem)a).getRange().getStartOffset() <= 
            ((ExistingNodeCompletionItem)b).getRange().getStartOffset() ? 1 : -1;
      }
    }); 
    
    for (Iterator iterator = inlineNL.iterator(); iterator.hasNext();) {
      // Every entry must implement InlineProposal.
      InlineProposal inlineProposal = (InlineProposal) iterator.next();
      // Kind is tested before present position, so a kind 6 item with position 1 goes into the
      // offset-ordered group.
      if (inlineProposal instanceof CompletionItem && ((CompletionItem)inlineProposal).getKind() == 6) {
        oneLineCase.add(inlineProposal);
        iterator.remove();
      } else if (inlineProposal.getPresentPosition() == 1) {
        firstCase.add(inlineProposal);
        iterator.remove();
      }
    }
    
    // Both groups are inserted at index 0, and firstCase is inserted last, so the final order is
    // firstCase, the kind 6 group, then the remaining items in their original order.
    inlineNL.addAll(0, oneLineCase);
    inlineNL.addAll(0, firstCase);
  }

  /**
   * Checks if the name is allowed according with the matcher.
   * @param matcher       the matcher to be used.
   * @param name          the name to match.
   * @param strict        strict matching, no XML name matching will be done.
   * @return              <code>true</code> if the name is allowed.
   */
  public static boolean isAllowedName(String[] matcher, String name, boolean strict) {
    // A null matcher lists no names: strict mode then returns false, and non-strict mode relies
    // only on XML name validity. name must not be null.
    boolean found = false;
    if(matcher != null) {
      // Try to find the name in the matcher list
      for (int i = 0; i < matcher.length; i++) {
        if(name.equals(matcher[i])) {
          found = true;
          break;
        }
      }
    }
    
    // In non-strict mode any valid XML name is accepted, even one missing from the matcher.
    if(!strict) {
      if(!found) {
        // Didn't found the name but we allow any XML name
        return BasicXmlUtil.isValidXMLName(name);
      }
    }
    return found;
  }

  /**
   * Removes element names from elements context.
   * It is used to remove namespace elements that are not accepted on editor namespaces.
   * @param filteredElementsContext The elements context.
   * @param elementNamespace The namespace to remove.
   * @return New context with removed namespaces elements, another instance from the given one.
   */
  public static WhatElementsCanGoHereContext removeNamespaceElements(
      WhatElementsCanGoHereContext filteredElementsContext, String elementNamespace) {
    // Filtering runs on the clone, which is what gets returned. The element stack is assumed
    // non-null, while previous siblings may be null.
    WhatElementsCanGoHereContext result = (WhatElementsCanGoHereContext)filteredElementsContext.clone();
    List stackElements = result.getElementStack();
    for (Iterator iterator = stackElements.iterator(); iterator.hasNext();) {
      ContextElement element = (ContextElement) iterator.next();
      if(matchesNamespace(element, elementNamespace)) {
        iterator.remove();
      }
    }
    // Remove from previous siblings context
    List previousSiblings = result.getPreviousSiblingElements();
    if(previousSiblings != null) {
      for (Iterator iterator = previousSiblings.iterator(); iterator.hasNext();) {
        ContextElement element = (ContextElement) iterator.next();
        if(matchesNamespace(element, elementNamespace)) {
          iterator.remove();
        }
      }
    }
    
    return result;
  }

  /**
   * Removes attributes values from the context.
   * It is used to remove namespace attributes that are not accepted on editor namespaces.
   * @param filteredAttributesContext The attributes values context.
   * @param namespace The namespace to remove.
   * @return New context with removed namespaces elements, another instance from the given one.
   */
  public static WhatAttributesCanGoHereContext removeNamespaceAttributes(
      WhatAttributesCanGoHereContext filteredAttributesContext, String namespace) {
    WhatAttributesCanGoHereContext clone = (WhatAttributesCanGoHereContext) filteredAttributesContext.clone();
    
    // When the parent element is itself in the namespace, nothing is filtered and the clone is
    // returned as is. The parent element must not be null.
    if(!matchesNamespace(clone.getParentElement(), namespace)) {
      List stackElements = clone.getElementStack();
      for (Iterator iterator = stackElements.iterator(); iterator.hasNext();) {
        ContextElement element = (ContextElement) iterator.next();
        if(matchesNamespace(element, namespace)) {
          iterator.remove();
        }
      }
    } else {
      logger.warn("Cannot filter parent element. The content will be returned unfiltered.");
    }

    return clone;
  }

  /**
   * Removes the possible values from context values.
   * It is used to remove namespace values that are not accepted on editor namespaces.
   * @param filteredValuesContext The possible values context.
   * @param namespace The namespace to remove.
   * @return New context with removed namespaces elements, another instance from the given one.
   */
  public static WhatPossibleValuesHasAttributeContext removeNamespaceValues(
      WhatPossibleValuesHasAttributeContext filteredValuesContext, String namespace) {
    // Same rule as for attributes, but without a warning; previous siblings are not filtered here.
    WhatPossibleValuesHasAttributeContext clone = (WhatPossibleValuesHasAttributeContext) filteredValuesContext.clone();
    
    if(!matchesNamespace(clone.getParentElement(), namespace)) {
      List stackElements = clone.getElementStack();
      for (Iterator iterator = stackElements.iterator(); iterator.hasNext();) {
        ContextElement element = (ContextElement) iterator.next();
        if(matchesNamespace(element, namespace)) {
          iterator.remove();
        }
      }
    }
    return clone;
  }

  /**
   * Check if the context element matches the namespace.
   * @param contextElement Context element.
   * @param namespace Namespace to filter by.
   * @return <code>true</code>If they match.
   */
  private static boolean matchesNamespace(ContextElement contextElement, String namespace) {
    // contextElement must not be null. Namespace equality is decided by
    // Equaler.verifyNamespaceEquals.
    return Equaler.verifyNamespaceEquals(contextElement.getNamespace(), namespace);
  }
}
