/*
 * Supplies a code-completion catalogue of XQuery extension functions under the prefixes "tf" and
 * "tdf" by filling the completion list inherited from TaminoXmlNode. All entries sit in one static
 * array that every instance shares. Each entry pairs a prefixed name with a FunctionSignature, a
 * help text, a constant integer and a namespace URI. The constructor registers the two
 * prefix-to-URI mappings that those names rely on. loadFunctions then copies the array into a
 * fresh list, so the array is never exposed or changed through that list.
 */
package ro.dalvetec.db.nxd.tamino;

import java.util.ArrayList;
import java.util.Arrays;

import ro.dalvetec.contentcompletion.editor.signature.FunctionSignature;
import ro.dalvetec.contentcompletion.namespaces.NamespacePrefix;
import ro.dalvetec.contentcompletion.xml.CompletionFunction;
import ro.dalvetec.db.nxd.TaminoXmlNode;

/**
 * Holds no per-instance data of its own. An instance consists of the inherited namespaceMappings,
 * which the constructor fills, and the inherited completionFunctions, which loadFunctions fills.
 * Both fields come from TaminoXmlNode. Adding a function means appending one CompletionFunction to
 * the static array below. No method needs to change, because loadFunctions copies the whole array
 * each time it runs.
 */
public class TaminoFunctionCompletions extends TaminoXmlNode {

