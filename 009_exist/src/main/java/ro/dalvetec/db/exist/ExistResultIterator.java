/*
 * Adapts an XML:DB ResourceSet to ResultIterator: hasMore and next walk the set's iterator and
 * wrap each resource in an ExistResource. When the "xquery.wrap.result" option is on, writeContent
 * instead writes all members at once as a single resource, pretty-printed if indent is set.
 */
package ro.dalvetec.db.exist;

import java.io.File;
import java.io.Writer;

import javax.xml.transform.TransformerException;
import javax.xml.transform.stream.StreamResult;

import org.xmldb.api.base.Resource;
import org.xmldb.api.base.ResourceIterator;
import org.xmldb.api.base.ResourceSet;
import org.xmldb.api.base.XMLDBException;

import ro.dalvetec.db.nxd.query.QueryException;
import ro.dalvetec.db.nxd.query.ResultItem;
import ro.dalvetec.db.nxd.query.ResultIterator;
import ro.dalvetec.exml.editor.xmleditor.prettyprint.PrettyPrinter;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.basic.io.IOUtil;

/**
 * The iterator of an exist result set.
 * 
 */
public class ExistResultIterator extends ResultIterator 
{
	private ResourceIterator resultIterator;
	private ResourceSet resultSet;
	
	
	public ExistResultIterator( final ResourceSet result) throws QueryException {
		try {
		  // The option is read once here, so a later change does not affect an existing iterator.
		  this.wrapResult = Options.getInstance().getBooleanProperty("xquery.wrap.result");
			this.resultSet = result;
			this.resultIterator = this.resultSet.getIterator();
		} catch (XMLDBException e) {
			throw new QueryException(e);
		}
	}

	@Override
	protected void writeContent() throws TransformerException
	{
	  // With wrapping off, cancellation, or no buffer, the inherited per-item writing is used.
	  if( ! this.wrapResult || this.cancelled || this.buffer == null)
	  {
	    // normal processing
	    super.writeContent();
	    return;
	  }
	  
	  // write all the results as a single resource
	  try {
	    Resource res = this.resultSet.getMembersAsResource();
	    
	    Object content = res.getContent();
	    
	    // The combined resource's content may be a File, which is read whole, or another object,
	    // which is written through toString.
	    if( content instanceof File)
	    {
	      this.buffer.write( IOUtil.readFile( (File)content));
	    }
	    else 
	    {
        this.buffer.write( res.getContent().toString());
	    }
	    
      // The buffer is closed before toString, so the text is taken only after all content is
      // written.
      this.buffer.close();
	    
      String text = this.buffer.toString();
      if( indent) {
        text = PrettyPrinter.format( text);
      }
      // The output must be a StreamResult; any other type makes the cast fail, and the catch below
      // turns that into a TransformerException.
      Writer w = getWriter( (StreamResult) this.output);
      
      // write the result
      w.write( text);
      
      w.close();
	  } 
	  catch( Exception err)
	  {
	    // Any failure here is reported with its message only.
	    throw new TransformerException( err.getMessage()); 
	  }
	}
	
	public boolean hasMore() throws QueryException 
	{
		try {
			return this.resultIterator.hasMoreResources();
		} catch (XMLDBException e) {
			throw new QueryException(e);
		}
	}

	public ResultItem next() throws QueryException {
		try {
			return new ExistResource(this.resultIterator.nextResource());
		} catch (XMLDBException e) {
			throw new QueryException(e);
		}
	}

	/**
	 * Neither the iterator nor the result set is released here.
	 */
	public void close() {
		// Nothing to do
	}

	private boolean wrapResult = false;
}
