package ro.dalvetec.document;

/**
 * Marks an object that can be attached as data to a {@link DocumentPositionedInfo}
 * (see {@link DocumentPositionedInfo#setData(Object)}), such as a node of the module graph.
 */
public interface DPIData {
}
