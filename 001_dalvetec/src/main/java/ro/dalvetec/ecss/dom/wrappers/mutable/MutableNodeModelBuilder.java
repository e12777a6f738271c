package ro.dalvetec.ecss.dom.wrappers.mutable;

import javax.xml.transform.Source;

import net.sf.saxon.Configuration;
import net.sf.saxon.query.DynamicQueryContext;
import net.sf.saxon.trans.XPathException;

/**
 * Gives the queries the content of the author documents.
 */
public class MutableNodeModelBuilder {
  /**
   * Makes the document of an author source the context item of a query.
   *
   * @param authorSource The source of the author document.
   * @param configuration The configuration of the query.
   * @param queryContext The dynamic context of the query.
   * @throws XPathException When the source cannot be read.
   */
  public static void initializeQueryContext(AuthorSource authorSource, Configuration configuration,
      DynamicQueryContext queryContext) throws XPathException {
    if (!(authorSource instanceof Source)) {
      throw new XPathException("Not a source: " + authorSource);
    }
    queryContext.setContextItem(configuration.buildDocumentTree((Source) authorSource).getRootNode());
  }
}
