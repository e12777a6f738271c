/*
 * Builds the built-in function list by running an XQuery through the TigerLogic session, parsing
 * the returned XML text with DOM, and turning every function element into one entry for each of
 * its arguments elements. The namespaces list is filled first from the xmlns: attributes on the
 * first functions element, so that resolveNamespace can map each prefixed function name to its
 * URI. An error handler stores parse errors in parseError, and g reads the functions only when
 * none was recorded. A failure in one function element is logged and that element is skipped.
 */
package ro.dalvetec.db.nxd.tigerlogic;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

import ro.dalvetec.contentcompletion.g.p;
import ro.dalvetec.contentcompletion.k.b.d;
import ro.dalvetec.contentcompletion.xml.e;
import ro.dalvetec.db.nxd.k;
import ro.dalvetec.xml.parser.ParserCreator;

/**
 * Built-in functions provider.
 *
 */
public class TigerLogicBuiltInFunctionProvider extends k {
    /**
     * Logger for logging.
     */
    private static Logger logger = Logger.getLogger(TigerLogicBuiltInFunctionProvider.class.getName());

    /**
     * element names to function list XML format.
     */
    private final String functionsTag = "functions";
    private final String functionTag = "function";
    private final String functionNameAttr = "name";
    private final String descriptionTag = "description";
    private final String returnsAttr = "returns";
    private final String argumentsTag = "arguments";
    private final String argumentTag = "argument";
    private final String argumentNameAttr = "name";
    private final String argumentTypeAttr = "type";

    /**
     * XQuery that lists the build-in functions.
     */
    private String listFunctionsQuery = "tig:list-functions()";

    /**
     * Session used to list the built-in functions.
     */
    private TigerLogicSession session = null;
    
    /**
     * Saves parse errors.
     */
    SAXParseException parseError = null;
    
    /**
     * Namespaces declared on the functions list, as prefix and URI pairs.
     */
    List<p> namespaces = null;

    /**
     * Builtin functions constructor.
     *
     * @param session Current session.
     */
    public TigerLogicBuiltInFunctionProvider(TigerLogicSession session) {
      this.session = session;
      // Fill namespaces.
      d.add(
          new p("tig", "http://www.rainingdata.com/TigerLogic/namespaces/tig"));
      d.add(
          new p("bin", "http://www.rainingdata.com/TigerLogic/binary-support"));
      d.add(
          new p("root", "root"));
      d.add(
          new p("wsdl", "http://schemas.xmlsoap.org/wsdl/"));
    }

