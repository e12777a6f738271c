package ro.dalvetec.ecss.component.editor.values;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.xml.namespace.QName;

import ro.dalvetec.contentcompletion.xml.CIGroupValue;
import ro.dalvetec.contentcompletion.xml.CIValue;
import ro.dalvetec.ecss.conditions.ConditionDescriptor;
import ro.dalvetec.ecss.conditions.ConditionsDocumentListener;
import ro.dalvetec.ecss.conditions.ui.ConditionStyle;
import ro.dalvetec.ecss.extensions.api.AuthorDocumentController;
import ro.dalvetec.ecss.extensions.api.editor.LazyValue;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;

/**
 * Conditional completion values.
 *
 */
public class ConditionalCompletionValues extends CompletionValues {
  /**
   * The condition context.
   */
  private ConditionDescriptor conditionContext;
  /**
   * The cached values.
   */
  private List<CIValue> cachedValues = null;
  /**
   * Condition evaluator.
   */
  private ConditionsDocumentListener conditionEvaluator;

  /**
   * Constructor. 
   * @param conditionContext The condition context.
   * @param conditionEvaluator The condition evaluator.
   * @param controller The controller.
   * @param values The values.
   * @param element The element.
   * @param name The name.
   * @param annotations The annotations.
   */
  public ConditionalCompletionValues(ConditionDescriptor conditionContext, 
      ConditionsDocumentListener conditionEvaluator, 
      AuthorDocumentController controller, 
      Map<String, Object> values, 
      AuthorElement element, 
      QName name, LazyValue<List<String>> annotations) {
    super(controller, values, element, name, annotations);
    this.conditionContext = conditionContext;
    this.conditionEvaluator = conditionEvaluator;
  }
  
  @Override
  public List<CIValue> getValues() {
    // The returned list is the cached one from loading, so the additions below persist. Later
    // calls find those values present and add nothing again.
    List<CIValue> values = super.getValues();
    // ensure that all values are added to the auto complete list.
    // if something is there already then it will be in the work set.
    TreeSet<String> workSet = conditionContext.getSortedValues();
    Map<String, Set<String>> groupWorkSet = conditionContext.copyGroupValues();
    // remove all values from the work set that are present
    if( values != null ) {
      for( int i = 0; i < values.size(); ++i ) {
        CIValue ciValue = values.get( i );
        // Grouped values are removed only from their own group's set. Their text does not remove a
        // same-named ungrouped value.
        if( ciValue instanceof CIGroupValue) {
          // this is a value in a group, so remove from group working set.
          String groupName = ((CIGroupValue)ciValue).getGroupName();
          if( groupWorkSet.containsKey( groupName ) ) {
            Set<String> groupSet = groupWorkSet.get( groupName );
            groupSet.remove( ciValue.getValue() );
            // Emptied groups are dropped so that no group is iterated without values.
            if( groupSet.isEmpty() ) {
              groupWorkSet.remove( groupName );
            }
          }
        }
        else {
          workSet.remove( ciValue.getValue() );
        }
      }
    }

    // now put whatever is left in the work set into the auto complete list.
    Iterator<String> it = workSet.iterator();
    while( it.hasNext() ) {
      String value = it.next();
      if (values == null) {
        values = new ArrayList<CIValue>(3);
      }
      values.add( new CIValue( value ) );
    }

    it = groupWorkSet.keySet().iterator();
    while( it.hasNext() ) {
      String groupName = it.next();
      Set<String> groupValues = groupWorkSet.get( groupName );
      Iterator<String> gvit = groupValues.iterator();
      while( gvit.hasNext() ) {
        String gvalue = gvit.next();
        if (values == null) {
          values = new ArrayList<CIValue>(3);
        }
        values.add( new CIGroupValue( gvalue, 0, groupName ) );
      }
    }
    // The condition results are computed against this list, so the two stay aligned by index.
    cachedValues = values;
    return values;
  }
  
  /**
   * Get the condition results.
   * @return The condition results.
   */
  public List<ConditionStyle> getConditionResults(){
    List<ConditionStyle> results = null;
    // Results reflect the last getValues call. If it has not run yet, it runs now.
    if(cachedValues == null) {
      cachedValues = getValues();
    }
    if (!cachedValues.isEmpty()) {
      // get the attribute name from the condition context.
      boolean valuesAdded = false;
      String anAttributeName = conditionContext.getAttributeName();
      String aDocType = conditionContext.getDocumentTypePattern();
      results = new ArrayList<ConditionStyle>();

      for( CIValue value : cachedValues) {
        ConditionStyle condResult;
        condResult = conditionEvaluator.getValueStyle(anAttributeName, aDocType, value);
        valuesAdded = valuesAdded || (condResult != null);
        // Entries stay parallel to the values by index, so a value without a style adds a null.
        results.add(condResult);
      }
      // Null is returned when no value has a style, as it is when there are no values.
      if (!valuesAdded) {
        results = null;
      }
    }

    return results;
  }
}
