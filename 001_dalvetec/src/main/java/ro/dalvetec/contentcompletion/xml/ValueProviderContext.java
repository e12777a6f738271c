package ro.dalvetec.contentcompletion.xml;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import ro.dalvetec.basic.util.Equaler;

/**
 * Provide values from a sequence of ValueProviders, followed by the values
 * of a default value provider.
 */
public abstract class ValueProviderContext extends ContextHelper {

  /**
   * The list of attribute value suggesting value providers that are 
   * consulted when a request to show value of an attribute is issued.
   */
  private List<ValueProvider> valueProviders;
  
  /**
   * Default value provider.
   */
  private DefaultValueProvider defaultProvider = null;

  /**
   * If <code>true</code> the default value provider is not consulted.
   */
  protected boolean defaultsDisabled = false;
  
  /**
   * Used by subclasses to initialize this instance.
   */
  protected ValueProviderContext() {
    // Created here so it is never null in collectValues.
    defaultProvider = new DefaultValueProvider();
  }
  
  /**
   * Add a ValueProvider implementation.
   * 
   * @param valueProvider The new ValueProvider implementation.
   */
  public void addValueProvider(ValueProvider valueProvider) {
    // Created on first add; getValueProviders returns null until then.
    if (valueProviders == null) {
      valueProviders = new ArrayList<ValueProvider>();
    }
    valueProviders.add(valueProvider);
  }
  
  /**
   * Collect possible attribute values
   * 
   * @param context The context where to get values further.
   * @param possibleValuesToReturn What client ask to obtain.
   * @param possibleValuesSingleton The list of values that need to be pointed out
   * as the only values that can be used at the moment.
   */
  protected void collectPossibleValues(
        WhatPossibleValuesHasAttributeContext context, 
        List<CIValue> possibleValuesToReturn,
        List<CIValue> possibleValuesSingleton) {
    // Defaults are wanted only when the caller passes an empty list. Values already in the list
    // suppress them, and a null list collects nothing.
    boolean returnEmptyResult = possibleValuesToReturn != null && possibleValuesToReturn.isEmpty();
    collectValues(context, possibleValuesToReturn, possibleValuesSingleton, returnEmptyResult);
  }

  /**
   * Generic method to collect elem/attr values.
   * 
   * @param context The context where to get values further.
   * @param valuesToReturn What client ask to obtain. 
   * @param singletonValues The list of values that need to be pointed out
   * as the only values that can be used at the moment.
   * @param returnEmptyResult Flag indicating if the default values should also be added.
   */
  protected void collectValues(
        WhatPossibleValuesHasAttributeContext context, 
        List<CIValue> valuesToReturn,
        List<CIValue> singletonValues,
        boolean returnEmptyResult) {
    //first ask the registered value providers
    if (valueProviders != null && valuesToReturn != null) {
      Iterator<ValueProvider> it = valueProviders.iterator();
      while (it.hasNext()) {
        ValueProvider valueProvider = it.next();

        //pass the current values to the provider
        if (singletonValues != null) {
          // Each provider gets the singleton values before it is asked, and only when they are
          // non-null.
          valueProvider.setCurrentValues(singletonValues, context);
        }
        
        CIValue[] errs = null;
        errs = valueProvider.getValues(context); 
        if (errs != null) {
          //duplicates are not checked here
          List<CIValue> err = Arrays.asList(errs);
          valuesToReturn.addAll(err);
        }
      }
    }
    
    //then add the default values, unless disabled
    if (!defaultsDisabled && valuesToReturn != null && returnEmptyResult) {
      CIValue[] errs = defaultProvider.getValues(context); 
      if (errs != null) {
        valuesToReturn.addAll(Arrays.asList(errs));
      }
    }
  }
  
  /**
   * Disables/enables the possibility to propose default values.
   * 
   * @param disabled If <code>true</code> default values are not suggested.
   */
  public void setDefaultsDisabled(boolean disabled) {
    this.defaultsDisabled = disabled;
  }
  
  /**
   * @see ro.dalvetec.contentcompletion.xml.ContextHelper#isExtensible()
   */
  @Override
  public boolean isExtensible() {
    return false;
  }
  
  /**
   * Merge the values.
   * 
   * Note: Values from <code>to</code> replace the values from <code>from</code>
   * that have the same value.
   * 
   * @param from List of values to add.
   * @param to Where to add the values.
   */
  protected List<CIValue> mergeValues(List<CIValue> from, List<CIValue> to) {
    // Always a new list, empty when both inputs are null. Surviving entries of from come first,
    // then all of to.
    List<CIValue> values = new ArrayList<CIValue>();

    if(from != null) {
      values.addAll(from);
    }

    if(to != null) {
      /* remove from values the duplicates */
      for (int i = values.size() - 1;i >= 0;i--) {
        String name = values.get(i).getValue();
        for (int j = 0; j < to.size(); j++) {
          if (Equaler.verifyEquals(name, to.get(j).getValue())) {
            values.remove(i);
            break;
          }
        }
      }

      values.addAll(to);
    } 

    return values;
  }

  /**
   * @return The registered value providers, may be null.
   */
  public List<ValueProvider> getValueProviders(){
    return valueProviders;
  }
}
