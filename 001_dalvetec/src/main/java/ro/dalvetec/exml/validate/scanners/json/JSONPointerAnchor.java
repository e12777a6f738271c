package ro.dalvetec.exml.validate.scanners.json;

/**
 * The jsonpointer anchor.
 */
public class JSONPointerAnchor {
}
