package ro.dalvetec.basic.xml;

import java.io.StringWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import net.sf.saxon.TransformerFactoryImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Node;

/**
 * Provides access to XML serializing utility methods.
 * 
 */
public class XmlSerializationUtil {
	private static final Logger logger = LoggerFactory.getLogger(XmlSerializationUtil.class.getName());
  
	
	/**
	 * LSSerializerImpl serializer class.
	 */
	private static final Class SERIALIZER_CLASS;

	// Try to get the serializer class
	static {
	  // Stays null when the class cannot be loaded; serialize then always uses the Saxon
	  // transformer.
	  Class serializerClass = null;
		try {
			// Loaded by name through reflection so this class still loads when that serializer is
			// not on the classpath.
			serializerClass = Class.forName("org.apache.xml.serializer.dom3.LSSerializerImpl");
		} catch (Exception ex) {
			// LSSerializerImpl not present, use Saxon everywhere
			if (logger.isDebugEnabled()) {
				logger.debug("Cannot load LSSerializerImpl:", ex);
			}
		}
		
		SERIALIZER_CLASS = serializerClass;
	}
	
	/**
	 * Serialize a DOM node.
	 * @param node The DOM node.
	 * @param ommitXMLDecl <code>true</code> if to ommit the XML declaration.
	 * @return The serialized XML content.
	 * @throws Exception will present only if a very serious error occurs.	 
	 */
	public static String serialize(Node node, boolean ommitXMLDecl) throws Exception {
		String result = null;
		// Cleared only after writeToString returns, so any failure in the reflective calls,
		// including a missing method, falls back to Saxon.
		boolean fallbackToTransformer = true;

		try {
			if (SERIALIZER_CLASS != null) {
				// LSSerializerImpl present
				Object serializer =  SERIALIZER_CLASS.newInstance();
				// Use \n as the line separator
				SERIALIZER_CLASS
						.getMethod("setNewLine", new Class[] {String.class})
						.invoke(serializer, new Object[] {"\n"});
				// On case it exists, remove XML Decl.
				SERIALIZER_CLASS
						.getMethod("setParameter", new Class[] {String.class, Object.class})
						.invoke(serializer, new Object[] {"xml-declaration", Boolean.FALSE});
				
				result = (String)SERIALIZER_CLASS
				  .getMethod("writeToString", new Class[] {Node.class})
				  .invoke(serializer, new Object[] {node});
				fallbackToTransformer = false;
			}
		} catch (Exception ex) {			
			if (logger.isDebugEnabled()) {
				// A log message in debug mode only
				logger.debug("LSSerializerImpl not available:", ex);
			}
		}
		
		if (fallbackToTransformer) {
			//LSSerializerImpl either does not exists or it's thrown an exception. 
			//Better use Saxon Serializer.
			
			Transformer tr = new TransformerFactoryImpl().newTransformer();
			// Both paths emit no declaration, so the prefix added below is the only one and
			// depends on ommitXMLDecl alone.
			tr.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION,"yes");
			// Set the output method explicitly.
			tr.setOutputProperty(OutputKeys.METHOD,"xml");
			StringWriter   sw = new StringWriter();
			StreamResult res = new StreamResult( sw );
			
			tr.transform(new DOMSource(node),res);
			sw.close();
			result = sw.toString();
		}
		
		// The prefix is fixed text with no line break, e.g. "<a/>" becomes "<?xml version="1.0"
		// encoding="UTF-8"?><a/>".
		if (!ommitXMLDecl) {
      StringBuffer aux = new StringBuffer();
      aux.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
      aux.append(result);
      result = aux.toString();
    }
		return result;
	}


}
