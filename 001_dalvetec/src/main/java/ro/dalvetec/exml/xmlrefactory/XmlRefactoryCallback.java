package ro.dalvetec.exml.xmlrefactory;

/**
 * The xml refactory callback.
 */
public interface XmlRefactoryCallback {
}
