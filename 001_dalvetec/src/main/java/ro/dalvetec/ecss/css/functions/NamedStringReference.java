package ro.dalvetec.ecss.css.functions;

/**
 * The named string reference.
 */
public class NamedStringReference {
}
