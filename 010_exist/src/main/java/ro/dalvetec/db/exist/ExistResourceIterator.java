/*
 * Walks an XML:DB ResourceSet returned by a query and hands each member to the result framework as
 * an ExistResultItem, turning XMLDBException into ResultException. When the xquery.wrap.result
 * option (read once per instance, default false) is on, writeResult instead writes the whole set
 * as one wrapped document, pretty-printed if asked.
 */
package ro.dalvetec.db.exist;

import java.io.Writer;

import javax.xml.transform.TransformerException;
import javax.xml.transform.stream.StreamResult;

import org.xmldb.api.base.Resource;
import org.xmldb.api.base.ResourceIterator;
import org.xmldb.api.base.ResourceSet;
import org.xmldb.api.base.XMLDBException;

import ro.dalvetec.db.nxd.result.ResultException;
import ro.dalvetec.db.nxd.result.ResultItem;
import ro.dalvetec.db.nxd.result.ResultIterator;
import ro.dalvetec.exml.editor.xmleditor.prettyprint.PrettyPrinter;
import ro.dalvetec.exml.options.OptionsStorage;

/**
 * The result iterator.<p>
 */
public class ExistResourceIterator extends ResultIterator {
	/**
	 * The resource iterator.
	 */
	private ResourceIterator iterator;
	/**
	 * The  resource set.
	 */
	private ResourceSet resourceSet;
	/**
	 * Wrap result option.
	 */
	private boolean wrapResult = OptionsStorage.getInstance().getBoolean("xquery.wrap.result", false);

	/**
	 * Constructor.
	 */
	public ExistResourceIterator(ResourceSet resourceSet) throws ResultException {
		// The iterator is taken once here, so hasNext and next walk the set from its first member,
		// and a failure to obtain it surfaces as ResultException.
		try {
			this.resourceSet = resourceSet;
			iterator = this.resourceSet.getIterator();
		} catch (XMLDBException e) {
			throw new ResultException(e);
		}
	}
	
	@Override
	protected void writeResult() throws TransformerException {
	      // The wrapped path runs only when the option is on, noWrap is not set and a resultWriter
	      // exists. It writes the set's combined resource into resultWriter, closes it and reads
	      // it back as text. It then pretty-prints if asked and writes the text to the writer for
	      // outputResult. Any failure becomes a TransformerException carrying only the message.
	      if (wrapResult && !noWrap && resultWriter != null) {
	    	  
	    	  try {
				  Resource res = resourceSet.getMembersAsResource();
				  resultWriter.write(res.getContent().toString());
				  resultWriter.close();
				  
				  String content = resultWriter.toString();
					if (prettyPrint) {
						content = PrettyPrinter.format(content);
					}
					
					Writer w = getWriter((StreamResult)outputResult);
					w.write(content);
					w.close();
			  } catch (Exception e) {
				  throw new TransformerException(e.getMessage());
			  }
	      } else {
	    	  super.writeResult();
	      }
	}

	public boolean hasNext() throws ResultException {
		try {
			return iterator.hasMoreResources();
		} catch (XMLDBException e) {
			throw new ResultException(e);
		}
	}

	/**
	 * Each call advances the shared iterator by one member; hasNext should be checked first, since
	 * an exhausted iterator reports its XMLDBException as ResultException.
	 */
	public ResultItem next() throws ResultException {
		try {
			return new ExistResultItem(iterator.nextResource());
		} catch (XMLDBException e) {
			throw new ResultException(e);
		}
	}

	public void close() {
		// NOOP for exist
	}
}
