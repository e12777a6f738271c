/*
 * Supplies content completion with the XQuery functions that Berkeley DB XML queries can call,
 * along with the prefix that binds their extension namespace. A static table of function
 * descriptions is shared by every instance, with one entry per call signature. The constructor
 * registers the dbxml prefix in the inherited namespace list. The overridden loadFunctions hook
 * then copies the table into the inherited function list. This class only fills the two
 * collections; the base class decides when they are read and when the hook runs.
 */
package ro.dalvetec.db.nxd.berkeley;

import java.util.ArrayList;
import java.util.Arrays;

import ro.dalvetec.contentcompletion.namespace.PrefixNamespaceMapping;
import ro.dalvetec.db.nxd.AbstractFunctionProvider;

/**
 * The table above holds fourteen entries. Three carry the W3C functions URI (fn:collection twice
 * and fn:doc), and eleven carry the sleepycat dbxml URI. Each FunctionInfo is built from five
 * values in order: the prefixed name, a FunctionSignature, the help text shown to the user, the
 * constant 2 used by every entry, and the namespace URI. A FunctionSignature takes the parameter
 * declarations, then the return type, then the name again. A null parameter array marks a
 * zero-argument form, as in the first fn:collection and the first dbxml:node-to-handle.
 */
public class DbxmlFunctionProvider extends AbstractFunctionProvider  {

