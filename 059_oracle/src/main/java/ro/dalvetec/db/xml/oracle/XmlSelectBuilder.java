/*
 * Table descriptor that builds select statements for Oracle tables holding XMLType columns. When
 * enabled, the column list is prefixed with ROWID. Each column whose type name is XML is read as
 * x.<column>.getClobVal(), its position is recorded in xmlIndexes, and the alias x is appended to
 * the query. The flags rowIdEnabled and xmlEnabled steer these additions. The simple and plain
 * variants switch them off for one build and turn them back on afterwards.
 */
package ro.dalvetec.db.xml.oracle;

import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.db.UrlFactory;
import ro.dalvetec.db.core.Column;
import ro.dalvetec.db.core.Session;
import ro.dalvetec.db.core.TableDescriptor;

public class XmlSelectBuilder extends TableDescriptor {

    /**
     * Positions of the XML columns found during the latest build; getXmlIndexes returns this same
     * list, so the next build clears it.
     */
    private List xmlIndexes = new ArrayList(1);
    private boolean rowIdEnabled = true;
    private boolean xmlEnabled = true;


    /**
     * Create a descriptor of the table {@code schema.tableName}.
     */
    public XmlSelectBuilder(Session session, String catalog,
            String schema, String tableName, String type) {
        super(session, catalog, schema, tableName, type);
    }

    public String buildQuery(boolean alias, boolean simple) {
        if (simple) {
            return buildSimpleQuery();
        }
        // Cleared first so that only XML columns recorded while the parent builds this query are
        // counted.
        xmlIndexes.clear();
        String select = super.buildQuery(alias, false);
        // The trailing alias is what the x. prefix from getColumnExpression refers to, and it is
        // added only when at least one XML column was found.
        if(xmlEnabled && xmlIndexes.size()>0){
            select+=" x";
        }
        return select;
    }
    

    public String buildSimpleQuery() {
        // Calls buildQuery with simple set to false, so control does not come back here.
        rowIdEnabled = false;
        String select = buildQuery(false, false);
        rowIdEnabled = true;
        return select;
    }

    /**
     * Builds the column list of the select, prefixed with ROWID when enabled.
     * 
     * @return The column list for the query select.
     */
    protected String buildColumnList() {
        String select = super.buildColumnList();
        if(rowIdEnabled){
            select="ROWID,"+select;
        }
        return select;
    }
    
    protected String getColumnExpression(Column column, int position, DatabaseMetaData meta) throws SQLException{
        String prefix="";
        String suffix="";
        // For an XML column DOC at position 2 this yields x., the quoted name of DOC and
        // .getClobVal(), and records 2 in xmlIndexes.
        if (xmlEnabled && "XML".equals(column.getTypeName())) {
            prefix="x.";
            suffix=".getClobVal()";
            xmlIndexes.add(new Integer(position));
        }
        return prefix+UrlFactory.quoteIdentifier(column.getName(), meta)+suffix;
    }
    
    public List getXmlIndexes(){
        return xmlIndexes;
    }
    
    /**
     * @see TableDescriptor#buildPlainQuery()
     */
    public String buildPlainQuery() {
        // Both flags are restored in finally, so a failing build still leaves them true.
        try{
            rowIdEnabled = false;
            xmlEnabled = false;
            return super.buildPlainQuery();
        }finally{
            rowIdEnabled = true;
            xmlEnabled = true;
        }
    }
    
    

    /**
     * @see TableDescriptor#buildPlainSimpleQuery()
     */
    public String buildPlainSimpleQuery() {
        try{
            rowIdEnabled = false;
            xmlEnabled = false;
            return super.buildPlainSimpleQuery();
        }finally{
            rowIdEnabled = true;
            xmlEnabled = true;
        }
    }
}
