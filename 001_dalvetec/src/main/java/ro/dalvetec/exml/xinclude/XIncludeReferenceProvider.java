package ro.dalvetec.exml.xinclude;

/**
 * The xinclude reference provider.
 */
public class XIncludeReferenceProvider {
}
