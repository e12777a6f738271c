package ro.dalvetec.ecss.dom.wrappers.mutable;

import net.sf.saxon.Configuration;
import net.sf.saxon.query.DynamicQueryContext;

/**
 * The mutable node model builder.
 */
public class MutableNodeModelBuilder {
  /**
   * Initialize query context.
   */
  public static void initializeQueryContext(AuthorSource authorSource, Configuration configuration, DynamicQueryContext dynamicQueryContext) {
  }
}
