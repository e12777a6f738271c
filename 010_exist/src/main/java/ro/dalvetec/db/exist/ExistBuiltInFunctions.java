/*
 * Builds XQuery content-completion entries for the functions registered in an eXist server. A
 * query that walks every registered module and describes each function runs through the session.
 * Its result is serialized to one string, parsed into a DOM, and each prototype element becomes a
 * FunctionCompletionDescriptor passed to addCompletionItem, which also records a CompletionKey of
 * signature and module. The error handler stores parse errors in the shared parseError field,
 * which loadBuiltInFunctions resets before each parse and checks afterwards.
 */
package ro.dalvetec.db.exist;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

import ro.dalvetec.contentcompletion.function.model.FunctionPrototype;
import ro.dalvetec.contentcompletion.keys.CompletionKey;
import ro.dalvetec.contentcompletion.xml.FunctionCompletionDescriptor;
import ro.dalvetec.db.nxd.BuiltInFunctionProvider;
import ro.dalvetec.db.nxd.result.ResultIterator;
import ro.dalvetec.xml.parser.ParserCreator;

public class ExistBuiltInFunctions extends BuiltInFunctionProvider {

	private static Logger LOG = Logger.getLogger(ExistBuiltInFunctions.class.getName());
	
	/**
	 * Element and attribute names expected in the output of util:describe-function; lookups use
	 * getElementsByTagName and getAttribute with exactly these strings.
	 */
	private final String functionTag = "function";
	private final String nameAttr = "name";
	private final String moduleAttr = "module";
	private final String signatureTag = "signature";
	private final String descriptionTag = "description";
	private final String prototypeTag = "prototype";
	private final String deprecatedTag = "deprecated";

	/**
	 * Groups functions by module namespace in descending order. Each module element holds the
	 * module description and one util:describe-function result per function, all under a single
	 * builtin-functions root so the output parses as one document.
	 */
	private String builtinQuery = 
			"<builtin-functions> {\n" +
			"    for $mod in util:registered-modules()\n" +
			"    let $functions := util:registered-functions($mod)\n" +
			"    order by $mod descending\n" +
			"    return\n" +
			"    <module namespace=\"{$mod}\">\n" +
			"    <description>{util:get-module-description($mod)}</description>\n" +
			"    {\n" +
			"        for $f in $functions \n" +
			"        return\n" +
			"        util:describe-function($f)\n" +
			"    }\n" +
			"    </module>\n" +
			"} </builtin-functions>";
	
	private ExistSession session = null;

	/**
	 * Written by the error handler during parsing and kept between calls, so it has to be reset
	 * before each parse.
	 */
	SAXParseException parseError = null;

	/**
	 * Functions whose module attribute equals this namespace get an fn: prefix when their name has
	 * no prefix.
	 */
	private String xpathNamespace = "http://www.w3.org/2005/xpath-functions";
	
	/**
	 * Constructor.
	 * @param session The eXist session used to query the built-in functions.
	 */
	public ExistBuiltInFunctions(ExistSession session){
		this.session = session;
	}
	
	/**
	 * Runs the built-in functions query and returns its serialized result.
	 * 
	 * @return The XML describing the built-in functions.
	 * @throws Exception
	 */
	private String getBuiltInFunctionsXml() throws Exception {
		// The query result is serialized into an in-memory writer, so the whole XML comes back as
		// one string.
		StreamResult streamResult = new StreamResult(); 
		StringWriter stringWriter = new StringWriter(); 
		streamResult.setWriter(stringWriter);
		ResultIterator iter = 
				session.evaluateXQueryAsResultSet(builtinQuery, "getBuiltInFunctions", null, null, null, false, null);
		// Pretty printing is off, so no indentation whitespace is added between the serialized
		// elements.
		iter.setPrettyPrint(false);
		iter.serialize(streamResult);
		
		return stringWriter.toString();
	}
	
