package ro.dalvetec.ecss.extensions;

import ro.dalvetec.exml.workspace.transformaccess.TransformerAccessImpl;

/**
 * The XML utilities of the Author extensions (transformers, catalogs, escaping, parsers, merges):
 * the program's {@link TransformerAccessImpl} under the name the extension contexts use.
 */
public class AuthorXMLUtilAccessImpl extends TransformerAccessImpl {
}
