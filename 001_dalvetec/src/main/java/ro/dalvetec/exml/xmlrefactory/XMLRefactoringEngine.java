package ro.dalvetec.exml.xmlrefactory;

/**
 * The XML refactoring engine of the standalone application: the processor that the plugins'
 * XML refactoring access runs through.
 */
public class XMLRefactoringEngine extends XMLRefactoringProcessor {
}
