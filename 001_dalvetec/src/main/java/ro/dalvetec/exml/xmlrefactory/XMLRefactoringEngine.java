package ro.dalvetec.exml.xmlrefactory;

/**
 * The xmlrefactoring engine.
 */
public class XMLRefactoringEngine {
}
