package ro.dalvetec.ecss.i.rowselection;

/**
 * The abstract viewport handler.
 */
public class AbstractViewportHandler {
}
