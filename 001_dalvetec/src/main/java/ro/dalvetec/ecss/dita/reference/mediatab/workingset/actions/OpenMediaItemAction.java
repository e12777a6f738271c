package ro.dalvetec.ecss.dita.reference.mediatab.workingset.actions;

/**
 * The open media item action.
 */
public class OpenMediaItemAction {
}
