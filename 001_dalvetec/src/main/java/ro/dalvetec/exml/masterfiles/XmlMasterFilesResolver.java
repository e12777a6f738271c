package ro.dalvetec.exml.masterfiles;

/**
 * The xml master files resolver.
 */
public class XmlMasterFilesResolver {
}
