package ro.dalvetec.ecss.extensions.api;

import ro.dalvetec.ecss.extensions.api.webapp.cc.ContentCompletionSortPriorityAssigner;

/**
 * The webapp extensions provider.
 */
public interface WebappExtensionsProvider {
  /**
   * Gets the sort priority assigner.
   */
  ContentCompletionSortPriorityAssigner getSortPriorityAssigner();
}