	// Content completion entries for the Berkeley DB XML XQuery functions.
	private static ro.dalvetec.contentcompletion.xml.FunctionInfo[] functions = new ro.dalvetec.contentcompletion.xml.FunctionInfo[] 
	 {
		 new ro.dalvetec.contentcompletion.xml.FunctionInfo(
				 "fn:collection",
				 new ro.dalvetec.contentcompletion.editor.signature.FunctionSignature(null, "node()*", "fn:collection"),
				 "Returns the default collection if it is set.\n",
				 2,
				 "http://www.w3.org/2005/xpath-functions"), 
		 new ro.dalvetec.contentcompletion.xml.FunctionInfo(
				 "fn:collection",
				 new ro.dalvetec.contentcompletion.editor.signature.FunctionSignature(new String[]{"$arg as xs:string?"}, "node()*", "fn:collection"),
				 "Returns a sequence of nodes obtained by interpreting $arg as an xs:anyURI.\n" +
		 		 "\n" +
		 		 "Parameters:\n" +
		 		 "  $arg It is interpreted as xs:anyURI\n",
				 2,
				 "http://www.w3.org/2005/xpath-functions"), 
		new ro.dalvetec.contentcompletion.xml.FunctionInfo(
				 "dbxml:contains",
				 new ro.dalvetec.contentcompletion.editor.signature.FunctionSignature(new String[]{"$toLookIn as xs:string?", "$toLookFor as xs:string?"}, 
						 "xs:boolean", "dbxml:contains"),
						 "This function behaves identically to fn:contains() in the XQuery 1.0 and XPath 2.0 Functions and Operators Specification except that it operates in a case- and diacritic-insensitive manner. This allows case-insensitive queries that can be optimized by Berkeley DB XML substring indices. \n" +
										 "\n" +
										 "Parameters:\n" +
										 "  $toLookIn\n" +
										 "  $toLookFor\n",
						 2,
				 "http://www.sleepycat.com/2002/dbxml"), 
		new ro.dalvetec.contentcompletion.xml.FunctionInfo(
				 "fn:doc",
				 new ro.dalvetec.contentcompletion.editor.signature.FunctionSignature(new String[]{"$uri as xs:string?"}, "document-node()?", "fn:doc"),
				 "Returns a document using an xs:anyURI supplied as xs:string.\n" +
				 "\n" +
				 "Parameters:\n" +
				 "  $$uri A URI representing the document. For a URI that begins with \"dbxml:/\" or that uses a base URI of \"dbxml:/\" (the default) only the component following the last '/' in the URI is treated as the document name. Components of the URI before that are assumed to be the path to the container. This means that a document name in the \"dbxml:\" URI scheme cannot contain the character '/'. For example, the URI \"dbxml:/a/b/c/doc\" used as $uri refers to the document \"doc\" in the container found via the relative URI \"a/b/c.\"\n" +
				 "It is also possible to use a URI from another scheme, such as \"http://website/path-to-document\" or \"file://path-to-document\" if you have enabled external file access during construction of the XmlManager object. \n",
				 2,
				 "http://www.w3.org/2005/xpath-functions"), 
		new ro.dalvetec.contentcompletion.xml.FunctionInfo(
				 "dbxml:lookup-index",
				 new ro.dalvetec.contentcompletion.editor.signature.FunctionSignature(new String[]{"$containerName as xs:string", "$elementName as xs:string"}, "element()*", "dbxml:lookup-index"),
				 "The dbxml:lookup-index() extension function will lookup and return all elements with the name $elementName from the indices of the container named by $containerName. If appropriate indices do not exist, the empty sequence is returned. An error is raised if the specified container cannot be opened. This function can be used to perform presence index lookups directly from a query. Value, range, and substring index lookups can be used by adding predicates to the function call.\n" +
				 "\n" +
				 "Parameters:\n" +
				 "  $containerName The name of the container in which the index lookup should occur. This can be a container alias.\n" +
				 "  $elementName The name of the element for the index lookup. This is cast to xs:QName, resolving prefixes, if any, using the in scope namespace prefixes. \n",
				 2,
				 "http://www.sleepycat.com/2002/dbxml"), 
		new ro.dalvetec.contentcompletion.xml.FunctionInfo(
				 "dbxml:lookup-index",
				 new ro.dalvetec.contentcompletion.editor.signature.FunctionSignature(new String[]{"$containerName as xs:string", "$elementName as xs:string", "$parentName as xs:string"}, "element()*", "dbxml:lookup-index"),
				 "The dbxml:lookup-index() extension function will lookup and return all elements with the name $elementName (and optionally parent $parentName) from the indices of the container named by $containerName. If appropriate indices do not exist, the empty sequence is returned. An error is raised if the specified container cannot be opened. This function can be used to perform presence index lookups directly from a query. Value, range, and substring index lookups can be used by adding predicates to the function call.\n" +
				 "\n" +
				 "Parameters:\n" +
				 "  $containerName The name of the container in which the index lookup should occur. This can be a container alias.\n" +
				 "  $elementName The name of the element for the index lookup. This is cast to xs:QName, resolving prefixes, if any, using the in scope namespace prefixes.\n" +
				 "  $parentName The name of the parent element for the index lookup. This is cast to xs:QName, resolving prefixes, if any, using the in scope namespace prefixes. \n",
				 2,
				 "http://www.sleepycat.com/2002/dbxml"), 
		new ro.dalvetec.contentcompletion.xml.FunctionInfo(
				 "dbxml:lookup-attribute-index",
				 new ro.dalvetec.contentcompletion.editor.signature.FunctionSignature(new String[]{"$containerName as xs:string", "$attributeName as xs:string"}, "attribute()*", "dbxml:lookup-attribute-index"),
				 "The dbxml:lookup-attribute-index() extension function will return all attributes with the name $attribute from the indices of the container named by $containerName. If appropriate indices do not exist, the empty sequence is returned. An error is raised if the specified container cannot be opened. This function can be used to perform presence index lookups for attributes directly from a query. Value, range, and substring index lookups can be used by adding predicates to the function call.\n" +
				 "\n" +
				 "Parameters:\n" +
				 "  $containerName The name of the container in which the index lookup should occur. This can be a container alias. \n" +
				 "  $attributeName The attribute to look up. This is cast to xs:QName, resolving prefixes, if any, using the in scope namespace prefixes. \n",
				 2,
				 "http://www.sleepycat.com/2002/dbxml"), 
		new ro.dalvetec.contentcompletion.xml.FunctionInfo(
				 "dbxml:lookup-attribute-index",
				 new ro.dalvetec.contentcompletion.editor.signature.FunctionSignature(new String[]{"$containerName as xs:string", "$attributeName as xs:string", "$parentName as xs:string"}, "attribute()*", "dbxml:lookup-attribute-index"),
				 "The dbxml:lookup-attribute-index() extension function will return all attributes with the name $attribute (and optionally the parent, $parentName) from the indices of the container named by $containerName. If appropriate indices do not exist, the empty sequence is returned. An error is raised if the specified container cannot be opened. This function can be used to perform presence index lookups for attributes directly from a query. Value, range, and substring index lookups can be used by adding predicates to the function call.\n" +
				 "\n" +
				 "Parameters:\n" +
				 "  $containerName The name of the container in which the index lookup should occur. This can be a container alias. \n" +
				 "  $attributeName The attribute to look up. This is cast to xs:QName, resolving prefixes, if any, using the in scope namespace prefixes. \n" +
				 "  $parentName The name of the parent element for the index lookup. This is cast to xs:QName, resolving prefixes, if any, using the in scope namespace prefixes. \n",
				 2,
				 "http://www.sleepycat.com/2002/dbxml"), 
		new ro.dalvetec.contentcompletion.xml.FunctionInfo(
				 "dbxml:lookup-metadata-index",
				 new ro.dalvetec.contentcompletion.editor.signature.FunctionSignature(new String[]{"$containerName as xs:string", "$metadataName as xs:string"}, "document-node()*", "dbxml:lookup-metadata-index"),
				 "The dbxml:lookup-metadata-index() extension function will lookup and return the document nodes for documents that contain the metadata $metadataName from the indices of the container named by $containerName. If appropriate indices do not exist, the empty sequence is returned. An error is raised if the specified container cannot be opened. This function can be used to perform presence index lookups for metadata directly from a query. Value, range, and substring index lookups can be used by adding predicates to the function call.\n" +
				 "\n" +
				 "Parameters:\n" +
				 "  $containerName The name of the container in which the index lookup should occur. This can be a container alias. \n" +
				 "  $metadataName The metadata item to look up. This is cast to xs:QName, resolving prefixes, if any, using the in scope namespace prefixes.\n",
				 2,
				 "http://www.sleepycat.com/2002/dbxml"),
		new ro.dalvetec.contentcompletion.xml.FunctionInfo(
				 "dbxml:metadata",
				 new ro.dalvetec.contentcompletion.editor.signature.FunctionSignature(new String[]{"$qname as xs:string"}, "xs:anyAtomicType?", "dbxml:metadata"),
				 "The dbxml:metadata() extension functions return the named metadata items from the document to which the specified node belongs. If the node is not specified, the behavior is identical to calling the function with the context item, \"(.)\" as the argument. If the specified metdata does not exist in the document, the empty sequence is returned, otherwise the type of the item returned is the same as the type of the metadata set in the document.\n" +
				 "\n" +
				 "Parameters:\n" +
				 "  $qname This argument is cast to an xs:QName, resolving its prefix if one exists, using the in scope namespace prefixes. The resulting URI and localname pair are used to look up the metadata. \n",
				 2,
				 "http://www.sleepycat.com/2002/dbxml"), 
		new ro.dalvetec.contentcompletion.xml.FunctionInfo(
				 "dbxml:metadata",
				 new ro.dalvetec.contentcompletion.editor.signature.FunctionSignature(new String[]{"$qname as xs:string", "$node as node()"}, "xs:anyAtomicType?", "dbxml:metadata"),
				 "The dbxml:metadata() extension functions return the named metadata items from the document to which the specified node belongs. If the specified metdata does not exist in the document specified by $node, the empty sequence is returned, otherwise the type of the item returned is the same as the type of the metadata set in the document. If the context item is not a node, an error is raised.\n" +
				 "\n" +
				 "Prameters:\n" +
				 "  $qname This argument is cast to an xs:QName, resolving its prefix if one exists, using the in scope namespace prefixes. The resulting URI and localname pair are used to look up the metadata. \n" +
				 "\n" +
				 "  $node If specified, the node's document is used for the metadata lookup operation. If $node is not specified, the behavior is identical to calling the function with the context item, \"(.)\" as the argument. \n",
				 2,
				 "http://www.sleepycat.com/2002/dbxml"), 
		new ro.dalvetec.contentcompletion.xml.FunctionInfo(
				 "dbxml:handle-to-node",
				 new ro.dalvetec.contentcompletion.editor.signature.FunctionSignature(new String[]{"$containerName as xs:string", "$handle as xs:string"}, "node()", "dbxml:handle-to-node"),
				 "Will return the node from the specified container as referenced by the handle. If the specified container does not exist or cannot be opened an error is raised. An error is raised if the handle is invalid or the node specified does not exist. \n" +
				 "\n" +
				 "Parameters:\n" +
				 "  $containerName The name of the container to use to find the specified node.\n" +
				 "  $handle A string handle representing a node in a container. This handle must be obtained using dbxml:node-to-handle() or XmlValue::getNodeHandle.\n",
				 2,
				 "http://www.sleepycat.com/2002/dbxml"), 
		new ro.dalvetec.contentcompletion.xml.FunctionInfo(
				 "dbxml:node-to-handle",
				 new ro.dalvetec.contentcompletion.editor.signature.FunctionSignature(null, "xs:string", "dbxml:node-to-handle"),
				 "Will return an opaque node \"handle\" for the given node. If the node is not specified, the behavior is identical to calling the function with the context item \"(.)\" as an argument. The string returned is base-64 encoded raw data, and is suitable for embedding in a URI. The handle can be used to retrieve the node at a later time, if the node is still present in its container, using dbxml:handle-to-node(). \n",
				 2,
				 "http://www.sleepycat.com/2002/dbxml"),
		new ro.dalvetec.contentcompletion.xml.FunctionInfo(
				 "dbxml:node-to-handle",
				 new ro.dalvetec.contentcompletion.editor.signature.FunctionSignature(new String[]{"$node as node()"}, "xs:string", "dbxml:node-to-handle"),
				 "Will return an opaque node \"handle\" for the given node. The string returned is base-64 encoded raw data, and is suitable for embedding in a URI. The handle can be used to retrieve the node at a later time, if the node is still present in its container, using dbxml:handle-to-node(). \n" +
				 "\n" +
				 "Parameters:\n" +
				 "  $node The node for which a handle is created. If $node is not specified, the behavior is identical to calling the function with the context item \"(.)\" as an argument. If the context item is not a node, an error is raised\n",
				 2,
				 "http://www.sleepycat.com/2002/dbxml")
	 };

