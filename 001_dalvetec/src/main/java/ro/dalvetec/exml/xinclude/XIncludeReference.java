package ro.dalvetec.exml.xinclude;

/**
 * The xinclude reference.
 */
public class XIncludeReference {
}
