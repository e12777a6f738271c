/*
 * Supplies a fixed catalogue of Tamino XQuery extension functions, with their signatures and help
 * text, to the content completion layer. A static array holds one FunctionDescription per
 * function. Each entry pairs a qualified name and a FunctionSignature with a documentation string
 * and the namespace URI the function belongs to. The constructor registers the tf and tdf prefixes
 * with the same two URIs the entries use, and initFunctions fills the inherited functions list
 * from the array. The array is built once, when the class is loaded, so every instance shares the
 * same FunctionDescription objects, while each initFunctions call builds a fresh list around them.
 */
package ro.dalvetec.db.nxd.tamino;

import java.util.ArrayList;
import java.util.Arrays;

import ro.dalvetec.contentcompletion.editor.signature.FunctionSignature;
import ro.dalvetec.contentcompletion.namespaces.NamespacePrefixMapping;
import ro.dalvetec.contentcompletion.xml.FunctionDescription;
import ro.dalvetec.db.nxd.DatabaseFunctions;

/**
 * A collection of Tamino specific XQuery functions, together with their documentation.
 *
 */
public class TaminoFunctions extends DatabaseFunctions {
	/**
	 * Catalogue of 27 entries: seven general tf functions, five tdf WebDAV functions, then the tf
	 * text retrieval, reference, highlighting, thesaurus, phonetic, stemming and synonym
	 * functions. In every entry the first constructor argument repeats the name given as the
	 * FunctionSignature's last argument, and both must be kept equal when an entry is edited.
	 * Parameter strings follow the form "type $name", with XQuery occurrence markers such as
	 * "string? $name" (optional), "token+ $word" (one or more) and "item* $propValue" (any
	 * number). The two setters, tf:setDocname and tdf:setProperty, pass null as the return type.
	 * Every entry passes 2 as its fourth argument. Every tf: entry uses the TaminoFunction URI and
	 * every tdf: entry uses the DavFunction URI.
	 */
	private static FunctionDescription[] FUNCTIONS = {
		new FunctionDescription("tf:createTextNode",  
			new FunctionSignature(
				new String [] {"string $string"}, "textNode", "tf:createTextNode"),
				"The function tf:createTextNode is specific to Tamino. It takes a string as argument and creates a text node containing the value of the string.\n" +
				"This function is deprecated and will be removed in future versions of Tamino. You should use CompTextConstructor  instead. See the examples for details.\n" +
				"Example:\n\n" +
				"      Replace a book title directly on the text node:\n\n" +
				"      update replace input()/bib/book/title[. = \"TCP/IP Illustrated\" ]/text()\n" +
				"                with tf:createTextNode(\"TCP/IP Illustrated I. The Protocols\")\n\n" +
				"      The text node of the title element with the content \"TCP/IP Illustrated\" is replaced " +
				"with a text node created by tf:createTextNode that has the contents \"TCP/IP Illustrated I. " +
				"The Protocols\". Instead of this deprecated function you could use a computed text node constructor:\n\n" +
				"      update replace input()/bib/book/title[. = \"TCP/IP Illustrated\" ]/text()\n" +
				"                with text { \"TCP/IP Illustrated I. The Protocols\" }\n\n" +
				"      Alternatively you could also write this query as follows:\n\n" +
				"      update replace input()/bib/book/title[. = \"TCP/IP Illustrated\" ]/text()\n" +
				"                with <title>TCP/IP Illustrated I. The Protocols</title>/text()\n\n",
				2,
				"http://namespaces.softwareag.com/tamino/TaminoFunction"),  		
	
	
		new FunctionDescription("tf:getCollation", 
			new FunctionSignature(
				new String [] {"node $node"}, "string", "tf:getCollation"),
				"The function tf:getCollation is specific to Tamino. It takes a node as argument and returns the collation specification for that node as a string.\n" +
				"Argument: $node - either element or attribute node\n" +
				"Example:\n\n" +
				"      Get collation information for the surname element:\n\n" +
				"      let $a := input()/patient/name/surname\n" +
				"      return tf:getCollation($a)\n\n" +
				"      The returned string reflects the default settings when no collation had been defined " +
				"in the schema:\n\n" +
				"      http://www.softwareag.com/tamino/collation?language=en;strength=;caseFirst=;alternate=;caseLevel=;french=;normalization=\n\n" +
				"      The key-value pairs after the question mark correspond to what you can define in a " +
				"tsd:collation schema element.\n    \n\n" +
				"      Get all patient names that are compared as equal to \"M\u00fcller\":\n\n" +
				"      for $i in input()/patient/name\n" +
				"      where compare($i/surname, 'M\u00fcller', tf:getCollation($i/surname)) = 0\n" +
				"      return $i\n\n" +
				"      This query returns those name elements whose surname child element has a contents that is " +
				"compared equal to the string \"M\u00fcller\" using the collation information for surname elements.\n\n",
				2,
				"http://namespaces.softwareag.com/tamino/TaminoFunction"),	
	


		new FunctionDescription("tf:getCollection",
			new FunctionSignature(new String [] {"documentNode $node"}, "NMTOKEN", "tf:getCollection"),
				"The function tf:getCollection is specific to Tamino. It takes a node as argument and returns the " +
				"name of the collection that the node is stored in.\n" +
				"Argument: $node - a single node of any kind\n" +
				"Example:\n\n" +
				"      Get the name of the collection that contains at least one book element:\n\n" +
				"      tf:getCollection(input()//book[1])\n\n" +
				"      It would be a type exception at runtime, if you just try tf:getCollection(input()//book), " +
				"since the function expects a single node and not a node sequence.\n    \n\n" +
				"      For all title elements get the collection name:\n\n" +
				"      for $a in input()//title\n" +
				"      return tf:getCollection($a)\n\n",
				2,
				"http://namespaces.softwareag.com/tamino/TaminoFunction"),
								
				
		new FunctionDescription("tf:getDocname",
			new FunctionSignature(new String [] {"documentNode $document"}, "string", "tf:getDocname"),
				"The function tf:getDocname is specific to Tamino. It takes a document node as argument. " +
				"It returns the document name of the node if present; otherwise it returns the empty sequence. " +
				"This is a unique identifier since document names are unique in Tamino.\n" +
				"In general, you should apply the function fn:root to a node before passing it the tf:getDocname. \n" +
				"Example:\n" +
				"for $i in collection(\"ino:etc\")/*\n" +
				"return tf:getDocname(fn:root($i))\n",
				2,
				"http://namespaces.softwareag.com/tamino/TaminoFunction"),

				
		new FunctionDescription("tf:getInoId",
			new FunctionSignature(new String [] {"node $document"}, "unsignedInt", "tf:getInoId"),
				"The function tf:getInoId is specific to Tamino. It takes a node as argument and returns the value of " +
				"the public inoId of the document that the node is part of. It returns 0 if the node is not stored in Tamino.\n" +
				"Example:\n" +
				"      Return the inoIds of all non-XML documents:\n" +
				"      declare namespace ino=\"http://namespaces.softwareag.com/tamino/response2\"\n" +
				"      for $a in collection(\"ino:etc\")/ino:nonXML\n" +
				"      return tf:getInoId($a)\n",
				2,
				"http://namespaces.softwareag.com/tamino/TaminoFunction"),


		new FunctionDescription("tf:getLastModified",
			new FunctionSignature(new String [] {"documentNode $document"}, "dateTime", "tf:getLastModified"),
				"The function tf:getLastModified is specific to Tamino. It takes a document node as " +
				"argument and returns the time stamp of its last modification. The time zone used is " +
				"the Coordinated Universal Time (UTC), which is indicated by the letter \"Z\" at the end.\n" +
				"Example:\n" +
				"For all patient records return patient names and the time stamps of their last modification inside a new patients  " +
				"element:\n\n" +
				"for $a in input()\n" +
				"return\n" +
				" <patients>\n" +
				"  { $a/patient/name/* }\n" +
				"  <lastChange>{ tf:getLastModified($a) }</lastChange>\n" +
				" </patients>",
				2,
				"http://namespaces.softwareag.com/tamino/TaminoFunction"),


		new FunctionDescription("tf:setDocname",
			new FunctionSignature(new String [] {"node $node", "string? $name"}, null, "tf:setDocname"),
				"Modifies the name of an existing document.\n" +
				"Arguments:\n" +
				"$node The document node.\n" +
				"$name The new name to be assigned to the document. If this argument is the empty sequence, the docname is removed. ",
				2,
				"http://namespaces.softwareag.com/tamino/TaminoFunction"),


// --------------------------- DAV -----------------------------------------------------------------------


		new FunctionDescription("tdf:getProperty", 
			new FunctionSignature(
				new String [] {"documentroot $resource", "xs:string $uri", "xs:string $localName"}, 
				"xs:string",
				"tdf:getProperty"), 
				"The function tdf:getProperty is specific to Tamino and its WebDAV functionality. " +
				"It retrieves all properties of a document stored as WebDAV resource in Tamino. " +
				"This corresponds to the WebDAV request PROPFIND.\n" +
				"Arguments:\n" + 
				"$resource WebDAV resource which is a document root in Tamino.\n" +
				"$uri namespace URI of the WebDAV property.\n" +
				"$localName local name of the WebDAV property. Example:\n" +
				"      Show all documents in the collection ino:dav that use the content " + 
				"type \"text/xml\". The content type is stored in the WebDAV property getcontenttype.\r\n\n" +
				"      declare namespace ino=\"http://namespaces.softwareag.com/tamino/response2\"\n" +				
				"      for    $x in collection(\"ino:dav\")\n" +
				"      where tdf:getProperty($x, \"DAV:\", \"getcontenttype\") = \"text/xml\"\n" + 
				"      return $x\n",				
			2, "http://namespaces.softwareag.com/tamino/DavFunction"), 

		new FunctionDescription("tdf:getProperties", 
			new FunctionSignature(
				new String [] {"documentroot $resource"}, 
				"element",
				"tdf:getProperties"), 
				"The function tdf:getProperties is specific to Tamino and its WebDAV functionality. " +
				"It retrieves all properties of a document stored as WebDAV resource in Tamino. " +
				"This corresponds to the WebDAV request PROPALL.\n" +
				"Arguments:\n" + 
				"$resource WebDAV resource which is a document root in Tamino.\n" +
				"Example:\n" + 
				"      Show all properties for all documents in the collection ino:dav\r\n\n" + 
				"      declare namespace ino=\"http://namespaces.softwareag.com/tamino/response2\"\n" +				
				"      for    $x in collection(\"ino:dav\")\n" +
				"      return tdf:getProperties($x)\n",
			2, "http://namespaces.softwareag.com/tamino/DavFunction"),
			
		
		new FunctionDescription("tdf:isDescendantOf", 
			new FunctionSignature(
				new String [] {"documentroot $resource", "xs:string $path", "xs:string $depth"},
				"bool",
				"tdf:isDescendantOf"), 
				"The function tdf:isDescendantOf is specific to Tamino and its WebDAV functionality. " +
				"It checks whether the WebDAV resource is found on the specified path given the lookup depth. " +
				"If the resource is found, true is returned, otherwise false.\n" +
				"Arguments:\n" + 
				"$resource WebDAV resource which is a document root in Tamino.\n" + 
				"$path relative WebDAV path in Tamino\n" +
				"$depth restricts depth of resource lookup; valid values are:\n" +
				"    \"0\"   resource itself\n" +
				"    \"1\"   direct descendants\n" +
				"    \"infinity\"  all descendants (default value)\n" +
				"Example:\n" + 
				"      Return boolean values for all resources in collection ino:dav that are " + 
				"on the relative path my/path:\n\n" + 
				"      declare namespace ino=\"http://namespaces.softwareag.com/tamino/response2\"\n" +				
				"      for    $x in collection(\"ino:dav\")\n" +
				"      return tdf:isDescendantOf($x, \"/ino:dav/ino:dav/my/path\", \"1\")\n", 
			2, "http://namespaces.softwareag.com/tamino/DavFunction"),			


		new FunctionDescription("tdf:resource", 
			new FunctionSignature(
				new String [] {"xs:string $path", "xs:string $depth"},
				"sequence", 
				"tdf:resource"), 
				"The function tdf:resource is specific to Tamino and its WebDAV functionality. " + 
				"It looks for WebDAV resources on the specified path given the lookup depth " + 
				"and returns a sequence of matching documents.\n" +
				"Arguments:\n" + 
				"$path relative WebDAV path in Tamino\n" +
				"$depth restricts depth of resource lookup; valid values are:\n" + 
				"    \"0\"   resource itself\n" + 
				"    \"1\"   direct descendants\n" + 
				"    \"infinity\"  all descendants (default value)\n" +
				"Example:\n" + 
				"      Return the Tamino IDs of all direct descendant resources of my/path:\n\n" + 
				"      declare namespace ino=\"http://namespaces.softwareag.com/tamino/response2\"\n" +				
				"      for    $x in tdf:resource(\"/ino:dav/ino:dav" + 
				"/my/path\", \"1\")\n" +
				"      return tf:getInoId($x)\n",
			2, "http://namespaces.softwareag.com/tamino/DavFunction"),			


		new FunctionDescription("tdf:setProperty",
			new FunctionSignature(new String [] {"node $node", "string? $uri", "string $localName", "item* $propValue"}, null,
				"tdf:setProperty"), 
				"The function tdf:setProperty assigns a WebDAV property to an existing document. " +
				"It accepts a property value of arbitrary complexity. " + 
				"If the empty sequence is passes to the function as the $propValue parameter, " +
				"the specified property is deleted (if it is currently defined for the document). " +
				"The function is part of the namespace http://namespaces.softwareag.com/tamino/DavFunction.\n" +
				"Arguments:\n" +
				"$node the document node\n" +
				"$uri together with $localName, this parameter specifies the QName of the property\n" +
				"$localName together with $uri, this parameter specifies the QName of the property\n" +
				"$propValue the value of the property",
			2, "http://namespaces.softwareag.com/tamino/DavFunction"),	
			

//-------------------- Text Retrieval Functions ----------------------------------------------------			

		new FunctionDescription("tf:broaderTerm", 
			new FunctionSignature(new String [] {"string $termName", "string? $thesaurus"},
				"unspecified",
				"tf:broaderTerm"), 
				"The function tf:broaderTerm is specific to Tamino. " +
				"It takes a string as argument which is the name of a thesaurus entry. " +
				"You can supply a further optional string value that specifies the name of a thesaurus. " + 
				"In the scope of text retrieval functions this function returns the immediate " +
				"superordinate term of $termName. If there is no superordinate term defined, only $termName is returned.\n" +
				"This function can only be used within the scope of the following functions:\n\n" +
				"tf:containsAdjacentText\n" +
				"tf:containsNearText\n" + 
				"tf:containsText\n" +
				"tf:createAdjacentTextReference\n" +
				"tf:createNearTextReference\n" +
				"tf:createTextReference\n" +
				"Arguments:\n" +
				"$termName name of a thesaurus entry that is defined in the " + 
				"termName element\n" +
				"$thesaurus name of a thesaurus\n" +
				"Example:\n" + 
				"      Return superordinate term of \"dog\":\n" +
				"      declare namespace ino=\"http://namespaces.softwareag.com/tamino/response2\"\n" +
				"      for    $p in input()/ino:term\n" +
				"      where  tf:containsText($p/ino:termName" + 
				", tf:broaderTerm(\"dog\"))\n" + 
				"      return $p/ino:termName",
			2, "http://namespaces.softwareag.com/tamino/TaminoFunction"),
			

		new FunctionDescription("tf:broaderTerms", 
			new FunctionSignature(
				new String [] {"string $termName", "string? $thesaurus"},
				"unspecified",
				"tf:broaderTerms"), 
				"The function tf:broaderTerms is specific to Tamino. " +
				"It takes a string as argument which is the name of a thesaurus entry. " +
				"You can supply a further optional string value that specifies the name of a thesaurus. " + 
				"In the scope of text retrieval functions this function returns all superordinate terms of " +
				"$termName. If there is no superordinate term defined, only $termName is returned.\n" +
				"This function can only be used within the scope of the following functions:\n\n" +
				"tf:containsAdjacentText\n" +
				"tf:containsNearText\n" + 
				"tf:containsText\n" +
				"tf:createAdjacentTextReference\n" +
				"tf:createNearTextReference\n" +
				"tf:createTextReference\n" +
				"Arguments:\n" +
				"$termName name of a thesaurus entry that is defined in the " + 
				"termName element\n" +
				"$thesaurus name of a thesaurus\n" +
				"Example:\n" + 
				"      Return all superordinate terms of \"dog\":\n" +
				"      declare namespace ino=\"http://namespaces.softwareag.com/tamino/response2\"\n" +
				"      for    $p in input()/ino:term\n" +
				"      where  tf:containsText($p/ino:termName" + 
				", tf:broaderTerms(\"dog\"))\n" + 
				"      return $p/ino:termName\n",
				2, "http://namespaces.softwareag.com/tamino/TaminoFunction"),


//------------------------------------------- Content Contains Functions ---------------------------------------------------

		new FunctionDescription("tf:containsAdjacentText",
			new FunctionSignature(
				new String [] {"node $input", "integer $distance", "token+ $word"}, 
				"boolean",
				"tf:containsAdjacentText"), 
				"The function tf:containsAdjacentText is specific to Tamino. It searches a node for a " +
				"sequence of one or more word tokens within a specified proximity distance and in token order. " +
				"If the argument $node evaluates to the empty sequence, false is returned.\n" + 
				"The $distance argument determines how far apart the matched word tokens in the node may be. " +
				"The distance is evaluated as the maximum number of unmatched tokens between the first matched word token and " +
				"the last matched word token. The function returns true, if $distance is larger than this computed distance. " + 
				"For example, a value of \"1\" means they must follow immediately after one another, a value of 2 allows a gap of one word in between etc.\n" +
				"With tf:containsAdjacentText you can perform search operations including the use of a wildcard character. " +
				"The section Pattern Matching in the XQuery 4 User Guide explains this in detail.\n" +
				"Arguments:\n" +
				"$input node to be searched\n" +
				"$distance integer value denoting proximity distance\n" +
				"$word a word token\n" +
				"Example:\n" +
				"      Retrieve all patients who are responding to current treatment:\n" + 
				"      for $a in input()/patient\n" +
				"      where tf:containsAdjacentText($a/remarks, 3, \"patient\", \"to\", \"treatment\")\n" + 
				"      return $a/name\n\n" + 
				"      This query returns all the names of all patients for which tf:containsAdjacentText returns true. This is the case for all remarks nodes in which the word tokens \"patient\", \"to\" and \"treatment\" " +
				"follow after one another in a distance of a most three word tokens, i.e., there may be no more than two word tokens in-between. " +
				"Given the sample data, Bloggs is the only patient.\n" + 
				"      Since tf:containsAdjacentText takes the order of the word tokens into account, swapping " + 
				"the tokens would yield an empty result set:\n" +
				"      for $a in input()/patient\n" + 
				"      where tf:containsAdjacentText($a/remarks, 3, \"treatment\", \"patient\", \"to\")\n" +
				"      return $a/name\n\n" +
				"      Retrieve all remarks in which the word \"treatment\" occurs:\n" + 
				"      for $a in input()/patient\n" + 
				"      where tf:containsAdjacentText($a/remarks, 1000, \"treatment\")\n" +
				"      return $a/name\n\n" +
				"      This is the trivial case of searching only one word token. If the word token is present in " + 
				"the node, the result is true regardless of the specified distance. You can express this equivalently using the function containsText:\n" +
				"      for $a in input()/patient\n" + 
				"      where tf:containsText($a/remarks, \"treatment\")\n" +
				"      return $a/name\n",
				2, "http://namespaces.softwareag.com/tamino/TaminoFunction"),
			
		new FunctionDescription("tf:containsNearText",
			new FunctionSignature(
				new String [] {"node $input", "integer $distance", "token+ $word"},
				"boolean",
				"tf:containsNearText"), 
				"The function tf:containsNearText is specific to Tamino. It searches a node for a " + 
				"sequence of one or more word tokens within a specified proximity distance and in token order. " + 
				"If the argument $node evaluates to the empty sequence, false is returned.\n" +
				"The $distance argument determines how far apart the matched word tokens in the node may be. " +
				"The distance is evaluated as the maximum number of unmatched tokens between the first matched word token and " + 
				"the last matched word token. The function returns true, if $distance is larger than this computed distance. " +
				"For example, a value of \"1\" means they must follow immediately after one another, a value of 2 allows a gap of one word in between etc.\n" +
				"With tf:containsNearText you can perform search operations including the use of a wildcard character. " + 
				"The section Pattern Matching in the XQuery 4 User Guide explains this in detail. \n" +
				"Arguments:\n" +
				"$input node to be searched\n" +
				"$distance integer value denoting proximity distance\n" +
				"$word a word token\n" +
				"Example:\n" +
				"      Retrieve all patients who are responding to current treatment:\n" + 
				"      for $a in input()/patient\n" +
				"      where tf:containsNearText($a/remarks, 2, \"treatment\", \"responding\")\n" +
				"      return $a/name\n" + 
				"      This query returns all the names of all patients for which tf:containsNearText returns true. This is the case for all remarks nodes in which the words " +
				"\"treatment\" and \"responding\" are within a distance of two word, i.e., at most one word token may be in-between. " + 
				"Given the sample data, Bloggs is the only patient.\n",
				2, "http://namespaces.softwareag.com/tamino/TaminoFunction"),

				
		new FunctionDescription("tf:containsText", 
			new FunctionSignature(
				new String [] {"node $input", "string $searchString"}, 
				"boolean", 
				"tf:containsText"), 
				"This text retrieval function searches a node for a string, consisting of one or more words and " +
				"returns true if the node contains the word tokens in the specified order.\n" +
				"With tf:containsText you can perform search operations including the use of a wildcard character. " +
				"The section Pattern Matching in the XQuery 4 User Guide explains this in detail. \n" + 
				"Arguments:\n" +
				"$input node in which the search takes place\n" +
				"$searchString string containing a sequence of one or more words to be searched\n" +
				"Example:\n" +
				"      Retrieve all patients who are responding to current treatment:\n" + 
				"      for $a in input()/patient\n" +
				"      where tf:containsText($a/remarks, \"responding to treatment\")\n" +
				"      return $a/name\n\n" + 
				"      This query returns all the names of all patients for which tf:containsText returns true. This is " +
				"the case for all remarks nodes in which the word tokens \"responding\", \"to\" and \"treatment\" follow " +
				"after one. Given the sample data, Bloggs is the only patient.\n" +
				"      It is equivalent to the following query formulated using tf:containsAdjacentText, " +
				"which also respects the token order and searches for the three tokens following directly one after another, " +
				"using the distance value \"1\":\n" + 
				"      for $a in input()/patient\n" +
				"      where tf:containsAdjacentText($a/remarks, 1, \"responding\", \"to\", \"treatment\")\n" + 
				"      return $a/name\n\n" +
				"      Retrieve all books about TCP/IP:\n" +
				"      for $a in input()/bib/book\n" +
				"      where tf:containsText($a/title, \"TCP*IP\")\n" +
				"      return $a/title\n",
				2, "http://namespaces.softwareag.com/tamino/TaminoFunction"),
			
			
// -------------------- Create References ----------------------------------------------------------

		new FunctionDescription("tf:createAdjacentTextReference",
			new FunctionSignature(
				new String [] {"node $input", "integer $distance", "token+ $word"},
				"node*",
				"tf:createAdjacentTextReference"), 
				"The function tf:createAdjacentTextReference is specific to Tamino. It takes a node sequence, an integer value indicating a " +
				"distance, and one or more word tokens as arguments. Similar to the function tf:containsAdjacentText it searches all word tokens of " +				
				"the node that are within the specified distance respecting the token order. However, it does not return a Boolean value, but a " +
				"sequence of reference descriptions for all nodes found.\n" +
				"You can use reference descriptions for subsequent highlighting of these nodes, see tf:highlight.\n" +
				"With tf:createAdjacentTextReference you can create reference descriptions based on a search using wildcard characters. " + 
				"The section Pattern Matching in the XQuery 4 User Guide explains this in detail.\n" +
				"Arguments:\n" + 
				"$input node to be searched\n" +
				"$distance integer value denoting proximity distance\n" +
				"$word a word token\n" +
				"Example:\n" +
				"Create reference descriptions in remarks nodes stating that patients are responding to current treatment:\n" + 
				"for $a in input()/patient\n" +
				"return tf:createAdjacentTextReference($a/remarks, 3, \"patient\", \"to\", \"treatment\")\n",
				2, "http://namespaces.softwareag.com/tamino/TaminoFunction"),


		new FunctionDescription("tf:createNearTextReference",
			new FunctionSignature(
				new String [] {"node $input", "integer $distance", "token+ $word"},
				"node*",
				"tf:createNearTextReference"), 
				"The function tf:createNearTextReference is specific to Tamino. It takes a node sequence, an integer value indicating a " +
				"distance, and one or more word tokens as arguments. Similar to the function tf:containsNearText it searches all word tokens of " +				
				"the node that are within the specified distance regardless of the token order. " + 
				"However, it does not return a Boolean value, but a " +
				"sequence of reference descriptions for all nodes found.\n" +
				"You can use reference descriptions for subsequent highlighting of these nodes, see tf:highlight.\n" +
				"With tf:createNearTextReference you can create reference descriptions based on a search using wildcard characters. " + 
				"The section Pattern Matching in the XQuery 4 User Guide explains this in detail.\n" +
				"Arguments:\n" + 
				"$input node to be searched\n" +
				"$distance integer value denoting proximity distance\n" +
				"$word a word token\n" +
				"Example:\n" +
				"Create reference descriptions in remarks nodes stating that patients respond to treatment:\n" + 
				"for $a in input()/patient\n" +
				"return tf:createNearTextReference($a/remarks, 2, \"treatment\", \"responding\")",
				2, "http://namespaces.softwareag.com/tamino/TaminoFunction"),


		new FunctionDescription("tf:createNodeReference", 
			new FunctionSignature(
				new String [] {"node $input"}, 
				"node*", 
				"tf:createNodeReference"), 
				"The function tf:createNodeReference is specific to Tamino. It takes a node sequence as argument " +
				"and returns a sequence of reference descriptions for all nodes.\n" +
				"You can use reference descriptions for subsequent highlighting of these nodes, see tf:highlight. \n" +
				"Arguments:\n" +
				"$input a sequence of nodes\n" + 
				"Example:\n" +
				"Create reference descriptions to all review nodes:\n" + 
				"for $a in input()/reviews\n" +
				"return tf:createNodeReference($a/entry/review)",
				2, "http://namespaces.softwareag.com/tamino/TaminoFunction"),

				
		new FunctionDescription("tf:createTextReference", 
			new FunctionSignature(
				new String [] {"node $input", "string $searchString"},
				"node*", 
				"tf:createTextReference"), 
				"The function tf:createTextReference is specific to Tamino. It takes a node sequence and a search " +
				"string as arguments. Similar to the function tf:containsText it searches a string, consisting of one or more " +
				"words, in a node. However, it does not return a Boolean value, but a sequence of reference " +
				"descriptions for each node found.\n" + 
				"You can use reference descriptions for subsequent highlighting of these nodes, see tf:highlight.\n" +
				"With tf:createTextReference you can create reference descriptions based on a search using wildcard characters. " + 
				"The section Pattern Matching in the XQuery 4 User Guide explains this in detail.\n" +
				"Arguments:\n" +
				"$input node\n" +
				"$searchString string value\n" +
				"Example:\n" +
				"Create reference descriptions to remarks for those patients who respond to current treatment:\n" + 
				"for $a in input()/patient\r\n" +
				"return tf:createTextReference($a/remarks, \"responding to treatment\")\n" + 
				"\nCreate reference descriptions to books for which the review text uses the word \"discussion\":\n" + 
				"for $a in input()/reviews\n" + 
				"let $b := $a/entry/review\n" +
				"return tf:createTextReference($b, \"discussion\")\n\n" + 
				"Create reference descriptions for the occurrences of \"Kansas City\" and \"New York City\":\n" +
				"let $x := <p>This is Kansas City and this is New York City</p>\n" +
				"for $d in $x//text()\n" +
				"let $a := (let $ref1 := tf:createTextReference($d, \"Kansas City\")\n" + 
				"           for $refeach in $ref1\n" + 
				"           return $refeach)\n" + 
				"let $b := (let $ref2 := tf:createTextReference($d, \"New York City\")\n" +
				"           for $refeach in $ref2\n" +
				"           return $refeach)\n" + 
				"return <output>{$a}{$b}</output>\n" +
				"Note that reference descriptions are generated for every token that the search term consists of.",
				2, "http://namespaces.softwareag.com/tamino/TaminoFunction"),

				
		new FunctionDescription("tf:highlight",
			new FunctionSignature(
				new String [] {"node $node", "node $description", "string $markerString"}, 
				"node*",
				"tf:highlight"), 
				"The function tf:highlight is specific to Tamino. It takes a sequence of nodes, a sequence of reference " +
				"descriptions and a marker string as arguments and returns $node along with any text or nodes, for which a " +
				"reference description has been created, as enclosed between processing instructions (PIs).\n" + 
				"The PIs are used to mark the highlighted text. They have the following format: The PI target is always " +
				"$markerString. It is followed by either \"+\" or \"-\", indicating start and end of the highlighted token. " +
				"The subsequent number is the current number of highlights in the result document.\n" +
				"If $markerString is empty, the string \"Tamino-Highlighting\" is used. \n" +
				"Arguments:\n" + 
				"$node node in which the search takes place\n" +
				"$description a reference description\n" +
				"$markerString a string value\n" +
				"Example:\n" +
				"In the patient sample data, there is a remarks " + 
				" element for the patient Bloggs that " +
				"reads: \"Patient is responding to treatment. Dr. Shamir.\". This remark should serve as example text here.\n\n" + 
				"      Highlight book reviews using the word \"discussion\":\n" + 
				"      for $a in input()/reviews/entry\n" +
				"      let $ref := tf:createTextReference($a/review, \"discussion\")\n" +
				"      return tf:highlight($a, $ref, \"REV_DISC\")",
				2, "http://namespaces.softwareag.com/tamino/TaminoFunction"),

				
// -------------------- Broader/Narrower Terms --------------------------------------------------------
		new FunctionDescription("tf:narrowerTerm", 
			new FunctionSignature(
				new String [] {"string $termName", "string? $thesaurus"}, 
				"unspecified", 
				"tf:narrowerTerm"), 
				"The function tf:narrowerTerm is specific to Tamino. It takes a string as argument which is the name of a thesaurus entry. " + 
				"You can supply a further optional string value that specifies the name of a thesaurus. " + 
				"In the scope of text retrieval functions this function returns the immediate subordinate term of " +
				"$termName. If there is no subordinate term defined, only $termName is returned.\n" +
				"This function can only be used within the scope of the following functions:\n\n" + 
				"tf:containsAdjacentText\n" + 
				"tf:containsNearText\n" + 
				"tf:containsText\n" + 
				"tf:createAdjacentTextReference\n" + 
				"tf:createNearTextReference\n" +
				"tf:createTextReference \n" + 
				"Arguments:\n" + 
				"$termName name of a thesaurus entry that is defined in the " + 
				"termName element \n" +
				"$thesaurus name of a thesaurus\n" +
				"Example:\n" +
				"      Return subordinate term of \"carnivore\":\n" +
				"      declare namespace ino=\"http://namespaces.softwareag.com/tamino/response2\"\n" +
				"      for    $p in input()/ino:term\n" +
				"      where  tf:containsText($p/ino:termName" + 
				", tf:narrowerTerm(\"carnivore\"))\n" +
				"      return $p/ino:termName\n",
				2, "http://namespaces.softwareag.com/tamino/TaminoFunction"),

				
		new FunctionDescription("tf:narrowerTerms",
			new FunctionSignature(
				new String [] {"string $termName", "string? $thesaurus"}, 
				"unspecified", 
				"tf:narrowerTerms"), 
				"The function tf:narrowerTerms is specific to Tamino. It takes a string as argument which is the name of a thesaurus entry. " +
				"You can supply a further optional string value that specifies the name of a thesaurus. " +
				"In the scope of text retrieval functions this function returns all subordinate terms of $termName. " +
				"If there is no subordinate term defined, only $termName is returned.\n" +
				"This function can only be used within the scope of the following functions:\r\n\n" + 
				"tf:containsAdjacentText\n" +
				"tf:containsNearText\n" + 
				"tf:containsText\n" + 
				"tf:createAdjacentTextReference\n" +
				"tf:createNearTextReference\n" +
				"tf:createTextReference\n" + 
				"Arguments:\n" + 
				"$termName name of a thesaurus entry that is defined in the " + 
				"termName element \n" +
				"$thesaurus name of a thesaurus\n" +
				"Example:\n" +
				"      Return all subordinate terms of \"carnivore\":\n" + 
				"      declare namespace ino=\"http://namespaces.softwareag.com/tamino/response2\"\n" +
				"      for    $p in input()/ino:term\n" +
				"      where  tf:containsText($p/ino:termName" + 
				", tf:narrowerTerms(\"carnivore\"))\n" +
				"      return $p/ino:termName\n",
				2, "http://namespaces.softwareag.com/tamino/TaminoFunction"),

				
//// phonetic search and stemming
				
		new FunctionDescription("tf:phonetic",
			new FunctionSignature(
				new String [] {"string $searchString"}, 
				"unspecified", 
				"tf:phonetic"), 
				"The function tf:phonetic is specific to Tamino. It takes a search string as argument and returns " +
				"all strings that are \"phonetically equivalent\". It can only be used within the scope of the following functions:\n" +
				"tf:containsAdjacentText\n" + 
				"tf:containsNearText\n" + 
				"tf:containsText\n" + 
				"tf:createAdjacentTextReference\n" +
				"tf:createNearTextReference\n" +
				"tf:createTextReference\n\n" +
				"Tamino performs this search according to a set of rules that is modeled after the widely known " +
				"Soundex algorithm. It is based on the pronunciation of the English language, but includes also checks " +
				"for character combinations that occur in German. This means that the accuracy of the algorithm is highest " +
				"for English and German, but it can also be used for other languages. However, it is not exact: Sometimes it " +
				"will fail to identify words that are homophones, and sometimes the algorithm will incorrectly detect a match " + 
				"when in fact the pronunciation of the word is quite distinct.\n" +
				"Note:\n" +
				"The value of the server parameter \"markup as delimiter\" is respected when determining the word tokens. See the documentation of the Tamino Manager for details.\n" +
				"Example:\n" +
				"Retrieve the names of all patients whose surname sound like \"Meier\".\n\n" +
				"for $a in input()/patient\n" +
				"where tf:containsText($a/name/surname, tf:phonetic(\"Meier\"))\n" +
				"return $a/name\n\n" +
				"This query effectively retrieves all patient names that are written as \"Meier\", \"Maier\", \"Mayer\", " +
				"or \"Meyer\" as they all sound al",
				2, "http://namespaces.softwareag.com/tamino/TaminoFunction"),


		new FunctionDescription("tf:stem",
			new FunctionSignature(new String [] {"string $searchString"}, "unspecified", "tf:stem"),
				"The function tf:stem is specific to Tamino. It takes a search string as argument and returns " + 
				"all strings that share the same stem as the search string. It can only be used within the scope " +
				"of the following functions:\n\n" +
				"tf:containsAdjacentText\n" + 
				"tf:containsNearText\n" + 
				"tf:containsText\n" + 
				"tf:createAdjacentTextReference\n" +
				"tf:createNearTextReference\n" +
				"tf:createTextReference\n\n" +
				"Determining the word tokens that have the same word stem as the search string requires language-specific information. " +
				"Currently, the pre-defined stemming information is only suitable for German.\n" +
				"Notes:\n" +
				"   1. For better performance, Tamino uses a special stemming index that must be activated for the current database. " + 
				"Therefore, you must set the database server parameter option \"stemming index\" to \"yes\". See the documentation of the Tamino Manager for details.\n" +
				"   2. The value of the server parameter \"markup as delimiter\" is respected when determining the word tokens. " +
				"See the documentation of the Tamino Manager for details.\n" + 
				"Example:\n" +
				"      In the paragraphs of some chapter, retrieve all occurrences of the German word \"Bank\" in the sense of a bank dealing with money:\n" +
				"      let $text :=\n" +
				"       <chapter>\n" +
				"        <para>Die Bank er\u00f6ffnete drei neue Filialen im Verlauf der letzten f\u00fcnf Jahre.</para>\n" +
				"        <para>Erm\u00fcdet von dem Spaziergang setzte sich die alte Dame erleichtert auf die gepflegt\n" +
				"          wirkende Bank mitten im Stadtpark.</para>\n" +
				"        <para>Die aktuelle Bilanz der Bank zeigt einen Anstieg der liquiden Mittel im Vergleich\n" +
				"          zum Vorjahresquartal.</para>\n" +
				"        </chapter>\n" +
				"      for    $a in $text//para\n" +
				"      let    $check :=\n" +
				"             for    $value in (\"Geld\", \"Bilanz\", \"Filiale\", \"monet\u00e4r\", \"Aktie\")\n" +
				"             return tf:containsNearText($a, 10, tf:stem($value), tf:stem(\"Bank\"))\n" +
				"      where  count($check[. eq true()]) > 0\n" +
				"      return $a\n" +
				"      A sequence creates a word family that is valid for one of two readings of the German word " +
				"\"bank\". For each of these related words it is checked whether the current paragraph contains " +
				"an inflected form that is no longer than ten unmatched word tokens apart from an inflected form of " +
				"the word \"bank\". The second let clause returns a sequence of five Boolean values. " +
				"If at least one of them is true\u2014expressed by the where clause\u2014the corresponding " +
				"para element is returned as part of the result.\n",
				2, "http://namespaces.softwareag.com/tamino/TaminoFunction"),

// -------------------- Synonyms ----------------------------------------------------------------		

				
		new FunctionDescription("tf:synonym",
			new FunctionSignature(new String [] {"string $termName", "string? $thesaurus"}, "unspecified", "tf:synonym"), 
				"The function tf:synonym is specific to Tamino. It takes a string as argument which is the name of a thesaurus entry. " +
				"The function returns all synonymous terms of $termName. If there are no synonyms defined, only $termName is " +
				"returned.\nThis function can only be used within the scope of the following functions:\r\n\n" +
				"tf:containsAdjacentText\n" + 
				"tf:containsNearText\n" + 
				"tf:containsText\n" + 
				"tf:createAdjacentTextReference\n" +
				"tf:createNearTextReference\n" +
				"tf:createTextReference\n" + 
				"Arguments:\n" + 
				"$termName name of a thesaurus entry that is defined in the " +
				"termName element\n" +
				"$thesaurus name of a thesaurus\n" +
				"Example:\n" +
				"      Return synonymous terms of \"dog\" in the specified document:\n" + 
				"      let $doc := <doc>\n" +
				"        <p>Have you seen the large dog around the corner?</p>\n" +
				"        <p>On the farm nearby, a checkered whelp was playing on the ground with some cats.</p>\n" +
				"        <p>Also, some horses could be seen in the stable.</p>\n" +
				"       </doc>\n" + 
				"      for    $p in $doc/p\n" +
				"      where  tf:containsText($p, tf:synonym(\"dog\"))\n" + 
				"      return $p\n",
				2, "http://namespaces.softwareag.com/tamino/TaminoFunction")
	};
    
