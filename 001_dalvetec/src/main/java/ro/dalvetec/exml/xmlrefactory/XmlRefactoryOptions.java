package ro.dalvetec.exml.xmlrefactory;

/**
 * The xml refactory options.
 */
public interface XmlRefactoryOptions {
}
