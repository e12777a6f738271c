package ro.dalvetec.xml.transformer.xquery;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.xml.transform.Result;
import javax.xml.transform.Transformer;
import javax.xml.transform.stream.StreamResult;

import net.sf.saxon.om.Item;
import net.sf.saxon.om.NodeInfo;
import net.sf.saxon.om.SequenceIterator;
import net.sf.saxon.query.QueryResult;
import net.sf.saxon.trans.UncheckedXPathException;
import net.sf.saxon.trans.XPathException;

import ro.dalvetec.db.nxd.result.SequenceResult;
import ro.dalvetec.db.nxd.result.XQueryExecutionException;

/**
 * Presents the result of an XQuery as a sequence: each item goes to the {@link SequenceResult}
 * as text, the nodes serialized with the query's output properties. An error while the sequence
 * is read ends it and is kept; an empty sequence is an issue too.
 */
class SequencePreviewStrategy {

  /** The transformer that ran the query: its output properties serialize the nodes. */
  private final Transformer transformer;

  /** The items of the result. */
  private final SequenceIterator iterator;

  /** The errors met while reading the sequence. */
  private final List<Exception> exceptions = new ArrayList<Exception>();

  /** The number of items presented. */
  private int count;

  /**
   * @param transformer The transformer that ran the query.
   * @param iterator The items of the result.
   */
  SequencePreviewStrategy(Transformer transformer, SequenceIterator iterator) {
    this.transformer = transformer;
    this.iterator = iterator;
  }

  /**
   * Hands the items to the result, until the sequence ends or an error is met.
   *
   * @param result The result, a {@link SequenceResult}.
   */
  void present(Result result) {
    SequenceResult sequenceResult = (SequenceResult) result;
    try {
      Item item;
      while ((item = iterator.next()) != null) {
        sequenceResult.addItem(toText(item));
        count++;
      }
    } catch (XPathException e) {
      exceptions.add(new XQueryExecutionException(e));
    } catch (UncheckedXPathException e) {
      exceptions.add(new XQueryExecutionException(e.getXPathException()));
    } finally {
      iterator.close();
    }
  }

  /**
   * @param item An item.
   * @return The node serialized (with no XML declaration), or the string value of an atomic item.
   * @throws XPathException When the node can't be serialized.
   */
  private String toText(Item item) throws XPathException {
    if (item instanceof NodeInfo) {
      Properties properties = new Properties();
      properties.putAll(transformer.getOutputProperties());
      // An item is a fragment of the sequence, not a document.
      properties.setProperty("omit-xml-declaration", "yes");
      StringWriter writer = new StringWriter();
      QueryResult.serialize((NodeInfo) item, new StreamResult(writer), properties);
      return writer.toString();
    }
    return item.getStringValue();
  }

  /**
   * @return <code>true</code> when the sequence was empty or could not be read to its end.
   */
  boolean hasIssues() {
    return count == 0 || !exceptions.isEmpty();
  }

  /**
   * @return The errors met while reading the sequence, each an {@link XQueryExecutionException}.
   */
  List<Exception> getExceptions() {
    return exceptions;
  }
}
