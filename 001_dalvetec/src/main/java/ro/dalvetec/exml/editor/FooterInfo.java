package ro.dalvetec.exml.editor;

/**
 * The footer info.
 */
public class FooterInfo {
}
