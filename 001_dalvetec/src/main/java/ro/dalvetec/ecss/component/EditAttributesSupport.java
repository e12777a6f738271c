package ro.dalvetec.ecss.component;

/**
 * The edit attributes support.
 */
public class EditAttributesSupport {
}
