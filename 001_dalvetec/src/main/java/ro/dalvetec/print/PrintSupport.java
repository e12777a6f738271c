package ro.dalvetec.print;

/**
 * TODO
 */
public class PrintSupport {
}
