package ro.dalvetec.ecss.conditions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.ecss.component.BasicEditorComp;
import ro.dalvetec.ecss.document.AuthorDocumentControllerImpl;
import ro.dalvetec.ecss.dom.CharacterDataNode;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.extensions.AuthorAccessImpl;
import ro.dalvetec.ecss.extensions.api.AuthorAccess;
import ro.dalvetec.ecss.extensions.api.ProfilingConditionalTextProvider;
import ro.dalvetec.ecss.extensions.api.node.AttrValue;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentFragment;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.exml.ApplicationContext;
import ro.dalvetec.exml.editor.xmleditor.ContentCompletionHandler;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;

/**
 * This class is responsible for computing and applying profiling attributes
 * values.
 */
public class ProfilingAttributesEditor {
  /**
   * The translator.
   */
  protected static final Translator translator = I18nSupport.getTranslator();
  /**
   * The logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(ProfilingAttributesEditor.class.getName());
  
  /**
   * Private constructor.
   */
  private ProfilingAttributesEditor(){
  }
  
  /**
   * Apply profiling on elements.
   * 
   * @param editor Content completion handler.
   * @param controller Author document controller.
   * @param conditionalTextProvider Conditional text provider.
   * @param authorAccess Author access.
   * @param elements Author elements.
   * @param selectionIntervals Selection intervals.
   * @param cr Handler that builds the attributes to apply.
   * @throws ConditionException When a selection is partially inside a PI, CDATA or comment.
   */
  public static void applyProfiling(ContentCompletionHandler editor, 
      AuthorDocumentControllerImpl controller, 
      ProfilingConditionalTextProvider conditionalTextProvider,
      AuthorAccess authorAccess,
      List<AuthorElement> elements, 
      List<int[]> selectionIntervals, 
      ConditionConflictResolver cr) throws ConditionException {
    // Holds the available fragments.
    Map<int[], String> fragmentsMap = new LinkedHashMap<int[], String>();
    // Collect fragments from selection
    collectFragments(selectionIntervals, conditionalTextProvider, authorAccess, controller, fragmentsMap);
    // Collect fragments for the elements that should not be profiled directly
    collectIndirectFragments(elements, conditionalTextProvider, authorAccess, fragmentsMap);
    // Proceeds when something is left to profile: a collected fragment or an element that still
    // takes attributes directly. Both are checked after collection because
    // collectIndirectFragments may have moved every element out of the list and into fragmentsMap.
    if (fragmentsMap.size() > 0 || (elements != null && !elements.isEmpty())) {
      // Can be null when the first selection offset is rejected by the controller; it is passed on
      // as is.
      final KeyReferences keyRT =  createSelectionTarget(controller, elements, selectionIntervals);
      final List<ProfileConditionInfoPO> conditions = ProfileConditions.getConflictingConditions(
          controller.getDocumentNode(), keyRT, editor, cr, true);
      
      // A null list ends the operation without edits and without the error message.
      if (conditions != null) {
        ProfilingConditionsStyler profilingConditionsStyler = null;
        if(authorAccess instanceof AuthorAccessImpl) {
          final BasicEditorComp editorComp = (BasicEditorComp) ((AuthorAccessImpl) authorAccess).getEditorComponent();
          if(editorComp != null){
            profilingConditionsStyler = editorComp.getProfilingConditionsStyler();
          }
        }
        // The flag is true only for a mixed case: fragments to wrap and elements profiled
        // directly.
        Map<String, String> attributes = cr.buildAttributes(editor, 
            new ConditionsProvider() {
              // Starts from the list computed above with includeAll true, so calls with isShow
              // false reuse it without recomputing.
              private List<ProfileConditionInfoPO> cachedConditions = conditions;
              
              @Override
              public List<ProfileConditionInfoPO> getConditions(boolean isShow, boolean includeAll) {
                // Recomputes with the caller's includeAll and replaces the cache, so later calls
                // with isShow false return this latest list.
                if(isShow){
                  cachedConditions = 
                      ProfileConditions.getConflictingConditions(
                          controller.getDocumentNode(), keyRT, editor, 
                              cr, includeAll);
                }
                return cachedConditions;
              }
            }, elements, !fragmentsMap.isEmpty() && elements != null && !elements.isEmpty(), profilingConditionsStyler);
        // A null or empty attributes map makes applyEdits do nothing.
        applyEdits(controller, attributes, elements, fragmentsMap);
      }

    } else {
      // Reached when no interval produced a fragment and no element remains.
      ApplicationContext.getInstance().showErrorMessage(translator.getString("Conditional_cannot_edit_selection"));
    }
  }

