package ro.dalvetec.ecss.dita.reference.mediatab.workingset.actions;

/**
 * The edit media item action.
 */
public class EditMediaItemAction {
}