	/**
	 * Overloads are not merged anywhere in this class. dbxml:lookup-index with two and with three
	 * parameters stays two separate entries under the same name. The distinction rests only on
	 * their parameter arrays, so a new overload is added as another table entry rather than by
	 * changing an existing one.
	 */
	public DbxmlFunctionProvider() {
		// namespaceMappings is not declared here, so it is the inherited list, and it must already
		// exist when this constructor body runs, after the superclass constructor has finished.
		// The URI string is the same one that every dbxml: entry in the table carries, which keeps
		// the prefix and those entries pointing at one namespace. Changing one without the other
		// would leave them disagreeing. Only the dbxml prefix is added; nothing here registers a
		// prefix for the fn: entries.
		namespaceMappings.add(new PrefixNamespaceMapping("dbxml", "http://www.sleepycat.com/2002/dbxml"));
	}
	/**
	 * Protected hook of AbstractFunctionProvider; when and how often it is called is decided by
	 * the base class. The static table is built once when the class is initialized, so every
	 * instance and every call reads the same fourteen FunctionInfo objects. Nothing is built per
	 * call except the list that holds them.
	 */
	@Override
	protected void loadFunctions() {
		// A new list is assigned on every call instead of appending to whatever functionList held
		// before. Repeated calls therefore replace the contents and never accumulate them. For
		// example, calling the hook twice still leaves 14 entries, not 28. Any list reference
		// taken from an earlier call keeps its old contents and is no longer the provider's list.
		functionList = new ArrayList<ro.dalvetec.contentcompletion.xml.FunctionInfo>();
		// Arrays.asList only wraps the static array as a fixed-size view. addAll copies the 14
		// references into the growable ArrayList in table order, so the list starts in the same
		// order as the array. Adding to or removing from functionList afterwards leaves the static
		// array untouched. The FunctionInfo objects themselves are not copied, though, so they
		// remain the same instances shared by all providers of this class.
		functionList.addAll(Arrays.asList(functions));
	}

}
