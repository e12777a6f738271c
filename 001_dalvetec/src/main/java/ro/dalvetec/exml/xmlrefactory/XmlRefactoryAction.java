package ro.dalvetec.exml.xmlrefactory;

/**
 * The xml refactory action.
 */
public interface XmlRefactoryAction {
}
