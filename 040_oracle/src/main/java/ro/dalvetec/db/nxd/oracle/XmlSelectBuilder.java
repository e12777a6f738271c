package ro.dalvetec.db.nxd.oracle;

import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.db.DbUtil;
import ro.dalvetec.db.model.Column;
import ro.dalvetec.db.model.SelectBuilder;
import ro.dalvetec.db.model.Session;

/**
 * Select extended. 
 * 
 */
public class XmlSelectBuilder extends SelectBuilder {

    /**
     * The xml column indexes detected in the <code>buildSelect()</code> call.
     */
    private List xmlColumnIndexes = new ArrayList(1);
    /**
     * Parameter used for retrieving the select without ROWID.
     */
    private boolean rowIdEnabled = true;
	/**
	 * Parameter used to retrieve the select without the XMLType columns.
	 */
	private boolean xmlEnabled = true;

    
    /**
     * @see SelectBuilder#SelectBuilder(Session, String, String, String, String)
     */
    public XmlSelectBuilder(Session session, String catalog, String schema, String table, String columns) {
        super(session, catalog, schema, table, columns);
    }
    
    /**
     * Build select.
     * 
     * @param distinctValues Passed to the base select builder.
     * @param withoutRowId If true the select is built without the ROWID column.
     */
    @Override
    public String buildSelect(boolean distinctValues, boolean withoutRowId) {
        // The recursive call passes false so it does not loop.
        if (withoutRowId) {
            return buildWithoutRowId();
        }
        // Cleared before each build because buildColumnExpression appends an index for every XML
        // column it sees; without it indexes would pile up across builds.
        xmlColumnIndexes.clear();
        String select = super.buildSelect(distinctValues, false);
        // The alias is only appended when some XML column used the "x." prefix, so plain selects
        // stay unchanged.
        if (xmlEnabled && xmlColumnIndexes.size() > 0) {
            //x is the table alias used by the XMLType column expressions
            select += " x";
        }
        return select;
    }
    
    /**
     * Build select without rowid column.
     */
    public String buildWithoutRowId() {
        // The flag is switched off only for this one build and restored after, so later selects
        // get ROWID again.
        rowIdEnabled = false;
        String res = buildSelect(false, false);
        rowIdEnabled = true;
        return res;
    }

    /**
     * Overwritten to allow not to add rowid column.
     */
    @Override
    protected String getColumnList() {
        String res = super.getColumnList();
        if (rowIdEnabled) {
            // ROWID becomes the first column, which shifts every other column index by one in the
            // result set.
            return "ROWID," + res;
        }
        return res;
    }
    
    /**
     * Overwritten to get the special sql for XMLType columns.
     */
	protected String buildColumnExpression(Column col, int i, DatabaseMetaData dmd) throws SQLException {
	    String colExpr = "";
	    String colExprSuf = "";
		if (xmlEnabled) {
            // For an XML column named DOC the expression becomes x."DOC".getClobVal(), read as a
            // CLOB.
            if ("XML".equals(col.getType())) {
    			colExpr = "x.";
    			colExprSuf = ".getClobVal()";
    			xmlColumnIndexes.add(new Integer(i));
            }
		}
		colExpr += DbUtil.quoteIdentifier(col.getName(), dmd);
		colExpr += colExprSuf;
		return colExpr;
	}
	
	/**
	 * @see SelectBuilder#getXmlColumnIndexes()
	 */
	@Override
	public List getXmlColumnIndexes() {
		return xmlColumnIndexes;
	}

	/**
	 * Count query built without the ROWID column and the XMLType column expressions.
	 */
	@Override
	public String getCountQuery() {
		// Both flags are cleared so the count and where clause carry neither ROWID nor XML
		// expressions; finally restores them even when the parent throws.
		try {
			rowIdEnabled = false;
			xmlEnabled = false;
			return super.getCountQuery();
		}
		finally {
			//so we return it back in case of exception
			rowIdEnabled = xmlEnabled = true;
		}
	}
	
	/**
	 * Override the parent method so we generate the where clause without rowId and xml column.
	 */
	@Override
	public String getWhereClause() {
		// Same flag handling as the count query.
		try {
			rowIdEnabled = false;
			xmlEnabled = false;
			return super.getWhereClause();
		}
		finally {
			//so we return it back in case of exception
			rowIdEnabled = xmlEnabled = true;
		}
	}

}
