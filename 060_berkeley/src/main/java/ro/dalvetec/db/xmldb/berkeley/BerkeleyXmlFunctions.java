/*
 * Supplies the query functions and the dbxml namespace prefix offered by a Berkeley DB XML
 * function registry, all as fixed data. The data is a single static table of 14 function
 * descriptors, shared by every instance, that pairs each function name with its parameter list,
 * return type, help text and namespace URI. Several names appear twice, once per arity, and the
 * two overloads sit next to each other in the table. Constructing an instance adds the dbxml
 * prefix binding, and the loadFunctions hook copies the table into the inherited descriptor list
 * when the base registry asks for it.
 */
package ro.dalvetec.db.xmldb.berkeley;

import java.util.ArrayList;
import java.util.Arrays;

import ro.dalvetec.contentcompletion.namespaces.Namespace;
import ro.dalvetec.contentcompletion.editor.signature.FunctionSignature;
import ro.dalvetec.contentcompletion.xml.FunctionDescriptor;
import ro.dalvetec.db.nxd.AbstractFunctionRegistry;

/**
 * BerkeleyDB XML specific functions.
 * 
 */
public class BerkeleyXmlFunctions extends AbstractFunctionRegistry {

  /**
   * Defined functions.
   */
  private static FunctionDescriptor[] functions = new FunctionDescriptor[] {
    // http://www.w3.org/2005/xpath-functions
    new FunctionDescriptor("fn:collection",
        new FunctionSignature(null, "node()*", "fn:collection"),
        "Returns the default collection if it is set.\n", 2,
        "http://www.w3.org/2005/xpath-functions"),

        new FunctionDescriptor("fn:collection",
            new FunctionSignature(new String[] { "$arg as xs:string?" },
                "node()*", "fn:collection"),
            "Returns a sequence of nodes obtained by interpreting $arg as an xs:anyURI.\n"
                + "\n" + "Parameters:\n" + "  $arg It is interpreted as xs:anyURI\n",
            2, "http://www.w3.org/2005/xpath-functions"),

        // dbxml
        new FunctionDescriptor(
            "dbxml:contains",
            new FunctionSignature(new String[] { "$toLookIn as xs:string?",
              "$toLookFor as xs:string?" }, "xs:boolean", "dbxml:contains"),
              "This function behaves identically to fn:contains() in the XQuery 1.0 and "
                  + "XPath 2.0 Functions and Operators Specification except that it "
                  + "operates in a case- and diacritic-insensitive manner. This allows "
                  + "case-insensitive queries that can be optimized by Berkeley DB XML "
                  + "substring indices. \n" + "\n" + "Parameters:\n" + "  $toLookIn\n"
                  + "  $toLookFor\n", 2,
                  "http://www.sleepycat.com/2002/dbxml"),

            new FunctionDescriptor(
                "fn:doc",
                new FunctionSignature(new String[] { "$uri as xs:string?" },
                "document-node()?", "fn:doc"),
                "Returns a document using an xs:anyURI supplied as xs:string.\n\n"
                    + "Parameters:\n"
                    + "  $$uri A URI representing the document. For a URI "
                    + "that begins with \"dbxml:/\" or that uses a base URI of \"dbxml:/\" "
                    + "(the default) only the component following the last '/' in the URI "
                    + "is treated as the document name. Components of the URI before that "
                    + "are assumed to be the path to the container. This means that a "
                    + "document name in the \"dbxml:\" URI scheme cannot contain the "
                    + "character '/'. For example, the URI \"dbxml:/a/b/c/doc\" used as $uri "
                    + "refers to the document \"doc\" in the container found via the "
                    + "relative URI \"a/b/c.\"\n"
                    + "It is also possible to use a URI from another scheme, such as "
                    + "\"http://website/path-to-document\" or \"file://path-to-document\" "
                    + "if you have enabled external file access during construction of the "
                    + "XmlManager object. \n", 2,
                    "http://www.w3.org/2005/xpath-functions"),

                    new FunctionDescriptor(
                        "dbxml:lookup-index",
                        new FunctionSignature(new String[] {
                            "$containerName as xs:string",
                            "$elementName as xs:string" }, "element()*",
                            "dbxml:lookup-index"),
                            "The dbxml:lookup-index() extension function will lookup and return all "
                                + "elements with the name $elementName from the indices of the container "
                                + "named by $containerName. If appropriate indices do not exist, the empty "
                                + "sequence is returned. An error is raised if the specified container cannot "
                                + "be opened. This function can be used to perform presence index lookups "
                                + "directly from a query. Value, range, and substring index lookups can be "
                                + "used by adding predicates to the function call.\n\n"
                                + "Parameters:\n"
                                + "  $containerName The name of the container in which the "
                                + "index lookup should occur. This can be a container alias.\n"
                                + "  $elementName The name of the element for the index lookup. This is "
                                + "cast to xs:QName, resolving prefixes, if any, using the in scope namespace prefixes. \n",
                                2, "http://www.sleepycat.com/2002/dbxml"),

                                new FunctionDescriptor(
                                    "dbxml:lookup-index",
                                    new FunctionSignature(
                                        new String[] {
                                            "$containerName as xs:string",
                                            "$elementName as xs:string",
                                        "$parentName as xs:string" },
                                        "element()*", "dbxml:lookup-index"),
                                        "The dbxml:lookup-index() extension function will lookup and return all "
                                            + "elements with the name $elementName (and optionally parent "
                                            + "$parentName) from the indices of the container named by $containerName. "
                                            + "If appropriate indices do not exist, the empty sequence is returned. "
                                            + "An error is raised if the specified container cannot be opened. This "
                                            + "function can be used to perform presence index lookups directly from a "
                                            + "query. Value, range, and substring index lookups can be used by adding "
                                            + "predicates to the function call.\n\n"
                                            + "Parameters:\n"
                                            + "  $containerName The name of the container in which the index lookup "
                                            + "should occur. This can be a container alias.\n"
                                            + "  $elementName The name of the element for the index lookup. This is "
                                            + "cast to xs:QName, resolving prefixes, if any, using the in scope namespace prefixes.\n"
                                            + "  $parentName The name of the parent element for the index lookup. "
                                            + "This is cast to xs:QName, resolving prefixes, if any, using the in "
                                            + "scope namespace prefixes. \n", 2,
                                            "http://www.sleepycat.com/2002/dbxml"),

                                            new FunctionDescriptor(
                                                "dbxml:lookup-attribute-index",
                                                new FunctionSignature(
                                                    new String[] {
                                                        "$containerName as xs:string",
                                                    "$attributeName as xs:string" },
                                                    "attribute()*",
                                                    "dbxml:lookup-attribute-index"),
                                                    "The dbxml:lookup-attribute-index() extension function will return all "
                                                        + "attributes with the name $attribute from the indices of the "
                                                        + "container named by $containerName. If appropriate indices do "
                                                        + "not exist, the empty sequence is returned. An error is raised if "
                                                        + "the specified container cannot be opened. This function can be "
                                                        + "used to perform presence index lookups for attributes directly "
                                                        + "from a query. Value, range, and substring index lookups can be "
                                                        + "used by adding predicates to the function call.\n\n"
                                                        + "Parameters:\n"
                                                        + "  $containerName The name of the container in which the index "
                                                        + "lookup should occur. This can be a container alias. \n"
                                                        + "  $attributeName The attribute to look up. This is cast to "
                                                        + "xs:QName, resolving prefixes, if any, using the in scope namespace "
                                                        + "prefixes. \n", 2, "http://www.sleepycat.com/2002/dbxml"),

          new FunctionDescriptor(
              "dbxml:lookup-attribute-index",
              new FunctionSignature(new String[] {
                "$containerName as xs:string",
                "$attributeName as xs:string",
                "$parentName as xs:string" }, "attribute()*",
                "dbxml:lookup-attribute-index"),
                "The dbxml:lookup-attribute-index() extension function will return "
                    + "all attributes with the name $attribute (and optionally the "
                    + "parent, $parentName) from the indices of the container named "
                    + "by $containerName. If appropriate indices do not exist, the "
                    + "empty sequence is returned. An error is raised if the specified "
                    + "container cannot be opened. This function can be used to perform "
                    + "presence index lookups for attributes directly from a query. "
                    + "Value, range, and substring index lookups can be used by "
                    + "adding predicates to the function call.\n\n"
                    + "Parameters:\n"
                    + "  $containerName The name of the container in which the index "
                    + "lookup should occur. This can be a container alias. \n"
                    + "  $attributeName The attribute to look up. This is cast to "
                    + "xs:QName, resolving prefixes, if any, using the in scope "
                    + "namespace prefixes. \n"
                    + "  $parentName The name of the parent element for the index "
                    + "lookup. This is cast to xs:QName, resolving prefixes, if any, "
                    + "using the in scope namespace prefixes. \n", 2,
                    "http://www.sleepycat.com/2002/dbxml"),

                    new FunctionDescriptor(
                        "dbxml:lookup-metadata-index",
                        new FunctionSignature(new String[] {
                          "$containerName as xs:string",
                        "$metadataName as xs:string" }, "document-node()*",
                        "dbxml:lookup-metadata-index"),
                        "The dbxml:lookup-metadata-index() extension function will lookup "
                            + "and return the document nodes for documents that contain the "
                            + "metadata $metadataName from the indices of the container named "
                            + "by $containerName. If appropriate indices do not exist, the "
                            + "empty sequence is returned. An error is raised if the specified "
                            + "container cannot be opened. This function can be used to perform "
                            + "presence index lookups for metadata directly from a query. "
                            + "Value, range, and substring index lookups can be used by "
                            + "adding predicates to the function call.\n\n"
                            + "Parameters:\n"
                            + "  $containerName The name of the container in which the index "
                            + "lookup should occur. This can be a container alias. \n"
                            + "  $metadataName The metadata item to look up. This is cast to "
                            + "xs:QName, resolving prefixes, if any, using the in scope "
                            + "namespace prefixes.\n", 2,
                            "http://www.sleepycat.com/2002/dbxml"),

                            new FunctionDescriptor(
                                "dbxml:metadata",
                                new FunctionSignature(
                                    new String[] { "$qname as xs:string" },
                                    "xs:anyAtomicType?", "dbxml:metadata"),
                                    "The dbxml:metadata() extension functions return the named "
                                        + "metadata items from the document to which the specified "
                                        + "node belongs. If the node is not specified, the behavior "
                                        + "is identical to calling the function with the context item, "
                                        + "\"(.)\" as the argument. If the specified metdata does not "
                                        + "exist in the document, the empty sequence is returned, "
                                        + "otherwise the type of the item returned is the same as "
                                        + "the type of the metadata set in the document.\n\n"
                                        + "Parameters:\n"
                                        + "  $qname This argument is cast to an xs:QName, "
                                        + "resolving its prefix if one exists, using the "
                                        + "in scope namespace prefixes. The resulting URI and "
                                        + "localname pair are used to look up the metadata. \n",
                                        2, "http://www.sleepycat.com/2002/dbxml"),

                                        new FunctionDescriptor(
                                            "dbxml:metadata",
                                            new FunctionSignature(new String[] {
                                              "$qname as xs:string",
                                            "$node as node()" }, "xs:anyAtomicType?",
                                            "dbxml:metadata"),
                                            "The dbxml:metadata() extension functions return the named "
                                                + "metadata items from the document to which the specified "
                                                + "node belongs. If the specified metdata does not exist "
                                                + "in the document specified by $node, the empty sequence "
                                                + "is returned, otherwise the type of the item returned is "
                                                + "the same as the type of the metadata set in the document. "
                                                + "If the context item is not a node, an error is raised.\n\n"
                                                + "Prameters:\n"
                                                + "  $qname This argument is cast to an xs:QName, "
                                                + "resolving its prefix if one exists, using the "
                                                + "in scope namespace prefixes. The resulting URI and "
                                                + "localname pair are used to look up the metadata. \n\n"
                                                + "  $node If specified, the node's document is used "
                                                + "for the metadata lookup operation. If $node is not "
                                                + "specified, the behavior is identical to calling the "
                                                + "function with the context item, \"(.)\" as the argument. \n",
                                                2, "http://www.sleepycat.com/2002/dbxml"),

     new FunctionDescriptor(
         "dbxml:handle-to-node",
         new FunctionSignature(new String[] {
           "$containerName as xs:string",
         "$handle as xs:string" }, "node()",
         "dbxml:handle-to-node"),
         "Will return the node from the specified container as "
             + "referenced by the handle. If the specified container "
             + "does not exist or cannot be opened an error is raised. "
             + "An error is raised if the handle is invalid or the node "
             + "specified does not exist. \n\n"
             + "Parameters:\n"
             + "  $containerName The name of the container to use to "
             + "find the specified node.\n"
             + "  $handle A string handle representing a node in a "
             + "container. This handle must be obtained using "
             + "dbxml:node-to-handle() or XmlValue::getNodeHandle.\n",
             2, "http://www.sleepycat.com/2002/dbxml"),

             new FunctionDescriptor(
                 "dbxml:node-to-handle",
                 new FunctionSignature(null, "xs:string", "dbxml:node-to-handle"),
                 "Will return an opaque node \"handle\" for the given node. If the node is not "
                     + "specified, the behavior is identical to calling the function with the context "
                     + "item \"(.)\" as an argument. The string returned is base-64 encoded raw data, "
                     + "and is suitable for embedding in a URI. The handle can be used to retrieve the "
                     + "node at a later time, if the node is still present in its container, using "
                     + "dbxml:handle-to-node(). \n", 2,
                     "http://www.sleepycat.com/2002/dbxml"),

                     new FunctionDescriptor(
                         "dbxml:node-to-handle",
                         new FunctionSignature(new String[] { "$node as node()" },
                             "xs:string", "dbxml:node-to-handle"),
                             "Will return an opaque node \"handle\" for the given node. "
                                 + "The string returned is base-64 encoded raw data, "
                                 + "and is suitable for embedding in a URI. The handle can "
                                 + "be used to retrieve the node at a later time, if the "
                                 + "node is still present in its container, using "
                                 + "dbxml:handle-to-node(). \n\n"
                                 + "Parameters:\n"
                                 + "  $node The node for which a handle is created. If "
                                 + "$node is not specified, the behavior is identical to "
                                 + "calling the function with the context item \"(.)\" as an "
                                 + "argument. If the context item is not a node, an error "
                                 + "is raised\n", 2,
                                 "http://www.sleepycat.com/2002/dbxml"), };