	/**
	 * The data base functions.
	 */
	private static CompletionFunction[] functions = { 
		new CompletionFunction(
			"tf:createTextNode", 
			new FunctionSignature(new String[] {"string $string"}, "textNode", "tf:createTextNode"),
			"The function tf:createTextNode is specific to Tamino. It takes a string as argument and creates a text node containing the value of the string.\nThis function is deprecated and will be removed in future versions of Tamino. You should use CompTextConstructor  instead. See the examples for details.\nExample:\n\n      Replace a book title directly on the text node:\n\n      update replace input()/bib/book/title[. = \"TCP/IP Illustrated\" ]/text()\n                with tf:createTextNode(\"TCP/IP Illustrated I. The Protocols\")\n\n      The text node of the title element with the content \"TCP/IP Illustrated\" is replaced with a text node created by tf:createTextNode that has the contents \"TCP/IP Illustrated I. The Protocols\". Instead of this deprecated function you could use a computed text node constructor:\n\n      update replace input()/bib/book/title[. = \"TCP/IP Illustrated\" ]/text()\n                with text { \"TCP/IP Illustrated I. The Protocols\" }\n\n      Alternatively you could also write this query as follows:\n\n      update replace input()/bib/book/title[. = \"TCP/IP Illustrated\" ]/text()\n                with <title>TCP/IP Illustrated I. The Protocols</title>/text()\n\n",
			2, 
			"http://namespaces.softwareag.com/tamino/TaminoFunction" 
		),
	new CompletionFunction(
		"tf:getCollation", 
		new FunctionSignature(new String[] { "node $node" } , "string", "tf:getCollation"), 
		"The function tf:getCollation is specific to Tamino. It takes a node as argument and returns the collation specification for that node as a string.\nArgument: $node - either element or attribute node\nExample:\n\n      Get collation information for the surname element:\n\n      let $a := input()/patient/name/surname\n      return tf:getCollation($a)\n\n      The returned string reflects the default settings when no collation had been defined in the schema:\n\n      http://www.softwareag.com/tamino/collation?language=en;strength=;caseFirst=;alternate=;caseLevel=;french=;normalization=\n\n      The key-value pairs after the question mark correspond to what you can define in a tsd:collation schema element.\n    \n\n      Get all patient names that are compared as equal to \"M\u00fcller\":\n\n      for $i in input()/patient/name\n      where compare($i/surname, 'M\u00fcller', tf:getCollation($i/surname)) = 0\n      return $i\n\n      This query returns those name elements whose surname child element has a contents that is compared equal to the string \"M\u00fcller\" using the collation information for surname elements.\n\n",
		2, 
		"http://namespaces.softwareag.com/tamino/TaminoFunction" 
		),
new CompletionFunction(
	"tf:getCollection", 
	new FunctionSignature(new String[] { "documentNode $node" } , "NMTOKEN", "tf:getCollection"), 
	"The function tf:getCollection is specific to Tamino. It takes a node as argument and returns the name of the collection that the node is stored in.\nArgument: $node - a single node of any kind\nExample:\n\n      Get the name of the collection that contains at least one book element:\n\n      tf:getCollection(input()//book[1])\n\n      It would be a type exception at runtime, if you just try tf:getCollection(input()//book), since the function expects a single node and not a node sequence.\n    \n\n      For all title elements get the collection name:\n\n      for $a in input()//title\n      return tf:getCollection($a)\n\n",
	2, 
	"http://namespaces.softwareag.com/tamino/TaminoFunction" 
	),
new CompletionFunction(
	"tf:getDocname", 
	new FunctionSignature(new String[] { "documentNode $document" } , "string", "tf:getDocname"), 
	"The function tf:getDocname is specific to Tamino. It takes a document node as argument. It returns the document name of the node if present; otherwise it returns the empty sequence. This is a unique identifier since document names are unique in Tamino.\nIn general, you should apply the function fn:root to a node before passing it the tf:getDocname. \nExample:\nfor $i in collection(\"ino:etc\")/*\nreturn tf:getDocname(fn:root($i))\n",
	2, 
	"http://namespaces.softwareag.com/tamino/TaminoFunction" 
	),
new CompletionFunction(
	"tf:getInoId", 
	new FunctionSignature(new String[] { "node $document" } , "unsignedInt", "tf:getInoId"), 
	"The function tf:getInoId is specific to Tamino. It takes a node as argument and returns the value of the public inoId of the document that the node is part of. It returns 0 if the node is not stored in Tamino.\nExample:\n      Return the inoIds of all non-XML documents:\n      declare namespace ino=\"http://namespaces.softwareag.com/tamino/response2\"\n      for $a in collection(\"ino:etc\")/ino:nonXML\n      return tf:getInoId($a)\n",
	2, 
	"http://namespaces.softwareag.com/tamino/TaminoFunction" 
	),
new CompletionFunction(
	"tf:getLastModified", 
	new FunctionSignature(new String[] { "documentNode $document" } , "dateTime", "tf:getLastModified"), 
	"The function tf:getLastModified is specific to Tamino. It takes a document node as argument and returns the time stamp of its last modification. The time zone used is the Coordinated Universal Time (UTC), which is indicated by the letter \"Z\" at the end.\nExample:\nFor all patient records return patient names and the time stamps of their last modification inside a new patients  element:\n\nfor $a in input()\nreturn\n <patients>\n  { $a/patient/name/* }\n  <lastChange>{ tf:getLastModified($a) }</lastChange>\n </patients>", 
	2, 
	"http://namespaces.softwareag.com/tamino/TaminoFunction" 
	),
new CompletionFunction(
	"tf:setDocname", 
	new FunctionSignature(new String[] { "node $node", "string? $name" } , null, "tf:setDocname"), 
	"Modifies the name of an existing document.\nArguments:\n$node The document node.\n$name The new name to be assigned to the document. If this argument is the empty sequence, the docname is removed. ", 
	2, 
	"http://namespaces.softwareag.com/tamino/TaminoFunction" 
	),
new CompletionFunction(
	"tdf:getProperty", 
	new FunctionSignature(new String[] { "documentroot $resource", "xs:string $uri", "xs:string $localName" } , "xs:string", "tdf:getProperty"), 
	"The function tdf:getProperty is specific to Tamino and its WebDAV functionality. It retrieves all properties of a document stored as WebDAV resource in Tamino. This corresponds to the WebDAV request PROPFIND.\nArguments:\n$resource WebDAV resource which is a document root in Tamino.\n$uri namespace URI of the WebDAV property.\n$localName local name of the WebDAV property. Example:\n      Show all documents in the collection ino:dav that use the content type \"text/xml\". The content type is stored in the WebDAV property getcontenttype.\r\n\n      declare namespace ino=\"http://namespaces.softwareag.com/tamino/response2\"\n      for    $x in collection(\"ino:dav\")\n      where tdf:getProperty($x, \"DAV:\", \"getcontenttype\") = \"text/xml\"\n      return $x\n", 
	2, 
	"http://namespaces.softwareag.com/tamino/DavFunction" 
	),
new CompletionFunction(
	"tdf:getProperties", 
	new FunctionSignature(new String[] { "documentroot $resource" } , "element", "tdf:getProperties"), 
	"The function tdf:getProperties is specific to Tamino and its WebDAV functionality. It retrieves all properties of a document stored as WebDAV resource in Tamino. This corresponds to the WebDAV request PROPALL.\nArguments:\n$resource WebDAV resource which is a document root in Tamino.\nExample:\n      Show all properties for all documents in the collection ino:dav\r\n\n      declare namespace ino=\"http://namespaces.softwareag.com/tamino/response2\"\n      for    $x in collection(\"ino:dav\")\n      return tdf:getProperties($x)\n", 
	2, 
	"http://namespaces.softwareag.com/tamino/DavFunction" 
	),
new CompletionFunction(
	"tdf:isDescendantOf", 
	new FunctionSignature(new String[] { "documentroot $resource", "xs:string $path", "xs:string $depth" } , "bool", "tdf:isDescendantOf"), 
	"The function tdf:isDescendantOf is specific to Tamino and its WebDAV functionality. It checks whether the WebDAV resource is found on the specified path given the lookup depth. If the resource is found, true is returned, otherwise false.\nArguments:\n$resource WebDAV resource which is a document root in Tamino.\n$path relative WebDAV path in Tamino\n$depth restricts depth of resource lookup; valid values are:\n    \"0\"   resource itself\n    \"1\"   direct descendants\n    \"infinity\"  all descendants (default value)\nExample:\n      Return boolean values for all resources in collection ino:dav that are on the relative path my/path:\n\n      declare namespace ino=\"http://namespaces.softwareag.com/tamino/response2\"\n      for    $x in collection(\"ino:dav\")\n      return tdf:isDescendantOf($x, \"/ino:dav/ino:dav/my/path\", \"1\")\n", 
	2, 
	"http://namespaces.softwareag.com/tamino/DavFunction" 
	),
new CompletionFunction(
	"tdf:resource", 
	new FunctionSignature(new String[] { "xs:string $path", "xs:string $depth" } , "sequence", "tdf:resource"), 
	"The function tdf:resource is specific to Tamino and its WebDAV functionality. It looks for WebDAV resources on the specified path given the lookup depth and returns a sequence of matching documents.\nArguments:\n$path relative WebDAV path in Tamino\n$depth restricts depth of resource lookup; valid values are:\n    \"0\"   resource itself\n    \"1\"   direct descendants\n    \"infinity\"  all descendants (default value)\nExample:\n      Return the Tamino IDs of all direct descendant resources of my/path:\n\n      declare namespace ino=\"http://namespaces.softwareag.com/tamino/response2\"\n      for    $x in tdf:resource(\"/ino:dav/ino:dav/my/path\", \"1\")\n      return tf:getInoId($x)\n", 
	2, 
	"http://namespaces.softwareag.com/tamino/DavFunction" 
	),
new CompletionFunction(
	"tdf:setProperty", 
	new FunctionSignature(new String[] { "node $node", "string? $uri", "string $localName", "item* $propValue" } , null, "tdf:setProperty"), 
	"The function tdf:setProperty assigns a WebDAV property to an existing document. It accepts a property value of arbitrary complexity. If the empty sequence is passes to the function as the $propValue parameter, the specified property is deleted (if it is currently defined for the document). The function is part of the namespace http://namespaces.softwareag.com/tamino/DavFunction.\nArguments:\n$node the document node\n$uri together with $localName, this parameter specifies the QName of the property\n$localName together with $uri, this parameter specifies the QName of the property\n$propValue the value of the property", 
	2, 
	"http://namespaces.softwareag.com/tamino/DavFunction" 
	),
new CompletionFunction(
	"tf:broaderTerm", 
	new FunctionSignature(new String[] { "string $termName", "string? $thesaurus" } , "unspecified", "tf:broaderTerm"), 
	"The function tf:broaderTerm is specific to Tamino. It takes a string as argument which is the name of a thesaurus entry. You can supply a further optional string value that specifies the name of a thesaurus. In the scope of text retrieval functions this function returns the immediate superordinate term of $termName. If there is no superordinate term defined, only $termName is returned.\nThis function can only be used within the scope of the following functions:\n\ntf:containsAdjacentText\ntf:containsNearText\ntf:containsText\ntf:createAdjacentTextReference\ntf:createNearTextReference\ntf:createTextReference\nArguments:\n$termName name of a thesaurus entry that is defined in the termName element\n$thesaurus name of a thesaurus\nExample:\n      Return superordinate term of \"dog\":\n      declare namespace ino=\"http://namespaces.softwareag.com/tamino/response2\"\n      for    $p in input()/ino:term\n      where  tf:containsText($p/ino:termName, tf:broaderTerm(\"dog\"))\n      return $p/ino:termName", 
	2, 
	"http://namespaces.softwareag.com/tamino/TaminoFunction" 
	),
new CompletionFunction(
	"tf:broaderTerms", 
	new FunctionSignature(new String[] { "string $termName", "string? $thesaurus" } , "unspecified", "tf:broaderTerms"), 
	"The function tf:broaderTerms is specific to Tamino. It takes a string as argument which is the name of a thesaurus entry. You can supply a further optional string value that specifies the name of a thesaurus. In the scope of text retrieval functions this function returns all superordinate terms of $termName. If there is no superordinate term defined, only $termName is returned.\nThis function can only be used within the scope of the following functions:\n\ntf:containsAdjacentText\ntf:containsNearText\ntf:containsText\ntf:createAdjacentTextReference\ntf:createNearTextReference\ntf:createTextReference\nArguments:\n$termName name of a thesaurus entry that is defined in the termName element\n$thesaurus name of a thesaurus\nExample:\n      Return all superordinate terms of \"dog\":\n      declare namespace ino=\"http://namespaces.softwareag.com/tamino/response2\"\n      for    $p in input()/ino:term\n      where  tf:containsText($p/ino:termName, tf:broaderTerms(\"dog\"))\n      return $p/ino:termName\n", 
	2, 
	"http://namespaces.softwareag.com/tamino/TaminoFunction" 
	),
new CompletionFunction(
	"tf:containsAdjacentText", 
	new FunctionSignature(new String[] { "node $input", "integer $distance", "token+ $word" } , "boolean", "tf:containsAdjacentText"), 
	"The function tf:containsAdjacentText is specific to Tamino. It searches a node for a sequence of one or more word tokens within a specified proximity distance and in token order. If the argument $node evaluates to the empty sequence, false is returned.\nThe $distance argument determines how far apart the matched word tokens in the node may be. The distance is evaluated as the maximum number of unmatched tokens between the first matched word token and the last matched word token. The function returns true, if $distance is larger than this computed distance. For example, a value of \"1\" means they must follow immediately after one another, a value of 2 allows a gap of one word in between etc.\nWith tf:containsAdjacentText you can perform search operations including the use of a wildcard character. The section Pattern Matching in the XQuery 4 User Guide explains this in detail.\nArguments:\n$input node to be searched\n$distance integer value denoting proximity distance\n$word a word token\nExample:\n      Retrieve all patients who are responding to current treatment:\n      for $a in input()/patient\n      where tf:containsAdjacentText($a/remarks, 3, \"patient\", \"to\", \"treatment\")\n      return $a/name\n\n      This query returns all the names of all patients for which tf:containsAdjacentText returns true. This is the case for all remarks nodes in which the word tokens \"patient\", \"to\" and \"treatment\" follow after one another in a distance of a most three word tokens, i.e., there may be no more than two word tokens in-between. Given the sample data, Bloggs is the only patient.\n      Since tf:containsAdjacentText takes the order of the word tokens into account, swapping the tokens would yield an empty result set:\n      for $a in input()/patient\n      where tf:containsAdjacentText($a/remarks, 3, \"treatment\", \"patient\", \"to\")\n      return $a/name\n\n      Retrieve all remarks in which the word \"treatment\" occurs:\n      for $a in input()/patient\n      where tf:containsAdjacentText($a/remarks, 1000, \"treatment\")\n      return $a/name\n\n      This is the trivial case of searching only one word token. If the word token is present in the node, the result is true regardless of the specified distance. You can express this equivalently using the function containsText:\n      for $a in input()/patient\n      where tf:containsText($a/remarks, \"treatment\")\n      return $a/name\n", 
	2, 
	"http://namespaces.softwareag.com/tamino/TaminoFunction" 
	),
new CompletionFunction(
	"tf:containsNearText", 
	new FunctionSignature(new String[] { "node $input", "integer $distance", "token+ $word" } , "boolean", "tf:containsNearText"), 
	"The function tf:containsNearText is specific to Tamino. It searches a node for a sequence of one or more word tokens within a specified proximity distance and in token order. If the argument $node evaluates to the empty sequence, false is returned.\nThe $distance argument determines how far apart the matched word tokens in the node may be. The distance is evaluated as the maximum number of unmatched tokens between the first matched word token and the last matched word token. The function returns true, if $distance is larger than this computed distance. For example, a value of \"1\" means they must follow immediately after one another, a value of 2 allows a gap of one word in between etc.\nWith tf:containsNearText you can perform search operations including the use of a wildcard character. The section Pattern Matching in the XQuery 4 User Guide explains this in detail. \nArguments:\n$input node to be searched\n$distance integer value denoting proximity distance\n$word a word token\nExample:\n      Retrieve all patients who are responding to current treatment:\n      for $a in input()/patient\n      where tf:containsNearText($a/remarks, 2, \"treatment\", \"responding\")\n      return $a/name\n      This query returns all the names of all patients for which tf:containsNearText returns true. This is the case for all remarks nodes in which the words \"treatment\" and \"responding\" are within a distance of two word, i.e., at most one word token may be in-between. Given the sample data, Bloggs is the only patient.\n", 
	2, 
	"http://namespaces.softwareag.com/tamino/TaminoFunction" 
	),
new CompletionFunction(
	"tf:containsText", 
	new FunctionSignature(new String[] { "node $input", "string $searchString" } , "boolean", "tf:containsText"), 
	"This text retrieval function searches a node for a string, consisting of one or more words and returns true if the node contains the word tokens in the specified order.\nWith tf:containsText you can perform search operations including the use of a wildcard character. The section Pattern Matching in the XQuery 4 User Guide explains this in detail. \nArguments:\n$input node in which the search takes place\n$searchString string containing a sequence of one or more words to be searched\nExample:\n      Retrieve all patients who are responding to current treatment:\n      for $a in input()/patient\n      where tf:containsText($a/remarks, \"responding to treatment\")\n      return $a/name\n\n      This query returns all the names of all patients for which tf:containsText returns true. This is the case for all remarks nodes in which the word tokens \"responding\", \"to\" and \"treatment\" follow after one. Given the sample data, Bloggs is the only patient.\n      It is equivalent to the following query formulated using tf:containsAdjacentText, which also respects the token order and searches for the three tokens following directly one after another, using the distance value \"1\":\n      for $a in input()/patient\n      where tf:containsAdjacentText($a/remarks, 1, \"responding\", \"to\", \"treatment\")\n      return $a/name\n\n      Retrieve all books about TCP/IP:\n      for $a in input()/bib/book\n      where tf:containsText($a/title, \"TCP*IP\")\n      return $a/title\n", 
	2, 
	"http://namespaces.softwareag.com/tamino/TaminoFunction" 
	),
new CompletionFunction(
	"tf:createAdjacentTextReference", 
	new FunctionSignature(new String[] { "node $input", "integer $distance", "token+ $word" } , "node*", "tf:createAdjacentTextReference"), 
	"The function tf:createAdjacentTextReference is specific to Tamino. It takes a node sequence, an integer value indicating a distance, and one or more word tokens as arguments. Similar to the function tf:containsAdjacentText it searches all word tokens of the node that are within the specified distance respecting the token order. However, it does not return a Boolean value, but a sequence of reference descriptions for all nodes found.\nYou can use reference descriptions for subsequent highlighting of these nodes, see tf:highlight.\nWith tf:createAdjacentTextReference you can create reference descriptions based on a search using wildcard characters. The section Pattern Matching in the XQuery 4 User Guide explains this in detail.\nArguments:\n$input node to be searched\n$distance integer value denoting proximity distance\n$word a word token\nExample:\nCreate reference descriptions in remarks nodes stating that patients are responding to current treatment:\nfor $a in input()/patient\nreturn tf:createAdjacentTextReference($a/remarks, 3, \"patient\", \"to\", \"treatment\")\n", 
	2, 
	"http://namespaces.softwareag.com/tamino/TaminoFunction" 
	),
new CompletionFunction(
	"tf:createNearTextReference", 
	new FunctionSignature(new String[] { "node $input", "integer $distance", "token+ $word" } , "node*", "tf:createNearTextReference"), 
	"The function tf:createNearTextReference is specific to Tamino. It takes a node sequence, an integer value indicating a distance, and one or more word tokens as arguments. Similar to the function tf:containsNearText it searches all word tokens of the node that are within the specified distance regardless of the token order. However, it does not return a Boolean value, but a sequence of reference descriptions for all nodes found.\nYou can use reference descriptions for subsequent highlighting of these nodes, see tf:highlight.\nWith tf:createNearTextReference you can create reference descriptions based on a search using wildcard characters. The section Pattern Matching in the XQuery 4 User Guide explains this in detail.\nArguments:\n$input node to be searched\n$distance integer value denoting proximity distance\n$word a word token\nExample:\nCreate reference descriptions in remarks nodes stating that patients respond to treatment:\nfor $a in input()/patient\nreturn tf:createNearTextReference($a/remarks, 2, \"treatment\", \"responding\")", 
	2, 
	"http://namespaces.softwareag.com/tamino/TaminoFunction" 
	),
new CompletionFunction(
	"tf:createNodeReference", 
	new FunctionSignature(new String[] { "node $input" } , "node*", "tf:createNodeReference"), 
	"The function tf:createNodeReference is specific to Tamino. It takes a node sequence as argument and returns a sequence of reference descriptions for all nodes.\nYou can use reference descriptions for subsequent highlighting of these nodes, see tf:highlight. \nArguments:\n$input a sequence of nodes\nExample:\nCreate reference descriptions to all review nodes:\nfor $a in input()/reviews\nreturn tf:createNodeReference($a/entry/review)", 
	2, 
	"http://namespaces.softwareag.com/tamino/TaminoFunction" 
	),
new CompletionFunction(
	"tf:createTextReference", 
	new FunctionSignature(new String[] { "node $input", "string $searchString" } , "node*", "tf:createTextReference"), 
	"The function tf:createTextReference is specific to Tamino. It takes a node sequence and a search string as arguments. Similar to the function tf:containsText it searches a string, consisting of one or more words, in a node. However, it does not return a Boolean value, but a sequence of reference descriptions for each node found.\nYou can use reference descriptions for subsequent highlighting of these nodes, see tf:highlight.\nWith tf:createTextReference you can create reference descriptions based on a search using wildcard characters. The section Pattern Matching in the XQuery 4 User Guide explains this in detail.\nArguments:\n$input node\n$searchString string value\nExample:\nCreate reference descriptions to remarks for those patients who respond to current treatment:\nfor $a in input()/patient\r\nreturn tf:createTextReference($a/remarks, \"responding to treatment\")\n\nCreate reference descriptions to books for which the review text uses the word \"discussion\":\nfor $a in input()/reviews\nlet $b := $a/entry/review\nreturn tf:createTextReference($b, \"discussion\")\n\nCreate reference descriptions for the occurrences of \"Kansas City\" and \"New York City\":\nlet $x := <p>This is Kansas City and this is New York City</p>\nfor $d in $x//text()\nlet $a := (let $ref1 := tf:createTextReference($d, \"Kansas City\")\n           for $refeach in $ref1\n           return $refeach)\nlet $b := (let $ref2 := tf:createTextReference($d, \"New York City\")\n           for $refeach in $ref2\n           return $refeach)\nreturn <output>{$a}{$b}</output>\nNote that reference descriptions are generated for every token that the search term consists of.", 
	2, 
	"http://namespaces.softwareag.com/tamino/TaminoFunction" 
	),
new CompletionFunction(
	"tf:highlight", 
	new FunctionSignature(new String[] { "node $node", "node $description", "string $markerString" } , "node*", "tf:highlight"), 
	"The function tf:highlight is specific to Tamino. It takes a sequence of nodes, a sequence of reference descriptions and a marker string as arguments and returns $node along with any text or nodes, for which a reference description has been created, as enclosed between processing instructions (PIs).\nThe PIs are used to mark the highlighted text. They have the following format: The PI target is always $markerString. It is followed by either \"+\" or \"-\", indicating start and end of the highlighted token. The subsequent number is the current number of highlights in the result document.\nIf $markerString is empty, the string \"Tamino-Highlighting\" is used. \nArguments:\n$node node in which the search takes place\n$description a reference description\n$markerString a string value\nExample:\nIn the patient sample data, there is a remarks  element for the patient Bloggs that reads: \"Patient is responding to treatment. Dr. Shamir.\". This remark should serve as example text here.\n\n      Highlight book reviews using the word \"discussion\":\n      for $a in input()/reviews/entry\n      let $ref := tf:createTextReference($a/review, \"discussion\")\n      return tf:highlight($a, $ref, \"REV_DISC\")", 
	2, 
	"http://namespaces.softwareag.com/tamino/TaminoFunction" 
	),
new CompletionFunction(
	"tf:narrowerTerm", 
	new FunctionSignature(new String[] { "string $termName", "string? $thesaurus" } , "unspecified", "tf:narrowerTerm"), 
	"The function tf:narrowerTerm is specific to Tamino. It takes a string as argument which is the name of a thesaurus entry. You can supply a further optional string value that specifies the name of a thesaurus. In the scope of text retrieval functions this function returns the immediate subordinate term of $termName. If there is no subordinate term defined, only $termName is returned.\nThis function can only be used within the scope of the following functions:\n\ntf:containsAdjacentText\ntf:containsNearText\ntf:containsText\ntf:createAdjacentTextReference\ntf:createNearTextReference\ntf:createTextReference \nArguments:\n$termName name of a thesaurus entry that is defined in the termName element \n$thesaurus name of a thesaurus\nExample:\n      Return subordinate term of \"carnivore\":\n      declare namespace ino=\"http://namespaces.softwareag.com/tamino/response2\"\n      for    $p in input()/ino:term\n      where  tf:containsText($p/ino:termName, tf:narrowerTerm(\"carnivore\"))\n      return $p/ino:termName\n", 
	2, 
	"http://namespaces.softwareag.com/tamino/TaminoFunction" 
	),
new CompletionFunction(
	"tf:narrowerTerms", 
	new FunctionSignature(new String[] { "string $termName", "string? $thesaurus" } , "unspecified", "tf:narrowerTerms"), 
	"The function tf:narrowerTerms is specific to Tamino. It takes a string as argument which is the name of a thesaurus entry. You can supply a further optional string value that specifies the name of a thesaurus. In the scope of text retrieval functions this function returns all subordinate terms of $termName. If there is no subordinate term defined, only $termName is returned.\nThis function can only be used within the scope of the following functions:\r\n\ntf:containsAdjacentText\ntf:containsNearText\ntf:containsText\ntf:createAdjacentTextReference\ntf:createNearTextReference\ntf:createTextReference\nArguments:\n$termName name of a thesaurus entry that is defined in the termName element \n$thesaurus name of a thesaurus\nExample:\n      Return all subordinate terms of \"carnivore\":\n      declare namespace ino=\"http://namespaces.softwareag.com/tamino/response2\"\n      for    $p in input()/ino:term\n      where  tf:containsText($p/ino:termName, tf:narrowerTerms(\"carnivore\"))\n      return $p/ino:termName\n", 
	2, 
	"http://namespaces.softwareag.com/tamino/TaminoFunction" 
	),
new CompletionFunction(
	"tf:phonetic", 
	new FunctionSignature(new String[] { "string $searchString" } , "unspecified", "tf:phonetic"), 
	"The function tf:phonetic is specific to Tamino. It takes a search string as argument and returns all strings that are \"phonetically equivalent\". It can only be used within the scope of the following functions:\ntf:containsAdjacentText\ntf:containsNearText\ntf:containsText\ntf:createAdjacentTextReference\ntf:createNearTextReference\ntf:createTextReference\n\nTamino performs this search according to a set of rules that is modeled after the widely known Soundex algorithm. It is based on the pronunciation of the English language, but includes also checks for character combinations that occur in German. This means that the accuracy of the algorithm is highest for English and German, but it can also be used for other languages. However, it is not exact: Sometimes it will fail to identify words that are homophones, and sometimes the algorithm will incorrectly detect a match when in fact the pronunciation of the word is quite distinct.\nNote:\nThe value of the server parameter \"markup as delimiter\" is respected when determining the word tokens. See the documentation of the Tamino Manager for details.\nExample:\nRetrieve the names of all patients whose surname sound like \"Meier\".\n\nfor $a in input()/patient\nwhere tf:containsText($a/name/surname, tf:phonetic(\"Meier\"))\nreturn $a/name\n\nThis query effectively retrieves all patient names that are written as \"Meier\", \"Maier\", \"Mayer\", or \"Meyer\" as they all sound al", 
	2, 
	"http://namespaces.softwareag.com/tamino/TaminoFunction" 
	),
new CompletionFunction(
	"tf:stem", 
	new FunctionSignature(new String[] { "string $searchString" } , "unspecified", "tf:stem"), 
	"The function tf:stem is specific to Tamino. It takes a search string as argument and returns all strings that share the same stem as the search string. It can only be used within the scope of the following functions:\n\ntf:containsAdjacentText\ntf:containsNearText\ntf:containsText\ntf:createAdjacentTextReference\ntf:createNearTextReference\ntf:createTextReference\n\nDetermining the word tokens that have the same word stem as the search string requires language-specific information. Currently, the pre-defined stemming information is only suitable for German.\nNotes:\n   1. For better performance, Tamino uses a special stemming index that must be activated for the current database. Therefore, you must set the database server parameter option \"stemming index\" to \"yes\". See the documentation of the Tamino Manager for details.\n   2. The value of the server parameter \"markup as delimiter\" is respected when determining the word tokens. See the documentation of the Tamino Manager for details.\nExample:\n      In the paragraphs of some chapter, retrieve all occurrences of the German word \"Bank\" in the sense of a bank dealing with money:\n      let $text :=\n       <chapter>\n        <para>Die Bank er\u00f6ffnete drei neue Filialen im Verlauf der letzten f\u00fcnf Jahre.</para>\n        <para>Erm\u00fcdet von dem Spaziergang setzte sich die alte Dame erleichtert auf die gepflegt\n          wirkende Bank mitten im Stadtpark.</para>\n        <para>Die aktuelle Bilanz der Bank zeigt einen Anstieg der liquiden Mittel im Vergleich\n          zum Vorjahresquartal.</para>\n        </chapter>\n      for    $a in $text//para\n      let    $check :=\n             for    $value in (\"Geld\", \"Bilanz\", \"Filiale\", \"monet\u00e4r\", \"Aktie\")\n             return tf:containsNearText($a, 10, tf:stem($value), tf:stem(\"Bank\"))\n      where  count($check[. eq true()]) > 0\n      return $a\n      A sequence creates a word family that is valid for one of two readings of the German word \"bank\". For each of these related words it is checked whether the current paragraph contains an inflected form that is no longer than ten unmatched word tokens apart from an inflected form of the word \"bank\". The second let clause returns a sequence of five Boolean values. If at least one of them is true\u0097expressed by the where clause\u0097the corresponding para element is returned as part of the result.\n", 
	2, 
	"http://namespaces.softwareag.com/tamino/TaminoFunction" 
	),
new CompletionFunction(
	"tf:synonym", 
	new FunctionSignature(new String[] { "string $termName", "string? $thesaurus" } , "unspecified", "tf:synonym"), 
	"The function tf:synonym is specific to Tamino. It takes a string as argument which is the name of a thesaurus entry. The function returns all synonymous terms of $termName. If there are no synonyms defined, only $termName is returned.\nThis function can only be used within the scope of the following functions:\r\n\ntf:containsAdjacentText\ntf:containsNearText\ntf:containsText\ntf:createAdjacentTextReference\ntf:createNearTextReference\ntf:createTextReference\nArguments:\n$termName name of a thesaurus entry that is defined in the termName element\n$thesaurus name of a thesaurus\nExample:\n      Return synonymous terms of \"dog\" in the specified document:\n      let $doc := <doc>\n        <p>Have you seen the large dog around the corner?</p>\n        <p>On the farm nearby, a checkered whelp was playing on the ground with some cats.</p>\n        <p>Also, some horses could be seen in the stable.</p>\n       </doc>\n      for    $p in $doc/p\n      where  tf:containsText($p, tf:synonym(\"dog\"))\n      return $p\n", 
	2, 
	"http://namespaces.softwareag.com/tamino/TaminoFunction" 
	)};
  