  /**
   * Creates the key references target for the first element or, if there are no elements,
   * for the node at the start of the first selection interval.
   * @param controller Author document controller.
   * @param elements Author elements.
   * @param selection Selection intervals.
   * 
   * @return KeyReferences object
   */
  static KeyReferences createSelectionTarget(AuthorDocumentControllerImpl controller, List<AuthorElement> elements, List<int[]> selection) {
    // Elements take precedence over the selection. The result is null when both are empty or the
    // offset is invalid.
    KeyReferenceCollector collector = null;
    if (elements != null && !elements.isEmpty()) {
      collector = new KeyReferenceCollector(elements.get(0));
    } else if(selection != null && !selection.isEmpty()) {
      int[] startInterval = selection.get(0);
      try {
        // Only the start of the first interval is used; the other intervals do not affect the
        // target.
        ContainerNode node = controller.getNodeAtOffset(startInterval[0]);
        collector = new KeyReferenceCollector(node);
      } catch (BadLocationException e) {
        // A bad offset leaves the collector null instead of failing the operation.
        logger.debug(e.getMessage(), e);
      }
    }
    return collector;
  }

  /**
   * Collect the fragments for all the selection intervals.
   * 
   * @param selectionIntervals Selected intervals.
   * @param conditionalTextProvider Conditional text provider.
   * @param authorAccess Author access.
   * @param controller Author document controller.
   * @param fragmentsMap (OUT) Map holding the fragments.
   * @throws ConditionException When a selection is partially inside a PI, CDATA or comment.
   */
  private static void collectFragments(
      List<int[]> selectionIntervals, 
      ProfilingConditionalTextProvider conditionalTextProvider, 
      AuthorAccess authorAccess,
      AuthorDocumentControllerImpl controller, 
      Map<int[], String> fragmentsMap) throws ConditionException {
    if (selectionIntervals != null && !selectionIntervals.isEmpty() 
        && conditionalTextProvider != null && authorAccess != null) {
      // Walks intervals last to first, and the LinkedHashMap keeps that order for insertFragments.
      // For intervals in document order, wrapping later ones first keeps the offsets of earlier
      // ones valid.
      for (int i = selectionIntervals.size() - 1; i >= 0; i--) {
        int[] selection = selectionIntervals.get(i);
        
        // One interval partly inside protected content aborts the whole operation before any
        // document edit.
        if(isInsideProtectedContent(selection, controller)){
          throw new ConditionException(ConditionException.Reason.PROFILE_CONTENT_INSIDE_PI_CDATA_COMMENT);
        }
        
        String fragment = conditionalTextProvider.getXMLFragmentForContentProfiling(selection[0], selection[1], authorAccess);
        // Intervals for which the provider returns no fragment are skipped silently.
        if (fragment != null) {
          fragmentsMap.put(selection, fragment);
        }
      }
    }
  }
  
  /**
   * Collect fragments for the elements on which the profiling attributes should not be added directly.
   * Such elements are removed from the given list.
   * @param elements Author elements.
   * @param conditionalTextProvider Conditional text provider.
   * @param authorAccess Author access.
   * @param fragmentsMap Map holding the fragments.
   */
  private static void collectIndirectFragments(List<AuthorElement> elements, 
      ProfilingConditionalTextProvider conditionalTextProvider,
      AuthorAccess authorAccess,
      Map<int[], String> fragmentsMap) {
    if (conditionalTextProvider != null && elements != null) {
      // Iterates a copy while removing from the caller's list. Going backward keeps index i
      // pointing at the same element in both lists.
      List<AuthorElement> copy = new ArrayList<AuthorElement>(elements);
      for (int i = copy.size() - 1; i >= 0; i--) {
        AuthorElement elem = copy.get(i);
        if (!conditionalTextProvider.shouldAddProfilingDirectlyOnElement(elem)) {
          // The element is removed even when no fragment is produced below, so it is then neither
          // profiled directly nor wrapped.
          elements.remove(i);
          // The element's content only, excluding its start and end markers. An element at offsets
          // 10..20 gives 11..19.
          int[] interval = new int[] {elem.getStartOffset() + 1, elem.getEndOffset() - 1};
          String fragment = conditionalTextProvider.getXMLFragmentForContentProfiling(interval[0], interval[1], authorAccess);
          if(fragment != null) {
            fragmentsMap.put(interval, fragment);
          }
        }
      }
    }
  }

  /**
   * Apply edits in document.
   * @param controller Author document controller.
   * @param attributes Attributes to be applied.
   * @param elements Elements on which the attributes should be applied.
   * @param fragmentsMap Fragments.
   */
  private static void applyEdits(AuthorDocumentControllerImpl controller, 
      Map<String, String> attributes, List<AuthorElement> elements,
      Map<int[], String> fragmentsMap) {
    if (attributes != null && attributes.size() > 0) {
      try {
        // All wrappings and attribute changes form one compound edit. The finally block closes it
        // even when an edit throws.
        controller.beginCompoundEdit();
        final Collection<String> values = attributes.values();
        // Fragments are wrapped only if at least one value is non-null. With removals only, there
        // is nothing to add on a new wrapper.
        boolean hasValue = false;
        for (String value : values) {
          if (value != null) {
            hasValue = true;
            break;
          }
        }
        if(hasValue) {
          insertFragments(controller, attributes, fragmentsMap);
        }
        // Direct elements are processed even when every value is null, which removes their
        // existing attributes.
        if (elements != null) {
          for (AuthorElement element: elements) {
            applyAttributes(controller, attributes, element, true);
          }
        }
      } finally {
        controller.endCompoundEdit();
      }
    }
  }
  