    /**
     * Load all the functions from the database
     */
    protected void g() throws Exception {
        StringWriter writer = new StringWriter();
        StreamResult result = new StreamResult();
        result.setWriter(writer);
        // The base URI argument contains no slash, so the session passes it unchanged and binds no
        // variables. If the session has no connection yet, this call connects first, so
        // configuration failures surface here as a TransformerException.
        session.evaluateXQueryAsResultSet(listFunctionsQuery, "getBuiltInFunctions", null, null, null, false, null).n(result);
        String functionsREsult = writer.toString();
        // Try to fix the entity that makes the XML invalid.
        int errorIndex = functionsREsult.indexOf("&#xa05021;");
        // Only the first occurrence of the literal is replaced; any later ones stay in the text
        // given to the parser.
        if (errorIndex != -1) {
            functionsREsult =
                functionsREsult.substring(0, errorIndex) + " a" + functionsREsult.substring(errorIndex + "&#xa05021;".length());
        }
        Document functions = null;
        DocumentBuilder docBuilder = ParserCreator.newDocumentBuilderFakeResolver();
        // Reset before each parse so that an error from an earlier run cannot block this one.
        parseError = null;
        docBuilder.setErrorHandler(
            new ErrorHandler() {
                @Override
                public void error(SAXParseException saxParseException) throws SAXException {
                    // Errors are recorded rather than thrown; the check after parse decides
                    // whether the document is used.
                    parseError = saxParseException;
                }
                @Override
                public void fatalError(SAXParseException saxParseException) throws SAXException {
                    parseError = saxParseException;
                }
                @Override
                public void warning(SAXParseException saxParseException) throws SAXException {

                    // Warnings are only logged and never set parseError, so they do not stop the
                    // load.
                    logger.warn("Warning collecting built-in functions " + saxParseException.getMessage() );                    
                }});
        functions = docBuilder.parse(new InputSource( new StringReader( functionsREsult ) ));
        if (parseError == null) {
            // The functions are already stored in a unique tree, get the root element and normalize.
            functions.getDocumentElement().normalize();
            // Resolve namespaces.
            Element functionsElement = (Element)functions.getElementsByTagName( functionsTag ).item(0);
            // Only attributes named xmlns:prefix are kept, with the prefix taken after the colon;
            // for example, xmlns:tig gives the prefix tig.
            NamedNodeMap namespaces = functionsElement.getAttributes();
            for (int i = 0; i < namespaces.getLength(); i++) {
                Node namespace = namespaces.item(i);
                String nodeName = namespace.getNodeName();
                if (nodeName.startsWith("xmlns:")) {
                  addNamespace(nodeName.substring(nodeName.indexOf(":") + 1), namespace.getNodeValue());
                }
            }
            // Matches every function element in the document, in document order, at any depth.
            NodeList functionNodes = functions.getElementsByTagName( functionTag );
            for (int i = 0; i < functionNodes.getLength(); i++) {
              // Each function has its own try, so one malformed entry does not stop the rest. A
              // missing description element, for example, makes the item(0) call return null and
              // fails at the check below.
              try {
                  Element functionNode = (Element)functionNodes.item(i);
                String functionName = functionNode.getAttribute(functionNameAttr);// Namespace prefixed name.
                String functionNamespace = resolveNamespace(functionName);
                Element descriptionElem = (Element)functionNode.getElementsByTagName( descriptionTag ).item(0);
                String description = "";
                // The text is taken from the description's first child only, trimmed; an empty
                // description element leaves the empty string.
                if (descriptionElem.getChildNodes().item( 0 ) != null) {
                    description = descriptionElem.getChildNodes().item( 0 ).getNodeValue().trim();
                }
                NodeList arguments = functionNode.getElementsByTagName( argumentsTag );
                // Each arguments element produces a separate signature and entry, so a function
                // with two arguments elements yields two entries with the same name. A function
                // with no arguments element yields none.
                for (int k = 0; k < arguments.getLength(); k++) {
                    String returns = ((Element)arguments.item(k)).getAttribute(returnsAttr);
                    NodeList argumentsNode = ((Element)arguments.item(k)).getElementsByTagName( argumentTag );
                    String[] argumentsList = new String[argumentsNode.getLength()];
                    // Get arguments.
                    for (int j = 0; j < argumentsNode.getLength(); j++) {
                        Element argumentNode = ((Element)argumentsNode.item(j));
                          String argumentName = argumentNode.getAttribute(argumentNameAttr);
                          // Unnamed arguments get a placeholder; for example, type xs:string with
                          // no name gives "functionArgument as xs:string".
                          if ("".equals(argumentName)) {
                              argumentName = "functionArgument";
                          }
                        String argumentType = argumentNode.getAttribute(argumentTypeAttr);
                        argumentsList[j] = argumentName + " as " + argumentType;
                    }
                    d builtInSignature = new d(argumentsList, returns, functionName);
                    e builtInFunction = new e(functionName, builtInSignature, description, 2, functionNamespace);
                    h(builtInFunction);
                }
              } catch(Exception e) {
                logger.warn("Could not get built-in function definition due : " + e.getMessage());
              }
            }
        } else {
          // When the XML did not parse, nothing is added and only the message is logged.
          logger.warn("Could not get built-in function definition due : " + parseError.getMessage());
        }
    }

    /**
     * Resolve the namespace of a prefixed function name.
     * 
     * @param functionName Namespace prefixed function name.
     * 
     * @return The namespace URI for the prefix, or an empty string if unknown.
     */
    private String resolveNamespace(String functionName) {
        // The list stays null until addNamespace first runs, so without any xmlns: declaration
        // every name resolves to the empty string.
        if (namespaces == null) { 
            return ""; 
        }
        
        // Entries are checked in insertion order and the first whose prefix plus colon starts the
        // name wins; for example, "tig:x" matches the prefix tig. A name without a known prefix
        // returns the empty string.
        for (p namespace : namespaces) {
            if (functionName.startsWith(namespace.omi() + ":")) {
                return namespace.nmi();
            }
        }
        
        return "";
    }

    /**
     * Add namespace, if not already present.
     *  
     * @param prefix Namespace prefix.
     * @param uri Namespace URI.
     */
    private void addNamespace(String prefix, String uri) {
        p namespace = new p(prefix, uri);
        // Created lazily on the first declaration found.
        if (namespaces == null) {
            namespaces = new ArrayList<p>();
        }
        // The duplicate check uses contains, so it depends on how p defines equality.
        if (!namespaces.contains(namespace)) {
            namespaces.add(namespace);
        }
    }
}
