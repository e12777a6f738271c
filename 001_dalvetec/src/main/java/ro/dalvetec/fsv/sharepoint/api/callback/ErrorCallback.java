package ro.dalvetec.fsv.sharepoint.api.callback;

/**
 * Told when a SharePoint request fails; the same as
 * {@link ro.dalvetec.fsv.sharepoint.api.core.ErrorCallback}.
 */
@FunctionalInterface
public interface ErrorCallback extends ro.dalvetec.fsv.sharepoint.api.core.ErrorCallback {
}
