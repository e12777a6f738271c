/*
 * Fetches the descriptions of all built-in XQuery modules and functions from an eXist session and
 * registers them as FunctionDescriptor entries for content completion. loadFunctions evaluates the
 * query from buildQuery, parses the returned string with DOM, and first stores each module's
 * description in namespaceDescriptions. It then registers one descriptor per function prototype.
 * Because addFunction reads namespaceDescriptions, the descriptions must be loaded before the
 * functions. A parse error ends loading with a warning, and a bad module or function entry is
 * logged rather than thrown.
 */
package ro.dalvetec.db.exist;

import java.io.StringReader;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

import ro.dalvetec.contentcompletion.editor.signature.FunctionSignature;
import ro.dalvetec.contentcompletion.parse.NamespaceDefinition;
import ro.dalvetec.contentcompletion.xml.FunctionDescriptor;
import ro.dalvetec.db.nxd.FunctionLoader;
import ro.dalvetec.xml.parser.ParserCreator;

/**
 * The auto completion loader.
 * Provides the content completion elements for the xquery content
 * completion parser.
 * 
 *
 */
public class BuiltinFunctionLoader extends FunctionLoader 
{
	/**
	 * The session is used to read the server version in buildQuery and to evaluate the query in
	 * loadFunctions.
	 */
	public BuiltinFunctionLoader( ExistSession session) 
  {
		this.session = session;
	}

  /**
   * Build a query for loading the built-in functions.
   */
  private String buildQuery()
  {
    // Only the exact VERSION_1_5 value selects util:get-module-info; every other version gets
    // util:get-module-description, and the chosen name is pasted into the query text.
    String descriptionFunction =
        this.session.getExistVersion().equals(
            ExistSession.VERSION_1_5) ?
                "util:get-module-info" : "util:get-module-description";

    // The result is one builtin-functions root with a module element per registered module,
    // ordered by namespace URI descending. Each module has a namespace attribute, a description
    // child and the util:describe-function output for each of its functions.
    StringBuilder query = new StringBuilder("<builtin-functions> {\n");		
		query.append("    for $mod in util:registered-modules()\n" )
          .append("    let $functions := util:registered-functions($mod)\n" )
          .append("    order by $mod descending\n" )
          .append("    return\n" )
          .append("    <module namespace=\"{$mod}\">\n" )
          .append("    <description>{" + descriptionFunction + "($mod)}</description>\n" )
          .append("    {\n" )
          .append("        for $f in $functions \n" )
          .append("        return\n" )
          .append("        util:describe-function($f)\n" )
          .append("    }\n" )
          .append("    </module>\n" )
          .append("} </builtin-functions>");

		return query.toString();
	}
    
