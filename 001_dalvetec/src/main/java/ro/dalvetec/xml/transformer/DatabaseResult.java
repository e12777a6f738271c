/*
 * Holds a database query outcome as a JAXP transformation Result: a plain holder for a system
 * identifier and a QueryResult, with no logic linking the two.
 */
package ro.dalvetec.xml.transformer;

import javax.xml.transform.Result;

import ro.dalvetec.db.QueryResult;

public class DatabaseResult implements Result {
	
	private String systemId = null;
	/**
	 * Stays null until setDbResult is called, and the getter returns whatever was last set, null
	 * included.
	 */
	private QueryResult dbResult = null;

	/**
	 * 
	 * @see javax.xml.transform.Result#getSystemId()
	 */
	@Override
	public String getSystemId() {
		return systemId;
	}
/**
 * 
 * @see javax.xml.transform.Result#setSystemId(java.lang.String)
 */
	@Override
	public void setSystemId(String systemId) {
		this.systemId = systemId;
	}
	/**
	 * @return the dbResult
	 */
	public QueryResult getDbResult() {
		return dbResult;
	}
	/**
	 * @param dbResult the dbResult to set
	 */
	public void setDbResult(QueryResult dbResult) {
		this.dbResult = dbResult;
	}
}
