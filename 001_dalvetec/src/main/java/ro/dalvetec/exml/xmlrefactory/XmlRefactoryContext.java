package ro.dalvetec.exml.xmlrefactory;

/**
 * The xml refactory context.
 */
public class XmlRefactoryContext {
}
