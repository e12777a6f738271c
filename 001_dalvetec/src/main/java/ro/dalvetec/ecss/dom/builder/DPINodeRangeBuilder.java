package ro.dalvetec.ecss.dom.builder;

import ro.dalvetec.document.DocumentPositionedInfo;

/**
 * The dpi node range builder.
 */
public class DPINodeRangeBuilder {
  /**
   * Close.
   */
  public void close() {
  }

  /**
   * Gets the interval.
   */
  public int[] getInterval(DocumentPositionedInfo documentPositionedInfo) {
    return null;
  }

  /**
   * Gets the nodes.
   */
  public Object[] getNodes(DocumentPositionedInfo documentPositionedInfo) {
    return null;
  }
}
