package ro.dalvetec.db.nxd.exist;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import javax.xml.transform.Result;
import javax.xml.transform.TransformerException;
import javax.xml.transform.stream.StreamResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xmldb.api.base.ResourceSet;
import org.xmldb.api.base.XMLDBException;

import ro.dalvetec.db.nxd.result.NXDResultSet;
import ro.dalvetec.db.nxd.result.XQueryExecutionException;

/**
 * The result of an XQuery run through the XML:DB API: the resources of its resource set, each an
 * item serialized by the server.
 */
public class XmlDbResultSet implements NXDResultSet {

  /** Logger for logging. */
  private static final Logger logger = LoggerFactory.getLogger(XmlDbResultSet.class.getName());

  /** The resources of the result. */
  private final ResourceSet resources;

  /** The number of items. */
  private final long size;

  /** The index of the current item, -1 before the first. */
  private long current = -1;

  /** <code>true</code> when {@link #writeTo(Result)} puts each item on a line of its own. */
  private boolean separateItems = true;

  /**
   * Constructor.
   *
   * @param resources The resources of the result.
   * @throws XQueryExecutionException The size of the result cannot be read.
   */
  public XmlDbResultSet(ResourceSet resources) throws XQueryExecutionException {
    this.resources = resources;
    try {
      this.size = resources.getSize();
    } catch (XMLDBException e) {
      throw new XQueryExecutionException(e);
    }
  }

  /**
   * @see ro.dalvetec.db.nxd.result.NXDResultSet#next()
   */
  @Override
  public boolean next() {
    if (current + 1 < size) {
      current++;
      return true;
    }
    return false;
  }

  /**
   * @see ro.dalvetec.db.nxd.result.NXDResultSet#getItem()
   */
  @Override
  public String getItem() throws XQueryExecutionException {
    try {
      Object content = resources.getResource(current).getContent();
      return content instanceof byte[] ? new String((byte[]) content, StandardCharsets.UTF_8) : String.valueOf(content);
    } catch (XMLDBException e) {
      throw new XQueryExecutionException(e);
    }
  }

  /**
   * @see ro.dalvetec.db.nxd.result.NXDResultSet#close()
   */
  @Override
  public void close() {
    try {
      resources.clear();
    } catch (XMLDBException e) {
      logger.warn(e.getMessage(), e);
    }
  }

  /**
   * @param separateItems <code>true</code> to write each item on a line of its own,
   *          <code>false</code> to write them one right after the other.
   */
  public void setSeparateItems(boolean separateItems) {
    this.separateItems = separateItems;
  }

  /**
   * Writes the items not read yet into a stream result: to its writer, else to its stream as UTF-8.
   *
   * @param result The result.
   * @throws TransformerException The items cannot be read or written.
   */
  public void writeTo(Result result) throws TransformerException {
    if (!(result instanceof StreamResult)) {
      throw new TransformerException("Not a stream result: " + result);
    }
    StreamResult stream = (StreamResult) result;
    Writer writer = stream.getWriter() != null ? stream.getWriter()
        : new OutputStreamWriter(stream.getOutputStream(), StandardCharsets.UTF_8);
    try {
      boolean first = true;
      while (next()) {
        if (separateItems && !first) {
          writer.write('\n');
        }
        writer.write(getItem());
        first = false;
      }
      writer.flush();
    } catch (IOException | XQueryExecutionException e) {
      throw new TransformerException(e.getMessage(), e);
    }
  }
}
