package ro.dalvetec.ecss.extensions.api;

import ro.dalvetec.ecss.extensions.api.node.AuthorElement;

/**
 * The profiling conditional text provider.
 */
public interface ProfilingConditionalTextProvider {
  /**
   * Gets the xml fragment for content profiling.
   */
  String getXMLFragmentForContentProfiling(int value, int value2, AuthorAccess authorAccess);

  /**
   * Should add profiling directly on element.
   */
  boolean shouldAddProfilingDirectlyOnElement(AuthorElement authorElement);
}
