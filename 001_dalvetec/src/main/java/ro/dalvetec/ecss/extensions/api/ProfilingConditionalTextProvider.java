package ro.dalvetec.ecss.extensions.api;

import ro.dalvetec.ecss.extensions.api.node.AuthorElement;

/**
 * The profiling conditional text provider.
 */
public interface ProfilingConditionalTextProvider {
  /**
   * Gives the XML fragment that wraps a range of the document in a profiled element.
   *
   * @param startOffset The offset the range starts at.
   * @param endOffset The offset the range ends at.
   * @param authorAccess The access to the document.
   * @return The XML fragment.
   */
  String getXMLFragmentForContentProfiling(int startOffset, int endOffset, AuthorAccess authorAccess);

  /**
   * Should add profiling directly on element.
   */
  boolean shouldAddProfilingDirectlyOnElement(AuthorElement authorElement);
}
