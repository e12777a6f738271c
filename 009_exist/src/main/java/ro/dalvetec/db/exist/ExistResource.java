/*
 * Turns an XML:DB Resource into a ResultItem. It copies string content, sets the location to
 * "collection/id" and uses the id as the name only for XMLResource types.
 */
package ro.dalvetec.db.exist;

import org.xmldb.api.base.Collection;
import org.xmldb.api.base.Resource;
import org.xmldb.api.base.XMLDBException;

import ro.dalvetec.db.nxd.query.ResultItem;

/**
 * A single resource instance.
 * 
 */
public class ExistResource extends ResultItem 
{

	public ExistResource(Resource resource) 
  {
		super( (short)0, "");

		try {
			Object content = resource.getContent();
			if( content instanceof String) {
				setContent( (String) content);
			}
			
			Collection parent = resource.getParentCollection();
			
			if( parent != null) {
				setLocation( parent.getName() + "/" + resource.getId());
			}
			
			if( "XMLResource".equals( resource.getResourceType()) ) {
				setName( resource.getId());
			}
		} 
		catch (XMLDBException e) {
			// Fields set before the failing call are kept; the error message takes the place of
			// the name.
			setName( "error: " + e.getMessage());
		}
	}
}