  /**
   * Runs once per instance and adds exactly two prefix mappings. The namespace URIs here must stay
   * character-for-character equal to the last constructor argument of the array entries. Every
   * "tf:" entry carries the first URI and every "tdf:" entry carries the second. If either side
   * changes without the other, the prefix of an entry name no longer matches the namespace stored
   * in that entry.
   */
  public TaminoFunctionCompletions() {
    // Maps "tf". That is the prefix of every array entry whose name starts with "tf:", such as
    // "tf:containsText" or "tf:highlight". Those entries pass this same URI as their namespace
    // argument.
    namespaceMappings.add(new NamespacePrefix("tf", "http://namespaces.softwareag.com/tamino/TaminoFunction"));
    // Maps "tdf". Only the WebDAV-related entries use it, namely tdf:getProperty,
    // tdf:getProperties, tdf:isDescendantOf, tdf:resource and tdf:setProperty. Each passes this
    // URI as its namespace argument. A new tdf: entry with a different URI would fall out of step
    // with this mapping.
    namespaceMappings.add(new NamespacePrefix("tdf", "http://namespaces.softwareag.com/tamino/DavFunction"));
  }
  
  /**
   * Builds the completion list from the shared static array. It assigns a new list instead of
   * appending to the existing one. Calling it twice therefore leaves one copy of each entry rather
   * than two, and any list held from an earlier call is simply replaced. It reads nothing from the
   * constructor's mappings, so the two steps can run in either order.
   */
  protected void loadFunctions() {
    // Creates a separate ArrayList on every call. Adding to or removing from completionFunctions
    // therefore never alters the static functions array. The CompletionFunction objects inside the
    // list are still the same objects the array holds, and all instances share them.
    this.completionFunctions = new ArrayList<>();
    // Arrays.asList gives a fixed-size view over the array, and addAll copies its element
    // references into the growable list in array order. The entries therefore appear in the order
    // they are declared above, from tf:createTextNode through tf:synonym.
    this.completionFunctions.addAll(Arrays.asList(functions));
  }
}
