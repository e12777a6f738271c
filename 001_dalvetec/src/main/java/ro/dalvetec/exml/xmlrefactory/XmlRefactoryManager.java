package ro.dalvetec.exml.xmlrefactory;

/**
 * The xml refactory manager.
 */
public class XmlRefactoryManager {
}
