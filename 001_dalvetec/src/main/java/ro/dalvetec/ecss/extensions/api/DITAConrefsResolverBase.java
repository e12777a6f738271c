package ro.dalvetec.ecss.extensions.api;

/**
 * The dita conrefs resolver base.
 */
public interface DITAConrefsResolverBase {
  /**
   * Sets the resolve keyrefs to meta content as conrefs.
   */
  void setResolveKeyrefsToMetaContentAsConrefs(boolean flag);
}
