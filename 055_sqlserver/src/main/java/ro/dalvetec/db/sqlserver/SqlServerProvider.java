package ro.dalvetec.db.sqlserver;

import java.util.List;

import ro.dalvetec.db.core.AbstractProvider;
import ro.dalvetec.db.core.ProviderContext;
import ro.dalvetec.db.core.ResourceNode;
import ro.dalvetec.db.core.ResourceReader;

/**
 * Adapts the shared provider base to SQL Server by supplying its reader.
 */
public class SqlServerProvider extends AbstractProvider
{

    public SqlServerProvider(ProviderContext context, String name)
    {
        super(context, name);
    }

    /**
     * Creates a SQL Server reader bound to this provider; the node is not used.
     */
    protected ResourceReader createReader(ResourceNode node, String s)
    {
        SqlServerReader sql_server_util_reader = new SqlServerReader(getConnectionInfo(), getDataSourceName(), s);
        // The reader is handed back to this provider so it can reach provider state; skipping this
        // leaves the reader without its owning provider.
        sql_server_util_reader.setProvider(this);
        return sql_server_util_reader;
    }

    /**
     * Returns the given list unchanged.
     */
    protected List filterResults(List t)
    {
        return t;
    }
}
