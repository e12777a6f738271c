package ro.dalvetec.db.xml.oracle;

import ro.dalvetec.db.core.QueryFactory;
import ro.dalvetec.db.core.Session;
import ro.dalvetec.db.core.TableDescriptor;

/**
 * Query factory whose table descriptors are XmlSelectBuilder instances, so table queries get ROWID
 * and XML column handling.
 */
public class XmlQueryFactory extends QueryFactory {

    /**
     * Create a query factory providing a session and the name of a choose
     * catalog and schema.
     * 
     * @param session Target session.
     * @param catalog Name of a choose catalog.
     * @param schema Name of a choose schema.
     */
    public XmlQueryFactory(Session session, String catalog, String schema) {
        super(session, catalog, schema);
    }

    /**
     * @see ro.dalvetec.db.core.QueryFactory#createTableDescriptor(Session, java.lang.String, java.lang.String,
     *      java.lang.String, java.lang.String)
     */
    protected TableDescriptor createTableDescriptor(Session session, String catalog, String schema, String tableName, String type) {
        return new XmlSelectBuilder(session, catalog, schema, tableName, type);
    }

}
