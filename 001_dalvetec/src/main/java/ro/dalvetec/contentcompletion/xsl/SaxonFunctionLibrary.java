/*
 * Supplies code completion data for Saxon extension functions used in XSLT/XPath. A static table
 * holds one XmlCompletionItem per function. Each entry gives a name, an EditorCompletionItem with
 * the parameter names (null when the function takes none), a description text, the number 2 and
 * the Saxon namespace URI. Each instance also keeps its own list of prefix bindings, which the
 * constructor fills with the single "saxon" binding. getFunctions copies the shared table into a
 * new list on every call, while getPrefixes hands out the instance's own binding list, so the only
 * order the code needs is that an instance be constructed before its prefixes are read.
 */
package ro.dalvetec.contentcompletion.xsl;

import java.util.ArrayList;
import java.util.Arrays;

import ro.dalvetec.contentcompletion.editor.signaturehelp.EditorCompletionItem;
import ro.dalvetec.contentcompletion.xml.XmlCompletionItem;
import ro.dalvetec.contentcompletion.xpath.NamespaceBinding;

/**
 * Function provider for Saxon.
 * 
 */
public class SaxonFunctionLibrary {

  /**
   * The Saxon extension functions namespace.
   */
  public static final String SAXON_NAMESPACE = "http://icl.com/saxon";

