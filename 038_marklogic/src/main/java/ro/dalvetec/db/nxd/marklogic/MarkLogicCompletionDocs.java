/*
 * Builds, once at class load, a static list of completion entries for built-in functions and gives
 * each one a description chosen by its namespace prefix. A static block first fills a
 * prefix-to-text map. It then gathers entries from baseFunctionEntries() and
 * extraFunctionEntries() and writes the matching map value into every entry. All of this runs in
 * the static initializer, so completionEntries is complete before other code can read it through
 * this class.
 */
package ro.dalvetec.db.nxd.marklogic;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import ro.dalvetec.contentcompletion.xml.CompletionEntry;
import ro.dalvetec.db.nxd.BuiltInFunctionProvider;

public class MarkLogicCompletionDocs extends BuiltInFunctionProvider {
	
	/**
	 * Keyed by namespace prefix and read only by the loop at the end of the static block, so
	 * changing a key here changes the description of every entry with that prefix.
	 */
	private static HashMap<String, String> namespaceDescriptions = new HashMap<String,String>();
	/**
	 * Package-visible and mutable; it holds the base entries first and then the extra ones, in
	 * that order.
	 */
	static List<CompletionEntry> completionEntries = new ArrayList<CompletionEntry>();
	
	static {
		namespaceDescriptions.put("xdmp",
								  "Implements a library of administrative functions for MarkLogic Server.");
		namespaceDescriptions.put("cts", 
								  "The classifier built-in functions perform automatic classification of documents using training data" +
								  "The geospatial built-in functions are XQuery functions defined to operate on geospatial values. ");
		namespaceDescriptions.put("dbg",
								  "Implements a library of functions which allow developers to build an IDE " +
								  "which will allow runtime debugging of query requests against MarkLogic Server." );
		namespaceDescriptions.put("map",
								  "The map built-in functions are used to create maps. ");
		namespaceDescriptions.put("prof",
								  "Implements a library of functions which allow developers to profile evaluation of " +
								  "XQuery programs." );
		namespaceDescriptions.put("math",
								  "The math built-in functions." );
		// From here on each value is a namespace URI rather than prose, and it is copied unchanged
		// into the description of matching entries.
		namespaceDescriptions.put("spell", "http://marklogic.com/xdmp/spell");
		namespaceDescriptions.put("admin", "http://marklogic.com/xdmp/admin");
		namespaceDescriptions.put("alert", "http://marklogic.com/xdmp/alert");
		namespaceDescriptions.put("entity", "http://marklogic.com/entity");
		namespaceDescriptions.put("mcgm", "http://marklogic.com/geospatial/mcgm");
		namespaceDescriptions.put("georss", "http://www.georss.org/georss");
		namespaceDescriptions.put("kml", "http://earth.google.com/kml/2.0");
		namespaceDescriptions.put("geo", "http://marklogic.com/geospatial");
		namespaceDescriptions.put("gml", "http://www.opengis.net/gml");
		namespaceDescriptions.put("xinc", "http://marklogic.com/xinclude");
		namespaceDescriptions.put("xp", "http://marklogic.com/xinclude/xpointer");
		namespaceDescriptions.put("sec", "http://marklogic.com/xdmp/security");
		namespaceDescriptions.put("thsr", "http://marklogic.com/xdmp/thesaurus");
		namespaceDescriptions.put("trgr", "http://marklogic.com/xdmp/triggers");
		namespaceDescriptions.put("cpf", "http://marklogic.com/cpf");
		namespaceDescriptions.put("css", "http://marklogic.com/cpf/css");
		namespaceDescriptions.put("dbk", "http://marklogic.com/cpf/docbook");
		namespaceDescriptions.put("dom", "http://marklogic.com/cpf/domains");
		namespaceDescriptions.put("excel", "http://marklogic.com/cpf/excel");
		namespaceDescriptions.put("cvt", "http://marklogic.com/cpf/convert");
		namespaceDescriptions.put("lnk", "http://marklogic.com/cpf/links");
		namespaceDescriptions.put("msword", "http://marklogic.com/cpf/msword");
		namespaceDescriptions.put("pdf", "http://marklogic.com/cpf/pdf");
		namespaceDescriptions.put("p", "http://marklogic.com/cpf/pipelines");
		namespaceDescriptions.put("ppt", "http://marklogic.com/cpf/powerpoint");
		namespaceDescriptions.put("xhtml", "http://marklogic.com/cpf/xhtml");
		
		//initialize CompletionEntries
		completionEntries.addAll(Arrays.asList(baseFunctionEntries())); 
		// Both additions must finish before the loop below runs, or the later entries would miss
		// the description assignment.
		completionEntries.addAll(Arrays.asList(extraFunctionEntries()));
		
		// A prefix with no key in the map makes HashMap.get return null, so that entry's
		// description is set to null; an entry with prefix "fn", for example, ends up with a null
		// description.
		for (CompletionEntry entry : completionEntries) {
			// set description with data from namespaceDescriptions
			entry.setDescription(namespaceDescriptions.get(entry.getPrefixSpec().getPrefix()));
		}
	}
	
	
}
