package ro.dalvetec.db.nxd.berkeley;

import com.sleepycat.dbxml.XmlDocument;
import com.sleepycat.dbxml.XmlException;
import com.sleepycat.dbxml.XmlQueryContext;
import com.sleepycat.dbxml.XmlQueryExpression;
import com.sleepycat.dbxml.XmlResults;
import com.sleepycat.dbxml.XmlTransaction;
import com.sleepycat.dbxml.XmlValue;

import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.db.nxd.query.QueryException;
import ro.dalvetec.db.nxd.query.QueryResultBase;
import ro.dalvetec.db.nxd.query.ResultItem;

/**
 * Iterator implementation for the results of a query on a BerkeleyDB database.
 */
public class BerkeleyResultIterator extends QueryResultBase {

	/*
	 * Fields
	 */
	/**
	 * Result set.
	 */
	private XmlResults results = null;
	/**
	 * QueryExpression that produced the result set.
	 */
	private XmlQueryExpression queryExpression = null;
	/**
	 * Active transaction.
	 */
	private XmlTransaction transaction = null;

	/**
	 * Values read so far from the result set.
	 */
	private List<XmlValue> values = new ArrayList<XmlValue>();

	/**
	 * Constructor.
	 * @param transaction Transaction the iteration is performed.
	 * @param results Result set.
	 * @param queryExpression QueryExpression evaluation produced the result set.
	 * @param context XML Query context.
	 * @param queryDocument Document the query is performed on.
	 */
	public BerkeleyResultIterator(
			XmlTransaction transaction,
			XmlResults results,
			XmlQueryExpression queryExpression,
			XmlQueryContext context,
			XmlDocument queryDocument) {
		this.transaction = transaction;
		this.results = results;
		this.queryExpression = queryExpression;
	}

	/**
	 * Check whether there are more results.
	 * @see ro.dalvetec.db.nxd.query.QueryResultBase#hasNext()
	 */
	public boolean hasNext() throws QueryException {

		// A null result set behaves as an empty one.
		if (results != null) {
			try {
				return results.hasNext();
			} catch (XmlException e) {
				throw new QueryException(e);
			}
		}
		return false;
	}

	/**
	 * Get a result entry.
	 * @see ro.dalvetec.db.nxd.query.QueryResultBase#next()
	 */
	public ResultItem next() throws QueryException {
		try {
			// Each value read is kept in the list so the values stay reachable while the iterator
			// lives.
			XmlValue xmlValue = results.next();
			values.add(xmlValue);
			return new BerkeleyResultItem(xmlValue);
		} catch (XmlException e) {
			throw new QueryException(e);
		}
	}

	/**
	 * @see ro.dalvetec.db.nxd.query.QueryResultBase#close()
	 */
	public void close() {
		// Closing commits the transaction rather than aborting it; a commit failure is ignored and
		// the transaction is dropped either way, so a second close does not commit again.
		if (transaction != null) {
			try {
				transaction.commit();
			} catch (XmlException e) {
			}
			transaction = null;
		}
		// Results and expression are released on each call and not set to null, so close should be
		// called once.
		if (results != null) {
			results.delete();
		}
		if (queryExpression != null) {
			queryExpression.delete();
		}
	}

}