	/**
	 * Only registers namespace prefixes and does not call initFunctions itself, so the functions
	 * list is filled only when initFunctions runs. Each new instance adds its own two mappings to
	 * the inherited namespaces collection.
	 */
	public TaminoFunctions() {
		// Binds the tf prefix to the exact URI passed as the last argument of every tf: entry in
		// FUNCTIONS. If that URI is changed in one place, it has to change in the entries as well,
		// or the prefix used in the names will no longer resolve to their namespace.
		namespaces.add(new NamespacePrefixMapping("tf", "http://namespaces.softwareag.com/tamino/TaminoFunction"));
		// Binds the tdf prefix to the DavFunction URI used by the five WebDAV entries:
		// tdf:getProperty, tdf:getProperties, tdf:isDescendantOf, tdf:resource and
		// tdf:setProperty.
		namespaces.add(new NamespacePrefixMapping("tdf", "http://namespaces.softwareag.com/tamino/DavFunction"));
	}

	/**
	 * Reads only the static FUNCTIONS array, which Java initialises when the class is loaded and
	 * before any instance is constructed. The method therefore works even if it is invoked while a
	 * superclass constructor is still running, before this class's constructor body has added the
	 * namespace mappings.
	 */
	protected void initFunctions() {
		// Assigns a new list rather than appending to an existing one, so calling the method again
		// replaces the earlier contents instead of adding the 27 entries a second time.
		functions = new ArrayList<FunctionDescription>();
		// Arrays.asList only wraps the shared array in a fixed-size view. Copying that view into
		// the ArrayList keeps the array apart from the list: calling add or remove on the list
		// works, whereas on the view it would throw UnsupportedOperationException, and calling set
		// on the view would overwrite FUNCTIONS for every instance. Only the references are
		// copied, in array order, so the list shows the catalogue order and shares its
		// FunctionDescription objects with all other instances.
		functions.addAll(Arrays.asList(FUNCTIONS));
	}
		
}
