package ro.dalvetec.exml.validate.scanners;

/**
 * The parser pool.
 */
public class ParserPool {
}
