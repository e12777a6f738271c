package ro.dalvetec.exml.xmlrefactory;

/**
 * The ant name util.
 */
public class AntNameUtil {
}
