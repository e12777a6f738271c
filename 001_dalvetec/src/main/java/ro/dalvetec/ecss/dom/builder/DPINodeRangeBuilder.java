package ro.dalvetec.ecss.dom.builder;

import ro.dalvetec.document.DocumentPositionedInfo;

/**
 * The dpi node range builder.
 */
public interface DPINodeRangeBuilder {
  /**
   * Close.
   */
  void close();

  /**
   * Gets the interval.
   */
  int[] getInterval(DocumentPositionedInfo documentPositionedInfo);

  /**
   * Gets the nodes.
   */
  Object[] getNodes(DocumentPositionedInfo documentPositionedInfo);
}
