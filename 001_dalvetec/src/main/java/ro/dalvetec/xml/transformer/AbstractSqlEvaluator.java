/*
 * Supplies a default SQL evaluation that ignores the connection string, query and parameters.
 */
package ro.dalvetec.xml.transformer;

import java.util.HashMap;

import javax.xml.transform.TransformerException;

public abstract class AbstractSqlEvaluator implements DatabaseQueryEvaluator {

	/**
	 * @see ro.dalvetec.xml.transformer.DatabaseQueryEvaluator#evaluateSQL(java.lang.String, java.lang.String, java.util.HashMap)
	 */
	@Override
	public Object evaluateSQL(String connectionString, String query, HashMap parameters)
			throws TransformerException {
		// Every call returns null without throwing, unless a subclass overrides this method.
		return null;
	}

}
