package ro.dalvetec.ecss.dom;

/**
 * The styled author document.
 */
public class StyledAuthorDocument {
}
