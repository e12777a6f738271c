package ro.dalvetec.ecss.i.rowselection;

/**
 * The table cells selection.
 */
public class TableCellsSelection {
}
