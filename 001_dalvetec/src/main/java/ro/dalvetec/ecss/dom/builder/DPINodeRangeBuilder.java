package ro.dalvetec.ecss.dom.builder;

/**
 * The dpi node range builder.
 */
public interface DPINodeRangeBuilder {
  /**
   * Close.
   */
  void close();
}
