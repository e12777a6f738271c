package ro.dalvetec.exml.validate.scanners.json;

/**
 * The json keyword support.
 */
public class JsonKeywordSupport {
}
