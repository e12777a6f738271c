package ro.dalvetec.ecss.dom.builder;

/**
 * The ant name util.
 */
public class AntNameUtil {
}