  /**
   * The list of completed functions.
   */
  protected static XmlCompletionItem[] FUNCTIONS = new XmlCompletionItem[] {
    new XmlCompletionItem("saxon:after",
                          new EditorCompletionItem(new String[] {"node-set-1", "node-set-2"}, null,
                                                   "saxon:after"),
                          "This returns a node-set that contains all the nodes in node-set-2"
                          + " that follow (in document order) at least one node of node-set-2. If"
                          + " node-set-2 is empty, the function returns an empty set. This function"
                          + " corresponds to the XQuery AFTER operator and (approximately) to the"
                          + " EXSLT trailing() function.", 2,
                          SAXON_NAMESPACE),

    new XmlCompletionItem("before",
                          new EditorCompletionItem(new String[] {"node-set-1", "node-set-2"}, null,
                                                   "before"),
                          "This returns a node-set that contains all the nodes in node-set-2 that"
                          + " precede (in document order) at least one node of node-set-2. If"
                          + " node-set-2 is empty, the function returns an empty set. This function"
                          + " corresponds to the XQuery BEFORE operator and (approximately) to the"
                          + " EXSLT leading() function.", 2,
                          SAXON_NAMESPACE),

    new XmlCompletionItem("closure",
                          new EditorCompletionItem(new String[] {"node-set", "expression"}, null,
                                                   "closure"),
                          "This returns a node-set obtained as the transitive closure of"
                          + " applying the given expression to each node in the supplied node-set."
                          + " For example,"
                          + " saxon:closure(., saxon:expression('*')) returns all"
                          + " the descendant elements of the context node, and"
                          + " saxon:closure(., saxon:expression(id(@idref)))"
                          + " returns all the elements that can be reached by"
                          + " following the @idref attribute treating it as"
                          + " the ID of another element. The function does"
                          + " not detect cycles: if cycles are present in the"
                          + " data, it will recurse indefinitely until it runs"
                          + " out of stack space. To allow expressions such as"
                          + " \"*[@father=current()/@name]\", each time the"
                          + " expression is evaluated the current node is set"
                          + " to be the same as the context node.",
                          2, SAXON_NAMESPACE),

    new XmlCompletionItem("difference",
                          new EditorCompletionItem(new String[] {"node-set-1", "node-set-2"}, null,
                                                   "difference"),
                          "This returns a node-set that is the difference of the two supplied"
                          + " node-sets, that is, it contains all the nodes that are in node-set-1"
                          + " that are not also in node-set-2. This function is deprecated: use"
                          + " the EXSLT difference() function instead, for portability.",
                          2, SAXON_NAMESPACE),

    new XmlCompletionItem("distinct",
                          new EditorCompletionItem(new String[] {"node-set-1", "stored-expression"},
                                                   null, "distinct"),
                          "This returns a node-set obtained by eliminating nodes in"
                          + " node-set-1 that have duplicate values for the supplied stored"
                          + " expression, evaluated as a string. A stored expression may be"
                          + " obtained as the result of calling the saxon:expression() function."
                          + " If no stored expression is supplied, the default is expression('.'),"
                          + " that is, the string-value of the node. If several nodes produce the"
                          + " same string value, the one that is first in document order will be"
                          + " retained. The stored expression is evaluated for each node in"
                          + " node-set-1 in turn, with that node as the context node, with the"
                          + " context position equal to the position of that node in node-set-1,"
                          + " and with the context size equal to the size of node-set-1. Example:"
                          + " <xsl:for-each select=\"saxon:distinct(surname, saxon:expression("
                          + "'substring(.,1,1)')\"> will process the first surname starting with"
                          + " each letter of the alphabet in turn. Note: for the single-argument"
                          + " version, the EXSLT distinct() function should be used in preference,"
                          + " for portability reasons.", 2,
                          SAXON_NAMESPACE),

    new XmlCompletionItem("eval",
                          new EditorCompletionItem(new String[] {"stored-expression"}, null, "eval"),
                          "This returns the result of evaluating the supplied stored expression."
                          + " A stored expression may be obtained as the result of calling the"
                          + " saxon:expression() function. The stored expression is evaluated in"
                          + " the current context, that is, the context node is the current node,"
                          + " and the context position and context size are the same as the result"
                          + " of calling position() or last() respectively. Example:"
                          + " saxon:eval(saxon:expression(concat(2, $op, 2)))",
                          2, SAXON_NAMESPACE),

    new XmlCompletionItem("evaluate",
                          new EditorCompletionItem(new String[] {"string"}, null, "evaluate"),
                          "The supplied string must contain an XPath expression. The result of the"
                          + " function is the result of evaluating the XPath expression. This is"
                          + " useful where an expression needs to be constructed at run-time or"
                          + " passed to the stylesheet as a parameter, for example where the sort"
                          + " key is determined dynamically. The context for the expression (e.g."
                          + " which variables and namespaces are available) is exactly the same as"
                          + " if the expression were written explicitly at this point in the"
                          + " stylesheet. The function saxon:evaluate(string) is shorthand for"
                          + " saxon:eval(saxon:expression(string)).", 2,
                          SAXON_NAMESPACE),

    new XmlCompletionItem("exists",
                          new EditorCompletionItem(new String[] {"node-set-1", "stored-expression"},
                                                   null, "exists"),
                          "This returns true if the supplied stored expression evaluates to true"
                          + " for some node in node-set-1, when evaluated as a boolean. Otherwise"
                          + " it returns false. A stored expression may be obtained as the result"
                          + " of calling the saxon:expression() function. The stored expression"
                          + " is evaluated for each node in node-set-1 in turn, with that node"
                          + " as the context node, with the context position equal to the position"
                          + " of that node in node-set-1, and with the context size equal to the"
                          + " size of node-set-1. Example:"
                          + " saxon:exists(sale, saxon:expression('@price * @qty &gt; 1000')) will"
                          + " return true if the context node has a child <sale> element for which"
                          + " the product of price and qty exceeds 1000.", 2,
                          SAXON_NAMESPACE),

    new XmlCompletionItem("expression",
                          new EditorCompletionItem(new String[] {"string"}, null, "expression"),
                          "The supplied string must contain an XPath expression. The result of the"
                          + " function is a stored expression, which may be supplied as an"
                          + " argument to other extension functions such as saxon:eval(),"
                          + " saxon:sum() and saxon:distinct(). The result of the expression will"
                          + " usually depend on the current node. The expression may contain"
                          + " references to variables that are in scope at the point where"
                          + " saxon:expression() is called: these variables will be replaced in"
                          + " the stored expression with the values they take at the time"
                          + " saxon:expression() is called, not the values of the variables at the"
                          + " time the stored expression is evaluated. Similarly, if the"
                          + " expression contains namespace prefixes, these are interpreted in"
                          + " terms of the namespace declarations in scope at the point where the"
                          + " saxon:expression() function is called, not those in scope where the"
                          + " stored expression is evaluated.", 2,
                          SAXON_NAMESPACE),

    new XmlCompletionItem("for-all",
                          new EditorCompletionItem(new String[] {"node-set-1", "stored-expression"},
                                                   null, "for-all"),
                          "This returns true if the supplied stored expression evaluates to true"
                          + " for every node in node-set-1, when evaluated as a boolean."
                          + " Otherwise it returns false. A stored expression may be obtained as"
                          + " the result of calling the saxon:expression() function. The stored"
                          + " expression is evaluated for each node in node-set-1 in turn, with"
                          + " that node as the context node, with the context position equal to"
                          + " the position of that node in node-set-1, and with the context size"
                          + " equal to the size of node-set-1. Example:"
                          + " saxon:forAll(sale, saxon:expression('@price * @qty &gt; 1000'))"
                          + " will return true if for every child <sale> element of the context"
                          + " node, the product of price and qty exceeds 1000.", 2,
                          SAXON_NAMESPACE),

    new XmlCompletionItem("get-pseudo-attribute",
                          new EditorCompletionItem(new String[] {"string"}, null,
                                                   "get-pseudo-attribute"),
                          "This function parses the contents of a processing instruction whose"
                          + " content follows the conventional attribute=\"value\" structure"
                          + " (as defined for the <?xsl-stylesheet?> processing instruction)."
                          + " The context node should be a processing instruction; the function"
                          + " returns the value of the pseudo-attribute named in the first"
                          + " argument if it is present, or an empty string otherwise.",
                          2, SAXON_NAMESPACE),

    new XmlCompletionItem("get-user-data",
                          new EditorCompletionItem(new String[] {"string"}, null, "get-user-data"),
                          "This returns user data associated with the context node in the"
                          + " source document. The user data must be set up previously using"
                          + " the saxon:setUserData() function.", 2,
                          SAXON_NAMESPACE),

    new XmlCompletionItem("has-same-nodes",
                          new EditorCompletionItem(new String[] {"node-set-1", " node-set-2"}, null,
                                                   "has-same-nodes"),
                          "This returns a boolean that is true if and only if node-set-1 and"
                          + " node-set-2 contain the same set of nodes. Note this is quite"
                          + " different from the \"=\" operator, which tests whether there"
                          + " is a pair of nodes with the same string-value.",
                          2, SAXON_NAMESPACE),

    new XmlCompletionItem("highest",
                          new EditorCompletionItem(new String[] {"node-set-1 ", "stored-expression"},
                                                   null, "highest"),
                          "This returns (as a node-set) the node from node-set-1 that has"
                          + " the highest value of the supplied stored expression, evaluated as"
                          + " a number. If the stored expression is omitted, the expression"
                          + " \"number(.)\" is evaluated: that is, the string value of the node,"
                          + " converted to a number. A stored expression may be obtained as the"
                          + " result of calling the saxon:expression() function. The stored"
                          + " expression is evaluated for each node in node-set-1 in turn,"
                          + " with that node as the context node, with the context position"
                          + " equal to the position of that node in node-set-1, and with the"
                          + " context size equal to the size of node-set-1. Any NaN values are"
                          + " ignored. If the node-set is empty, the result is an empty node-set."
                          + " If several nodes have the highest value, the result node-set"
                          + " contains the one that is first in document order. This differs from"
                          + " the EXSLT highest() function, which returns all the nodes that have"
                          + " the maximum value. Example: saxon:highest(sale, saxon:expression("
                          + "'@price * @qty')) will evaluate price times quantity for each"
                          + " child <sale> element, and return the node for which this has the"
                          + " highest value.", 2, SAXON_NAMESPACE),

    new XmlCompletionItem("if", new EditorCompletionItem(new String[] {"condition", "value-1",
    "value-2"}, null, "if"), "The first argument is evaluated as a boolean; if it is true,"
                                                                        + " the function returns the value value-1, if it is false, it returns value-2."
                                                                        + " The value may be of any type. Both the second and third arguments are"
                                                                        + " evaluated even though only one of the values is used.",
                          2, SAXON_NAMESPACE),

    new XmlCompletionItem("if-null",
                          new EditorCompletionItem(new String[] {"java-object"}, null, "if-null"),
                          "The first argument must be a Java object wrapper returned from an"
                          + " external Java function. The function returns true if the wrapped"
                          + " Java object is null.", 2,
                          SAXON_NAMESPACE),

    new XmlCompletionItem("intersection",
                          new EditorCompletionItem(new String[] {"node-set-1", "node-set-2"}, null,
                                                   "intersection"),
                          "This returns a node-set that is the intersection of the two supplied"
                          + " node-sets, that is, it contains all the nodes that are in both"
                          + " sets. Note that the union operation can be done using the built-in"
                          + " operator \"|\". The intersection() function is deprecated: use the"
                          + " EXSLT intersection() function instead, for portability.",
                          2, SAXON_NAMESPACE),

    new XmlCompletionItem("leading",
                          new EditorCompletionItem(new String[] {"node-set-1", "stored-expression"},
                                                   null, "leading"),
                          "This returns a node-set containing all those nodes from node-set-1"
                          + " up to and excluding the first one (in document order) for which"
                          + " the stored-expression evaluates to false. A stored expression"
                          + " may be obtained as the result of calling the saxon:expression()"
                          + " function. The stored expression is evaluated for each node in"
                          + " node-set-1 in turn, with that node as the context node, with the"
                          + " context position equal to the position of that node in node-set-1"
                          + " (taken in document order), and with the context size equal to the"
                          + " size of node-set-1. Example: saxon:leading(following-sibling::*,"
                          + " saxon:expression('self::para')) will return the <para> elements"
                          + " following the current node, stopping at the first element that is"
                          + " not a </;para> Note: this function is quite different from the"
                          + " EXSLT leading() function, though both fulfil a similar purpose.",
                          2, SAXON_NAMESPACE),

    new XmlCompletionItem("line-number",
                          new EditorCompletionItem(null, null, "line-number"),
                          "This returns the line number of the context node in the source"
                          + " document within the entity that contains it. There are no arguments."
                          + " If line numbers are not maintained for the current document, the"
                          + " function returns -1. (To ensure that line numbers are maintained,"
                          + " use the -l option on the command line)",
                          2, SAXON_NAMESPACE),

    new XmlCompletionItem("lowest",
                          new EditorCompletionItem(new String[] {"node-set-1 ", "stored-expression"},
                                                   null, "lowest"),
                          "This returns (as a node-set) the node from node-set-1 that has"
                          + " the lowest value of the supplied stored expression, evaluated as"
                          + " a number. If the stored expression is omitted, the expression"
                          + " \"number(.)\" is evaluated: that is, the string value of the node,"
                          + " converted to a number. A stored expression may be obtained as the"
                          + " result of calling the saxon:expression() function. The stored"
                          + " expression is evaluated for each node in node-set-1 in turn,"
                          + " with that node as the context node, with the context position"
                          + " equal to the position of that node in node-set-1, and with the"
                          + " context size equal to the size of node-set-1. Any NaN values are"
                          + " ignored. If the node-set is empty, the result is an empty node-set."
                          + " If several nodes have the lowest value, the result node-set"
                          + " contains the one that is first in document order. This differs from"
                          + " the EXSLT lowest() function, which returns all the nodes that have"
                          + " the minimum value. Example: saxon:lowest(sale, saxon:expression("
                          + "'@price * @qty')) will evaluate price times quantity for each child"
                          + " <sale> element, and return the node for which this has the lowest"
                          + " value.", 2, SAXON_NAMESPACE),

    new XmlCompletionItem("max",
                          new EditorCompletionItem(new String[] {"node-set-1 ", "stored-expression"},
                                                   null, "max"),
                          "This returns the maximimum value of a numeric expression resulting"
                          + " from evaluating the supplied stored expression for each node in"
                          + " node-set-1 in turn, as a number. If the stored expression is"
                          + " omitted, the expression \"number(.)\" is evaluated: that is, the"
                          + " string value of the node, converted to a number. A stored expression"
                          + " may be obtained as the result of calling the saxon:expression()"
                          + " function. The stored expression is evaluated for each node in"
                          + " node-set-1 in turn, with that node as the context node, with the"
                          + " context position equal to the position of that node in node-set-1,"
                          + " and with the context size equal to the size of node-set-1. Any"
                          + " NaN values are ignored. If the node-set is empty, the result is"
                          + " negative infinity. For the single-argument version of this function,"
                          + " use the EXSLT max() function instead, for portability. Example:"
                          + " saxon:max(sale, saxon:expression('@price * @qty')) will evaluate"
                          + " price times quantity for each child <sale> element, and return the"
                          + " maximum amount.", 2, SAXON_NAMESPACE),

    new XmlCompletionItem("min",
                          new EditorCompletionItem(new String[] {"node-set-1 ", "stored-expression"},
                                                   null, "min"),
                          "This returns the minimum value of a numeric expression resulting from"
                          + " evaluating the supplied stored expression for each node in node-set-1"
                          + " in turn, as a number. If the stored expression is omitted, the"
                          + " expression \"number(.)\" is evaluated: that is, the string value of"
                          + " the node, converted to a number. A stored expression may be obtained"
                          + " as the result of calling the saxon:expression() function. The stored"
                          + " expression is evaluated for each node in node-set-1 in turn, with"
                          + " that node as the context node, with the context position equal to"
                          + " the position of that node in node-set-1, and with the context size"
                          + " equal to the size of node-set-1. Any NaN values are ignored. If the"
                          + " node-set is empty, the result is positive infinity. For the"
                          + " single-argument version of this function, use the EXSLT min()"
                          + " function instead, for portability. Example: saxon:min(sale,"
                          + " saxon:expression('@price * @qty')) will evaluate price times"
                          + " quantity for each child <sale> element, and return the"
                          + " minimum amount.", 2, SAXON_NAMESPACE),

    new XmlCompletionItem("node-set",
                          new EditorCompletionItem(new String[] {"$fragment"}, null, "node-set"),
                          "When version=\"1.1\", a result-tree-fragment is converted implicitly"
                          + " to a node-set if it is used in a context where a node-set is"
                          + " required. However, for portability with other XSLT 1.0 processors,"
                          + " it may be better to use the EXSLT node-set() function. The function"
                          + " takes a single argument that is a result tree fragment. Its function"
                          + " is to convert the result tree fragment to a node-set. The resulting"
                          + " node-set contains a single node, which is a root node (class"
                          + " DocumentInfo); below this are the actual nodes added to the result"
                          + " tree fragment, which may be element nodes, text nodes, or anything"
                          + " else. Note that a result tree fragment is not in general a"
                          + " well-formed document, for example there may be multiple element"
                          + " nodes or text nodes as children of the root.",
                          2, SAXON_NAMESPACE),

    new XmlCompletionItem("path", new EditorCompletionItem(null, null, "path"),
                          "This takes no arguments. It returns a string whose value is an"
                          + " XPath expression identifying the context node in the source tree."
                          + " This can be useful for diagnostics, or to create an XPointer value,"
                          + " or when generating another stylesheet to process the same document."
                          + " The resulting string can be used as input to the evaluate() function,"
                          + " provided that any namespace prefixes it uses are declared.",
                          2, SAXON_NAMESPACE),

    new XmlCompletionItem("range",
                          new EditorCompletionItem(new String[] {"number-1", "number-2"}, null,
                                                   "range"),
                          "The two arguments are converted to numbers and then rounded to"
                          + " integers. A new node-set is constructed containing one node for"
                          + " each integer in the range number-1 to number-2 inclusive; if"
                          + " number-2 is less than number-1 the result will be empty. The"
                          + " string-value of each node will be the relevant number; for example"
                          + " range(2, 5) generates a set of four nodes with string-values \"2\","
                          + " \"3\", \"4\", and \"5\". The main intended usage is <xsl:for-each"
                          + " select=\"range($from, $to)\"> which simulates a conventional for"
                          + " loop in other programming languages.",
                          2, SAXON_NAMESPACE),

    new XmlCompletionItem("set-user-data",
                          new EditorCompletionItem(new String[] {"string", "value"}, null,
                                                   "set-user-data"),
                          "This function sets user data associated with the context node in the"
                          + " source document. The data may be retrieved later (during the same"
                          + " stylesheet execution only) using the saxon:get-user-data() function."
                          + " The string serves as a name for this property, allowing multiple"
                          + " pieces of user data to be associated with the same node. The value"
                          + " may be any XPath value. This function returns an empty string as its"
                          + " nominal result. Note: set-user-data() is particularly useful to save"
                          + " data read during preview mode processing (see saxon:preview) for"
                          + " later use during normal processing. However, take care (a) not to"
                          + " store the data with a node that will be deleted after the preview,"
                          + " and (b) not to store a node-set containing nodes that will be"
                          + " deleted after the preview. It is safest to store simple values such"
                          + " as strings and numbers: use the string() or number() function if"
                          + " necessary to do the conversion. Like saxon:assign, this function"
                          + " breaks the XSLT no-side-effects rule. There is always a risk that"
                          + " the Saxon optimizer will execute expressions more than once, or not"
                          + " at all, or in a different order from that expected.",
                          2, SAXON_NAMESPACE),

    new XmlCompletionItem("sum",
                          new EditorCompletionItem(new String[] {"node-set-1", "stored-expression"},
                                                   null, "sum"),
                          "This returns the total resuling from evaluating the supplied stored"
                          + " expression for each node in node-set-1 in turn, as a number. If the"
                          + " result is NaN for any node, the total will be NaN. A stored"
                          + " expression may be obtained as the result of calling the"
                          + " saxon:expression() function. The stored expression is evaluated"
                          + " for each node in node-set-1 in turn, with that node as the context"
                          + " node, with the context position equal to the position of that node"
                          + " in node-set-1, and with the context size equal to the size of"
                          + " node-set-1. Example: saxon:sum(sale, saxon:expression('@price *"
                          + " @qty')) will evaluate price times quantity for each child <sale>"
                          + " element, and return the total amount.",
                          2, SAXON_NAMESPACE),

    new XmlCompletionItem("systemId", new EditorCompletionItem(null, null, "systemId"),
                          "This returns the system identifier (URI) of the entity in the source"
                          + " document that contains the context node . There are no arguments.",
                          2, SAXON_NAMESPACE),

    new XmlCompletionItem("tokenize",
                          new EditorCompletionItem(new String[] {"string-1", "string-2?"}, null,
                                                   "tokenize"),
                          "The first argument is converted to a string and is treated as a list of"
                          + " separated tokens. If the second argument is present, any character in"
                          + " string-2 is taken as a delimiter character, and any sequence of"
                          + " delimiter characters is taken as a token separator. If the second"
                          + " argument is omitted, any sequence of whitespace is taken as a token"
                          + " separator: or to put it another way, the default for string-2 is"
                          + " '&#x09;&#x0A;&#x0D;&#x20; A new node-set is constructed containing"
                          + " one node for each token; if the string is empty or contains a"
                          + " separator only then the result will be empty. The string-value of"
                          + " each node will be the relevant token; for example tokenize(\"a cup"
                          + " of tea\") generates a set of four nodes with string-values \"a\","
                          + " \"cup\", \"of\", and \"tea\".", 2,
                          SAXON_NAMESPACE),

  };

