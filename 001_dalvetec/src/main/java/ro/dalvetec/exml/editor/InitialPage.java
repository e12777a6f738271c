package ro.dalvetec.exml.editor;

/**
 * The initial page.
 */
public class InitialPage {
}
