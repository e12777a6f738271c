package ro.dalvetec.ui;

/**
 * Called back when something happens (as a choice changing in a panel). It is also a
 * {@link ro.dalvetec.ecss.dita.reference.keyref.ActionCallback}, so it can be given where one of
 * those is asked for.
 */
public interface ActionCallback extends ro.dalvetec.ecss.dita.reference.keyref.ActionCallback {
}
