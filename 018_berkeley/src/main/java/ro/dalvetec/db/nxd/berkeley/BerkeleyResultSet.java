/*
 * Adapts a Berkeley DB XML query result to the generic result set interface and owns the native
 * query objects behind it. Callers iterate with hasNext and next, then call release(), which
 * deletes the context document, every value handed out, the results, the expression and the query
 * context.
 */
package ro.dalvetec.db.nxd.berkeley;

import com.sleepycat.dbxml.XmlDocument;
import com.sleepycat.dbxml.XmlException;
import com.sleepycat.dbxml.XmlQueryContext;
import com.sleepycat.dbxml.XmlQueryExpression;
import com.sleepycat.dbxml.XmlResults;
import com.sleepycat.dbxml.XmlValue;

import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.db.nxd.resultset.BaseResultSet;
import ro.dalvetec.db.nxd.resultset.ResultItem;
import ro.dalvetec.db.nxd.resultset.ResultSetException;

public class BerkeleyResultSet extends BaseResultSet {

	private XmlResults results = null;
	private XmlQueryExpression expression = null;
	private XmlQueryContext queryContext = null;
	private XmlDocument document = null;
	/**
	 * Every value returned by next() is kept here so release() can delete it.
	 */
	private List<XmlValue> values = new ArrayList<XmlValue>();
	
	public BerkeleyResultSet(XmlResults results, XmlQueryExpression expression, XmlQueryContext queryContext, XmlDocument document){
		this.results = results;
		this.expression = expression;
		this.queryContext = queryContext;
		this.document = document;
	}
	
	@Override
	public boolean hasNext() throws ResultSetException {
		
		// With no results object the set acts as empty, so hasNext answers false.
		if(results != null){
			try {
				return results.hasNext();
				
			} catch (XmlException e) {
			  throw new ResultSetException(e);
			}
		}
		
		return false;
	}

	@Override
	public ResultItem next() throws ResultSetException {
		try {
			XmlValue nextVal = results.next();
			values.add(nextVal);
			return new BerkeleyItem(nextVal);
		} catch (XmlException e) {
			throw new ResultSetException(e);
		} 
	}

	@Override
	public void release() {
		if(document != null){
			document.delete();
		}
		
		// Values are deleted before the results they were read from.
		for (XmlValue xmlValue : values) {
			xmlValue.delete();
		}
		
		if(results != null){
			results.delete();
		}
		
		if(expression != null){
			expression.delete();
		}
		
		if(queryContext != null){
			queryContext.delete();
		}
	}
	
	

}
