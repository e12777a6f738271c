package ro.dalvetec.ecss.extensions.api.webapp.cc;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.contentcompletion.xml.WhatElementsCanGoHereContext;

/**
 * Listener interface that can be implemented by clients of the Web Author API 
 * to listen to out-of-split proposed items. This elements are sorted using a priority. This listener
 * allows for a change of priority of out of split proposed items.
 * 
 * 
 */
@API(type=APIType.EXTENDABLE, src=SourceType.PUBLIC)
public interface ContentCompletionSortPriorityAssigner {
  /**
   * Get the imposed sort priority for the given element.
   * 
   * @param context The context for what elements can go here.
   * @param itemProxy The item proposed.
   * @return The priority.
   */
  public int getImposedSortPriority(WhatElementsCanGoHereContext context, CCItemProxy itemProxy);
}
