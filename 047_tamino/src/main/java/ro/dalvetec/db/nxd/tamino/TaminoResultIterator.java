/*
 * Adapts a database response to the generic ResultIterator, producing one TaminoResultEntry per
 * object. The constructor picks a single source: XML objects if the response has a first XML
 * object, otherwise non-XML objects. A null response, or one with neither kind, leaves both
 * iterators null, so hasNext returns false and next logs an error and returns null. Any exception
 * raised while advancing or wrapping is rethrown as a ResultException.
 */
package ro.dalvetec.db.nxd.tamino;

import com.softwareag.tamino.db.api.objectModel.TNonXMLObjectIterator;
import com.softwareag.tamino.db.api.objectModel.TXMLObjectIterator;
import com.softwareag.tamino.db.api.response.TResponse;

import org.apache.log4j.Logger;

import ro.dalvetec.db.nxd.result.ResultException;
import ro.dalvetec.db.nxd.result.ResultItem;
import ro.dalvetec.db.nxd.result.ResultIterator;

public class TaminoResultIterator extends ResultIterator  {

	private static Logger LOG = Logger.getLogger(TaminoResultIterator.class.getName());

	private TResponse response = null;
	
	private TXMLObjectIterator xmlIterator = null;
	private TNonXMLObjectIterator nonXmlIterator = null;

	/**
	 * Constructor for the result iterator
	 * 
	 * @param response Database response 
	 */
	public TaminoResultIterator(TResponse response) {
		if(response!=null) {
			this.response = response;
			// XML objects take precedence, so in a response holding both kinds only the XML
			// objects are iterated.
			if(response.hasFirstXMLObject()) {
				xmlIterator = response.getXMLObjectIterator();
			} else if(response.hasFirstNonXMLObject()) {
				nonXmlIterator = response.getNonXMLObjectIterator();
			}
		}
	}

	public boolean hasNext() throws  ResultException{
		if(xmlIterator!=null) {
			return xmlIterator.hasNext();
		} else if(nonXmlIterator!=null) { 
			return nonXmlIterator.hasNext();
		} else {
			return false;
		}
	}

	public ResultItem next() throws  ResultException{
		try {
			if(xmlIterator!=null) {
				return new TaminoResultEntry(xmlIterator.next());
			} else if(nonXmlIterator!=null) { 
				return new TaminoResultEntry(nonXmlIterator.next());
			} else {
				LOG.error("No iterator has been previously set");
			}
		} catch (Exception e) {
			throw new ResultException(e);
		}
    	return null;
    }
    
    @Override
    public boolean close() {
    	if(response!=null){
    	}
        // Closing is left to the superclass, and its result is passed through unchanged.
        return super.close();
    }

    @Override
    public void dispose() {
        super.dispose();
    }
}
