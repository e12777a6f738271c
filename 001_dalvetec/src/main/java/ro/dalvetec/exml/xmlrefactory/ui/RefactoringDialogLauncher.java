package ro.dalvetec.exml.xmlrefactory.ui;

/**
 * The refactoring dialog launcher.
 */
public class RefactoringDialogLauncher {
}
