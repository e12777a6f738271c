/*
 * Turns a catalog tree node into a dotted or quoted name for SQL. The static builder reads the
 * table, schema and catalog names from a table node and its two ancestors, and joins them
 * according to the driver's catalog and schema support; any other node yields its XPath
 * expression. The constructor instead parses the node's XPath expression after the data source
 * name. It fills the qualified name buffer and records the object name and the token after it,
 * which the three getters then return.
 */
package ro.dalvetec.db.catalog;

import java.util.StringTokenizer;

import ro.dalvetec.db.core.DbObject;

/**
 * Helper for building the qualified name.
 */
public class QualifiedNameBuilder {
    
    private StringBuffer qualifiedNameBuffer = new StringBuffer();

    private String objectName = null;

    private String trailer = null;

    /**
     * Expects a table node's parent to be its schema node and the grandparent its catalog node.
     * For example, with quote ` and separator ".", catalog at start gives `c`.`s`.`t` and
     * otherwise `s`.`t`.`c`; each part is left out when its support flag is false.
     */
    public static String buildQualifiedName(DbObject tNode,
                                    boolean catalogsSuported,
                                    boolean schemasSuported,
                                    boolean catalogAtStart,
                                    String quote,
                                    String catalogSeparator) {

        String result;
        if (tNode instanceof TableObject) {
            String tableName = tNode.getName();
            
            DbObject schemaNode = tNode.getParent();
            String schemaName= schemaNode.getName();
    
            DbObject catalogNode = schemaNode.getParent();
            String catalogName = catalogNode.getName();
    
            
            StringBuffer qualifiedName = new StringBuffer();
            if (catalogAtStart) {
                if (catalogsSuported) {
                    qualifiedName.append(quote+catalogName+quote+catalogSeparator);
                }
                if (schemasSuported) {
                    qualifiedName.append(quote+schemaName+quote+".");
                }
                
                qualifiedName.append(quote+tableName+quote);
            } else {
                if (schemasSuported) {
                    qualifiedName.append(quote+schemaName+quote+".");
                }
                
                qualifiedName.append(quote+tableName+quote);
                if (catalogsSuported) {
                    qualifiedName.append(catalogSeparator+quote+catalogName+quote+"");
                }
            }
            
            result = qualifiedName.toString();
        } else {
            result = tNode.getXPathExpression();
        }
        
        return result;
    }
    /**
     * Constructor.
     * 
     * @param aNode The node whose XPath expression is parsed.
     */
    public QualifiedNameBuilder(DbObject aNode) {
        boolean isOracle = false;
        String dsName = null;
        if (aNode instanceof JdbcSession) {
            isOracle = ((JdbcSession)aNode).isOracle();
            dsName = aNode.getName();
        } else if (aNode instanceof DatabaseObjectNode) {
            JdbcSession session = (JdbcSession) ((DatabaseObjectNode) aNode).getSession();
            isOracle = session.isOracle();
            dsName = session.getName();
        }
        
        String xPath = aNode.getXPathExpression();
        if (dsName != null) {
            // Drops everything up to and including the first occurrence of the data source name,
            // so a path ending in ds.c.s.t is reduced to .c.s.t.
            xPath = xPath.substring(xPath.indexOf(dsName) + dsName.length());
        }
        String separator = String.valueOf('.');
        // Delimiters come back as tokens, so an empty part shows up as a second "." in a row. For
        // .c.s.t the tokens are . c . s . t, which gives c.s.t with object name t.
        StringTokenizer st = new StringTokenizer(xPath,separator, true);

        if (st.hasMoreTokens()) {
            st.nextToken(); // first delimiter
            
            // Resolve Catalog part
            String nodeName = st.nextToken(); // catalog
            // A "." here means the catalog is empty and that delimiter is already consumed, so
            // parsing goes on with the schema.
            if (!nodeName.equals(separator)) {
                // Only if database supports catalogs
                if (isOracle) {
                    // Oracle sessions leave the catalog out of the name; only its delimiter is
                    // skipped.
                    st.nextToken(); // delimiter
                } else {
                    if (nodeName.indexOf(' ') != -1) {
                        nodeName = '`' + nodeName + '`';
                    }                
                    qualifiedNameBuffer.append(nodeName);
                    qualifiedNameBuffer.append('.');
                    st.nextToken(); // delimiter
                }
            }
            
            // Resolve Schema part if exists
            if (st.hasMoreTokens()) {
                nodeName = st.nextToken(); // Schema
                if (!nodeName.equals(separator)) {
                    qualifiedNameBuffer.append(nodeName);
                    qualifiedNameBuffer.append('.');
                    st.nextToken(); // delimiter
                }
            }

            // Resolve "table/view/procedure" part
            if (st.hasMoreTokens()) {
                nodeName = st.nextToken(); // table object
                qualifiedNameBuffer.append(nodeName);
                objectName = nodeName;

                // A token after the object, as in .c.s.t.x, becomes the trailer x; without one the
                // trailer stays null.
                if (st.hasMoreTokens()) {
                    st.nextToken(); // delimiter
                    String nextToken = st.nextToken();
                    
                    trailer = nextToken;
                } 
            }
        }
    }

    /**
     * Get associated qualified name.
     * @return associated qualified name
     */
    public String getQualifiedName() {
        return qualifiedNameBuffer.toString();
    }

    /**
     * Return the trailer for the qualified name, the token that follows
     * the table, procedure or view name.
     * @return the trailer
     */
    public String getTrailer() {
        return trailer;
    }

    /**
     * Get table, procedure or view name.
     * @return table, procedure or view name.
     */
    public String getObjectName() {
        return objectName;
    }

}
