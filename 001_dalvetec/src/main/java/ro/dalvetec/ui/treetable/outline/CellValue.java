package ro.dalvetec.ui.treetable.outline;

/**
 * The cell value.
 */
public class CellValue {
}