  /**
   * Insert selected fragments (compute / edit attributes for the wrapping element)
   * @param controller Author document controller.
   * @param attributes Attributes to be applied.
   * @param fragmentsMap Held fragments.
   */
  private static void insertFragments(
      AuthorDocumentControllerImpl controller, Map<String, String> attributes, Map<int[], String> fragmentsMap) {
    // Insertion order: selection intervals last to first, then indirect elements last to first.
    final Set<int[]> keys = fragmentsMap.keySet();
    for (int[] key : keys) {
      String fragmentToInsert = fragmentsMap.get(key);
      if (fragmentToInsert != null) {
        try {
          AuthorDocumentFragment fragment = controller.createFragmentInContext(fragmentToInsert, key[0]);
          List<AuthorNode> contentNodes = fragment.getContentNodes();
          if (contentNodes != null && !contentNodes.isEmpty()) {
            AuthorNode firstNode = contentNodes.get(0);
            if (firstNode instanceof AuthorElement) {
              // Only the first content node gets the attributes. It is changed directly because
              // the fragment is not yet in the document.
              applyAttributes(controller, attributes, (AuthorElement) firstNode, false);
            }
          }
          controller.surroundInFragment(fragment, key[0], key[1]);
        } catch (Exception e) {
          logger.error("Exception on Edit Profiling Attributes:", e);
        }
      }
    }
  }

  /**
   * Apply attributes on element.
   * @param controller Author document controller.
   * @param attributes Attributes to be applied on element.
   * @param element Element.
   * @param throughController <code>true</code> to change the attributes through the controller,
   * <code>false</code> to change them directly on the element.
   */
  public static void applyAttributes(AuthorDocumentControllerImpl controller, Map<String, String> attributes, 
      AuthorElement element, boolean throughController) {
    // A null value removes the attribute. A value equal to the existing raw value is skipped, so
    // no redundant change is made.
    for (String attrQName : attributes.keySet()) {
      String newAttrValue = attributes.get(attrQName);
      AttrValue existingAttr = element.getAttribute(attrQName);
      String existingValue = null;
      if (existingAttr != null) {
        existingValue = existingAttr.getRawValue();
      }
      if (newAttrValue == null) {
        if (existingValue != null) {
          if(throughController){
            controller.removeAttribute(attrQName, element);
          }else{
            element.removeAttribute(attrQName);
          }
        }
      } else if(!newAttrValue.equals(existingValue)){
        if(throughController){
          controller.setAttribute(attrQName, new AttrValue(newAttrValue), element);
        }else{
          element.setAttribute(attrQName, new AttrValue(newAttrValue));
        }
      }
    }
  }
  
  
  /**
   * Checks if the selection or a part of it falls into a PI, CDATA, or 
   * a comment section which is not completely selected 
   *  
   * @param interval The selection interval.
   * @param controller The controller.
   * @return true if the selection is inside a PI, CDATA or Comment  
   */
  private static boolean isInsideProtectedContent(int[] interval, AuthorDocumentControllerImpl controller){
      // The start offset counts as inside only when strictly after the node start, so a selection
      // beginning exactly at such a node is allowed.
      boolean result = false;
      AuthorNode node;
        // An offset the controller rejects ends the check with false.
        try {
          node = controller.getNodeAtOffset(interval[0]);
          if(node != null && (node.getType() == CharacterDataNode.NODE_TYPE_CDATA 
                               || node.getType() == AuthorNode.NODE_TYPE_COMMENT
                                || node.getType() == AuthorNode.NODE_TYPE_PI)
                                    && interval[0] > node.getStartOffset()){
                result = true;
          }
           if(!result){
             // The end is checked only if the start passed. An end strictly before the node end
             // means the selection ends inside it.
             node = controller.getNodeAtOffset(interval[1]);
             if(node != null && (node.getType() == CharacterDataNode.NODE_TYPE_CDATA 
                               || node.getType() == AuthorNode.NODE_TYPE_COMMENT
                                || node.getType() == AuthorNode.NODE_TYPE_PI)
                                   && interval[1] < node.getEndOffset()){
                result = true;
              }
           }
          
        } catch (BadLocationException e) {
        } 
        
      return result;
  }
}