  {
    // Runs for every new instance, after the superclass constructor has returned, as the Java
    // language orders instance initializers. Any work that constructor does will therefore not yet
    // see this binding. Only the dbxml prefix is registered here, even though entries such as
    // fn:collection and fn:doc carry the XPath functions URI. The URI must match, character for
    // character, the one on the dbxml entries of the table above, or those descriptors and this
    // prefix will not line up.
    namespaces.add(new Namespace("dbxml", "http://www.sleepycat.com/2002/dbxml"));
  }

  /**
   * Fills the inherited descriptor list from the static table, replacing whatever the list held
   * before. Because a new list is built on each call, calling it again never piles up duplicate
   * entries. For example, two calls still leave 14 descriptors rather than 28.
   */
  @Override
  protected void loadFunctions() {
    // A fresh ArrayList is assigned instead of clearing the old one. Any caller still holding the
    // earlier list keeps its old contents, and the new list is not linked to the static array.
    functionDescriptors = new ArrayList<FunctionDescriptor>();
    // Copies references in array order, so each pair of overloads, such as the two-parameter and
    // three-parameter dbxml:lookup-index, stays adjacent in the list. The descriptor objects
    // themselves are not copied. Every instance's list points at the same FunctionDescriptor
    // objects held in the static table, while adding or removing list items leaves that table
    // untouched.
    functionDescriptors.addAll(Arrays.asList(functions));
  }

}
