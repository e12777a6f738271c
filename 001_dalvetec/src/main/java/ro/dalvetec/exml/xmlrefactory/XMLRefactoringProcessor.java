package ro.dalvetec.exml.xmlrefactory;

/**
 * The xmlrefactoring processor.
 */
public class XMLRefactoringProcessor {
}
