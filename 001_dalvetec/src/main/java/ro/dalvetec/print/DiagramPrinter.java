package ro.dalvetec.print;

/**
 * TODO
 */
public interface DiagramPrinter {
}
