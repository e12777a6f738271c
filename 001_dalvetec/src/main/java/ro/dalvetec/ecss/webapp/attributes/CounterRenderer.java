/*
 * Marks elements that lie entirely inside a tracked deletion or insertion by adding a data
 * attribute, using the change-tracking highlights taken from the layout context;
 * processing-instruction nodes are left untouched.
 */
package ro.dalvetec.ecss.webapp.attributes;

import java.util.List;
import java.util.Map;

import ro.dalvetec.ecss.changetracking.ChangeTrackingHighlights;
import ro.dalvetec.ecss.dom.ProcessingInstructionNode;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.highlights.LayoutContext;
import ro.dalvetec.ecss.highlights.Range;

public class CounterRenderer implements AttributeContributor {

  private final ChangeTrackingHighlights changesTracking;

  public CounterRenderer(LayoutContext layoutContext) {
    changesTracking = layoutContext.getTrackChanges();
  }
  
  @Override
  public void decorateElement(AuthorElement element, Map<String, String> htmlAttributes, List<String> classes) {
    Range lc = changesTracking.getHighlightAt(element.getStartOffset());

    if (lc != null) {
      
      // The highlight found at the element's start must reach at least the element's end offset,
      // so only fully covered elements are marked. For an element spanning 10 to 20, a highlight
      // ending at 25 qualifies, while one ending at 15 adds nothing.
      if(lc.getEndOffset() >= element.getEndOffset()) {
        if (lc.getType() == AuthorPersistentHighlight.PersistentHighlightType.CHANGE_DELETE) {
          // the element is deleted
          htmlAttributes.put("data-deleted", "true");
          
        } else if (lc.getType() == AuthorPersistentHighlight.PersistentHighlightType.CHANGE_INSERT) {
          htmlAttributes.put("data-inserted", "true");
        }
      }
    }
  }
  
  @Override
  public void decorateNode(ProcessingInstructionNode node,
      Map<String, String> htmlAttributes, List<String> classes) {
    // do nothing
  }

}
