package ro.dalvetec.ecss.layout.table.grid;

/**
 * The cell info lookup.
 */
public class CellInfoLookup {
}
