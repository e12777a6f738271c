/*
 * Extends the collecting SAX error handler with access to the Xerces error reporter of a given
 * reader. configureErrorReporter must run before getErrorReporter returns anything but null. It
 * reuses an existing XMLLocatingErrorReporter, or wraps the plain reporter and installs the
 * wrapper back on the reader.
 */
package ro.dalvetec.exml.validate.errors;

import java.util.List;

import org.apache.xerces.impl.XMLErrorReporter;
import org.apache.xerces.impl.locator.XMLLocatingErrorReporter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.XMLReader;

import ro.dalvetec.document.DocumentPositionedInfo;

public abstract class ConfigurableErrorHandler extends ProblemCollectingErrorHandler {
	private static final Logger LOG = LoggerFactory.getLogger(ConfigurableErrorHandler.class.getName());

	public ConfigurableErrorHandler(List<DocumentPositionedInfo>problems, ProblemSink handler){
    super(problems,  handler);
  }

  private static final String ERROR_REPORTER_PROPERTY =
  "http://apache.org/xml/properties/internal/error-reporter";
	protected XMLLocatingErrorReporter errorReporter ;

	public void configureErrorReporter(XMLReader reader)
	{
		try {
			XMLErrorReporter er = (XMLErrorReporter) reader.getProperty (ERROR_REPORTER_PROPERTY);
			if (er!=null)
			{
				if (er instanceof XMLLocatingErrorReporter)
				{
					errorReporter = (XMLLocatingErrorReporter)er ;
				}
				else
				{
					errorReporter = new XMLLocatingErrorReporter(er);
					// Without setting the wrapper back, the reader would keep reporting through
					// the unwrapped reporter.
					reader.setProperty(ERROR_REPORTER_PROPERTY,errorReporter);
				}
			}
			
		} catch (SAXNotRecognizedException e) {
		  // If the reader does not recognise or support the property, errorReporter keeps its
		  // value, which is null if it was never set.
		  LOG.error(e.getMessage(), e);
		} catch (SAXNotSupportedException e) {
		  LOG.error(e.getMessage(), e);
		}
	}

	public XMLLocatingErrorReporter getErrorReporter() {
		return errorReporter;
	}
}
