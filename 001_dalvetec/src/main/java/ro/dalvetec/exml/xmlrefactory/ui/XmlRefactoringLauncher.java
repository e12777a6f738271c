package ro.dalvetec.exml.xmlrefactory.ui;

/**
 * The xml refactoring launcher.
 */
public class XmlRefactoringLauncher {
}
