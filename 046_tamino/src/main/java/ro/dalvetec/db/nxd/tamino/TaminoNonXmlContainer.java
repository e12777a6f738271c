/*
 * Base class for a Tamino container tied to one root element at one location, sharing the
 * connection used for queries. It hides several actions, supplies a D action for E.I, and reports
 * the root element and its document count as properties.
 */
package ro.dalvetec.db.nxd.tamino;

import com.softwareag.tamino.db.api.accessor.TAccessLocation;
import com.softwareag.tamino.db.api.accessor.TNonXMLObjectAccessor;
import com.softwareag.tamino.db.api.accessor.TQuery;
import com.softwareag.tamino.db.api.accessor.TQueryException;
import com.softwareag.tamino.db.api.connection.TConnection;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.log4j.Logger;

import ro.dalvetec.db.nxd.J;
import ro.dalvetec.db.nxd.W;

public abstract class TaminoNonXmlContainer extends W
{
    private static Logger log = Logger.getLogger(TaminoNonXmlContainer.class.getName());

    protected String rootElement;
    
    protected final TConnection connection;

    protected final String location;
    
    /**
     * The connection and location are fixed for the object's life. The root element field stays
     * non-final.
     */
    public TaminoNonXmlContainer(J source, TConnection conn,
	String rootElm, String loc)
    {
	super(source);
	connection = conn;
	rootElement = rootElm;
	location = loc;
    }

    public String getName()
    {
	return rootElement;
    }

    public boolean u()
    {
	return false;
    }

    public boolean w()
    {
	return false;
    }
    
    public final String v()
    {
	return null;
    }

    public ro.dalvetec.db.E.H getAction(Class c)
    {
	// Returning null makes the B, Y and L actions unavailable on these containers.
	if(ro.dalvetec.db.E.B.class.equals(c) || ro.dalvetec.db.E.Y.class.equals(c)
	    || ro.dalvetec.db.E.L.class.equals(c))
	    return null;
	if(ro.dalvetec.db.E.I.class.equals(c))
	    return new ro.dalvetec.db.nxd.D(this);
	else
	    return super.getAction(c);
    }

    public String toString()
    {
	return location + '/' + rootElement;
    }

    public Map getProperties()
    {

	// LinkedHashMap keeps "root element" before "instance count" when the properties are listed.
	Map map = new LinkedHashMap();
	map.put("root element", rootElement);
	TNonXMLObjectAccessor acc = connection.newNonXMLObjectAccessor(
	    com.softwareag.tamino.db.api.accessor.TAccessLocation.newInstance(location));
	try
	{
	    // For example, root "img" gives the query "count(img)", whose result is stored as a
	    // string.
	    TQuery query = TQuery.newInstance("count(" + rootElement + ")");
	    map.put("instance count", acc.query(query).getQueryContentAsString());
	}
	catch (TQueryException ex)
	{
	    // If the count query fails, the map simply has no "instance count" entry, and only the
	    // root element is returned.
	    if(log.isDebugEnabled())
		log.debug(ex, ex);
	}
	return map;
    }
}