	/**
	 * Parses the built-in function descriptions and registers a completion item
	 * for each function prototype.
	 * 
	 * @throws Exception
	 */
	protected void loadBuiltInFunctions() throws Exception{

		String functionsDef = getBuiltInFunctionsXml();

		DocumentBuilder builder = ParserCreator.newDocumentBuilderFakeResolver();

		// Reset so an error left over from an earlier load does not block this one.
		parseError = null;
		// error and fatalError only record the exception, so parse may still return a document
		// after an error; the check after parsing decides whether it is used. Warnings are logged
		// and otherwise ignored.
		builder.setErrorHandler(new ErrorHandler(){
			public void error(SAXParseException obj) throws SAXException {
				parseError = obj;
			}
			public void fatalError(SAXParseException obj) throws SAXException {
				parseError = obj;
			}
			public void warning(SAXParseException obj) throws SAXException {
				LOG.warn("Warning collecting built-in functions " + obj.getMessage());
			}
		});
		
		Document document = builder.parse(new InputSource(new StringReader(functionsDef)));
		if(parseError == null){
			// normalize merges adjacent text nodes, so item(0) of a signature, description or
			// deprecated element returns its whole text rather than a fragment.
			document.getDocumentElement().normalize();
			// Collects function elements at any depth across all modules, in document order.
			NodeList list = document.getElementsByTagName(functionTag);
			
			String module = "";
			for (int i = 0; i < list.getLength(); i++) {
				// A failure on one function is logged and the loop moves on, so one malformed
				// entry does not drop the rest.
				try {
					Element element = (Element) list.item(i);
					String name = element.getAttribute(this.nameAttr);
					module = element.getAttribute(this.moduleAttr);
					// Example: name concat with a module equal to xpathNamespace becomes
					// fn:concat; a name that already has a colon, or a function from another
					// module, keeps its name.
					if(this.xpathNamespace.equals(module) && name.indexOf( ":" ) == -1){
						name = "fn:" + name;
					}

					NodeList prototypeArr = element.getElementsByTagName(prototypeTag);
			
					// Prototypes and signatures are paired by index: the j-th signature found
					// anywhere under the function element is used for the j-th prototype.
					NodeList signatureArr = element.getElementsByTagName(signatureTag);
					for(int j=0; j<prototypeArr.getLength(); j++){
						Element prototypeEl = (Element)prototypeArr.item(j);
						Element signatureEl = (Element)signatureArr.item(j);
						
						// Description and deprecation are looked up inside the prototype element,
						// so each overload carries its own text.
						NodeList descriptionArr = prototypeEl.getElementsByTagName(descriptionTag);
						NodeList deprecatedArr = prototypeEl.getElementsByTagName(deprecatedTag);

						// The signature's first text node, trimmed, becomes a FunctionPrototype
						// through the inherited createFunctionPrototype.
						FunctionPrototype proto = createFunctionPrototype(name, signatureEl.getChildNodes().item(0).getNodeValue().trim());
						String deprecatedText = "";
						if(deprecatedArr != null && deprecatedArr.getLength() > 0){
							Element dep = (Element)deprecatedArr.item(0);
							// Example: deprecated text 'Use x instead' gives the prefix
							// 'Deprecated: Use x instead' followed by a blank line before the
							// description.
							deprecatedText = "Deprecated: " + dep.getChildNodes().item(0).getNodeValue().trim() + "\n\n";
						}
						String descriptionText = "";
						if(descriptionArr != null && descriptionArr.getLength() > 0){

							Element desc = (Element)descriptionArr.item(0);
							// An empty description element has no child node, so the description
							// text stays empty.
							if(desc.getChildNodes().item(0) != null){
								descriptionText = desc.getChildNodes().item(0).getNodeValue().trim();
							}
						}
						FunctionCompletionDescriptor functionCompletionDescriptor = new FunctionCompletionDescriptor(
								name, 
								proto, 
								deprecatedText + descriptionText,
								2,
								module
								);
						addCompletionItem(functionCompletionDescriptor);
					}
				} catch (Exception e) {
					LOG.warn("Could not get built-in function definition due : " + e.getMessage());
				}
			}
		}else{
			// When parsing reports an error, no completion items are added and only the error
			// message is logged.
			LOG.warn("Could not get built-in function definition due : " + parseError.getMessage());
		}
	}
	
	/**
	 * Adds the completion item and remembers its key.
	 */
	@Override
	protected void addCompletionItem(FunctionCompletionDescriptor item){
		// Registers through the superclass, then records a key of prototype signature and module;
		// the contains check stops a key from being added twice when two items share signature and
		// module.
		super.addCompletionItem(item);
		CompletionKey itemKey = new CompletionKey(item.getPrototype().getSignature(), item.getModule());
		if(!completionKeys.contains(itemKey)){
			completionKeys.add(itemKey);
		}
	}
}