  protected void loadFunctions() throws Exception 
  {		
    // Any evaluation failure propagates to the caller before anything is parsed or registered.
    String result = this.session.evaluateToString( buildQuery());

		DocumentBuilder builder = ParserCreator.newDocumentBuilderFakeResolver();
		Document document = null;

		// Reset so that an error from an earlier call cannot abort this one; the handler below is
		// the only place that sets it.
		parseError = null;		
		// Errors and fatal errors only record the latest exception, so parsing can continue;
		// warnings are logged and ignored.
		builder.setErrorHandler( new ErrorHandler()
		{
			public void error(SAXParseException exception) throws SAXException {
				parseError = exception;
			}

			public void fatalError(SAXParseException exception) throws SAXException {
				parseError = exception;
			}

			public void warning(SAXParseException exception) throws SAXException {
		    logger.warn( "Warning collecting built-in functions " + exception.getMessage());
		    }			
		});
		
		document = builder.parse(new InputSource(new StringReader(result)));

		// With any recorded error, nothing is registered at all.
		if (parseError != null) {
      logger.warn( "Could not get built-in function definition "
          + "due : " + parseError.getMessage());
      return;
	  }
		NodeList modulesNodeList;
		// Normalizing merges adjacent text nodes, so the later item(0) reads of child nodes get
		// the whole text.
		document.getDocumentElement().normalize();

		// Load the namespaces descriptions
    try {
      // A failure on one module, such as an empty description whose first child is null, ends this
      // whole loop, and only the modules read before it keep a description.
      modulesNodeList = document.getElementsByTagName(MODULE_TAG);
      for ( int i=0; i < modulesNodeList.getLength(); i++)
      {
        Element moduleElem = (Element) modulesNodeList.item(i);
        String namespace = moduleElem.getAttribute( NAMESPACE_ATTR);
        Element descrElement =
            (Element) moduleElem.getElementsByTagName( DESCRIPTION_TAG).item(0);
        String description = descrElement.getChildNodes().item(0).getNodeValue();

        // Keyed by namespace URI; a repeated namespace overwrites the earlier description.
        this.namespaceDescriptions.put( namespace, description);
      }
    } catch (Exception e) {
      // swallow ex
      logger.warn( "Could not get built-in namespace descriptions "
          + "due : " + e.getMessage());
    }

    // Load the signatures
    NodeList nodeList = document.getElementsByTagName(FUNCTION_TAG);
		for ( int i=0; i < nodeList.getLength(); i++)
		{
		  // Each function has its own try, so one malformed entry skips only that function's
		  // remaining prototypes.
		  try {
  			Element element = (Element) nodeList.item(i);
  			String name = element.getAttribute(NAME_ATTR);
  			// The namespace comes from the function's "module" attribute, since MODULE_TAG is also
  			// used as the attribute name.
  			String namespace = element.getAttribute(MODULE_TAG);
  			// Unprefixed names in the XPath functions namespace get "fn:", so "count" becomes
  			// "fn:count"; names that already contain a colon are kept.
  			if( XPATH_NAMESPACE.equals(namespace)
  			    && name.indexOf(":") == -1 ) { // add prefix for XPATH FUnctions
            name  = "fn:" + name;
          }
  			
  			// Prototypes and signatures are paired by index, so the j-th prototype needs a j-th
  			// signature element under the same function.
  			NodeList prototypes = element.getElementsByTagName( PROTOTYPE_TAG);
  			NodeList definitions = element.getElementsByTagName( SIGNATURE_TAG);
  			for ( int j=0; j < prototypes.getLength(); j++)
  			{
  				Element prototypeElem = (Element) prototypes.item(j);
  				Element definitionElem = (Element) definitions.item(j);
  				
  				NodeList descriptionNode = prototypeElem.getElementsByTagName( DESCRIPTION_TAG);
  				NodeList deprecatedNode = prototypeElem.getElementsByTagName( DEPRECATED_TAG);
  				
  				// The trimmed signature text is handed to the inherited parseSignature together
  				// with the possibly prefixed name.
  				FunctionSignature definition = parseSignature( name,
  				    definitionElem.getChildNodes().item(0)
                .getNodeValue().trim());
  				
  				String description = "";
  				
  				// check if function is deprecated
  				if( deprecatedNode != null && deprecatedNode.getLength() > 0)
  				{
  					Element deprecatedElem =
  					    (Element) deprecatedNode.item(0);
  					// For example, deprecation text "use x" and description "d" give "Deprecated:
  					// use x\n\nd".
  					description +=	"Deprecated: " + deprecatedElem.getChildNodes().item(0)
  							          .getNodeValue().trim() + "\n\n";
  				}
  				
  				String prototypeDescription = "";
  				if( descriptionNode != null && descriptionNode.getLength() > 0)
  				{
  					Element descriptionElem =
  					    (Element) descriptionNode.item(0);
            Node descriptionChild = descriptionElem.getChildNodes().item(0);
  					// An empty description element has no child node and leaves the description
  					// empty.
  					if( descriptionChild != null)
  					{
  						prototypeDescription = 
  						    descriptionChild.getNodeValue().trim();
  					}
  				}
  				
  				description += prototypeDescription;
  				
  				FunctionDescriptor function =
  				  new FunctionDescriptor( name, definition , description,
  				      2, namespace);
  	  		// One descriptor is added per prototype, so an overloaded function yields several
  	  		// entries with the same name.
  	  		addFunction( function);
  			}
		  }
	    catch (Exception e) {
	      logger.warn( "Could not get built-in function definition "
	                    + "due : " + e.getMessage());
      }
		}
	}

  /**
   * Override functions add - registering namespace.
   */
  @Override
  protected void addFunction(FunctionDescriptor function)
  {
    super.addFunction(function);
    
    // The prefix comes from the function's QName; the description is null when the module's
    // description was not loaded.
    NamespaceDefinition definedNs =
        new NamespaceDefinition(function.getQName().getPrefix(),
            function.getNamespace(), this.namespaceDescriptions.get( function.getNamespace()));

    // Duplicate detection depends on NamespaceDefinition equality, so a namespace is added once
    // even though this runs for every function.
    if( ! this.namespaces.contains( definedNs)) {
      this.namespaces.add( definedNs);
    }

  }
  
	/**
	 * Written by the anonymous error handler during parse and read right after it in
	 * loadFunctions.
	 */
	private SAXParseException parseError = null;
	private ExistSession session = null;
	
	private static Logger logger = Logger.getLogger( BuiltinFunctionLoader.class.getName());
	
	private final String FUNCTION_TAG = "function";
	private final String NAME_ATTR = "name";
	private final String MODULE_TAG = "module";
	private final String SIGNATURE_TAG = "signature";
	private final String DESCRIPTION_TAG = "description";
	private final String PROTOTYPE_TAG = "prototype";
	private final String DEPRECATED_TAG = "deprecated";
	
	private final String NAMESPACE_ATTR = "namespace";

  private String XPATH_NAMESPACE = "http://www.w3.org/2005/xpath-functions";

	/** A map with the registered modules and their descriptions. */ 
  private HashMap<String, String> namespaceDescriptions =
      new HashMap<String, String>();
}
