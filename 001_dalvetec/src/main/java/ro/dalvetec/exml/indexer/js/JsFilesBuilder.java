package ro.dalvetec.exml.indexer.js;

/**
 * The js files builder.
 */
public class JsFilesBuilder {
}
