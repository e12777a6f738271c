package ro.dalvetec.db.nxd.xqj;

import javax.xml.xquery.XQConnection;
import javax.xml.xquery.XQException;
import javax.xml.xquery.XQPreparedExpression;
import javax.xml.xquery.XQResultSequence;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.db.nxd.result.NXDResultSet;
import ro.dalvetec.db.nxd.result.XQueryExecutionException;

/**
 * The result of an XQuery run through the XQuery API for Java: the items of its sequence, each
 * serialized. It holds the expression and the connection it ran on, and closes them with itself.
 * The first item is read when the result is made, so that an engine that evaluates lazily reports
 * a failing query while it runs.
 */
public class XQJResultSet implements NXDResultSet {

  /** Logger for logging. */
  private static final Logger logger = LoggerFactory.getLogger(XQJResultSet.class.getName());

  /** The result sequence. */
  private final XQResultSequence sequence;

  /** The connection the query ran on. */
  private final XQConnection connection;

  /** The expression that was run. */
  private final XQPreparedExpression expression;

  /** <code>true</code> when the sequence is on an item that {@link #next()} has not given yet. */
  private boolean itemAhead;

  /**
   * Constructor.
   *
   * @param sequence The result sequence.
   * @param connection The connection the query ran on.
   * @param expression The expression that was run.
   * @throws XQueryExecutionException The engine failed while it gave the first item.
   */
  public XQJResultSet(XQResultSequence sequence, XQConnection connection, XQPreparedExpression expression)
      throws XQueryExecutionException {
    this.sequence = sequence;
    this.connection = connection;
    this.expression = expression;
    try {
      itemAhead = sequence.next();
    } catch (XQException e) {
      close();
      throw new XQueryExecutionException(e);
    }
  }

  /**
   * @see ro.dalvetec.db.nxd.result.NXDResultSet#next()
   */
  @Override
  public boolean next() throws XQueryExecutionException {
    if (itemAhead) {
      itemAhead = false;
      return true;
    }
    try {
      return sequence.next();
    } catch (XQException e) {
      throw new XQueryExecutionException(e);
    }
  }

  /**
   * @see ro.dalvetec.db.nxd.result.NXDResultSet#getItem()
   */
  @Override
  public String getItem() throws XQueryExecutionException {
    try {
      return sequence.getItemAsString(null);
    } catch (XQException e) {
      throw new XQueryExecutionException(e);
    }
  }

  /**
   * Closes the sequence, the expression and the connection.
   *
   * @see ro.dalvetec.db.nxd.result.NXDResultSet#close()
   */
  @Override
  public void close() {
    try {
      sequence.close();
      expression.close();
      connection.close();
    } catch (XQException e) {
      logger.warn(e.getMessage(), e);
    }
  }
}