  /**
   * Per-instance list of prefix-to-namespace bindings, unlike the static FUNCTIONS table, which
   * all instances share. It starts empty and holds exactly one binding once the constructor has
   * run. getPrefixes returns this same list object rather than a copy, so any entry a caller adds
   * or removes is seen by every later caller of getPrefixes on the same instance.
   */
  protected ArrayList<NamespaceBinding> prefixes = new ArrayList<NamespaceBinding>();

  /**
   * Constructor.
   */
  public SaxonFunctionLibrary() {
    // Binds the prefix "saxon" to SAXON_NAMESPACE, the same URI that every entry in FUNCTIONS
    // carries. Without this call getPrefixes would return an empty list, and callers would have no
    // prefix to pair with those namespaced functions. Since the field is per instance, two
    // instances each end up with their own one-element list.
    prefixes.add(new NamespaceBinding("saxon", SAXON_NAMESPACE));
  }

  /**
   * Get functions.
   * 
   * @return the list of Saxon functions.
   */
  public ArrayList<XmlCompletionItem> getFunctions() {
    // A new list is built on every call, so a caller may add, remove or reorder entries without
    // changing the static FUNCTIONS array or the lists other callers received. Only the list is
    // new, though: its elements are the same XmlCompletionItem objects the array holds, so a
    // change to an item's state is visible through every list and the array.
    ArrayList<XmlCompletionItem> functions = new ArrayList<XmlCompletionItem>();
    // Arrays.asList gives a fixed-size view backed by the array, and addAll copies its references
    // into the growable list in array order. With the table as it stands, the result holds 29
    // entries, from "saxon:after" first to "tokenize" last. Because FUNCTIONS is read at each
    // call, the list reflects whatever the array holds at that moment.
    functions.addAll(Arrays.asList(FUNCTIONS));
    // The caller owns the returned list; later calls never reuse it, so keeping or changing it has
    // no effect on other results.
    return functions;
  }

  /**
   * Get the Saxon prefix bindings.
   * 
   * @return The Saxon prefix bindings.
   */
  public ArrayList<NamespaceBinding> getPrefixes() {
    // Returns the live field itself, unlike getFunctions, which returns a fresh copy each time;
    // callers that need to change the list without affecting this instance must copy it first.
    return prefixes;
  }

}
