package ro.dalvetec.fsv.sharepoint.api.callback;

import ro.dalvetec.fsv.sharepoint.api.core.ResultHolder;

/**
 * Keeps the result of a SharePoint request that was run synchronously.
 *
 * @param <T> The type of the result.
 */
public class ResultCallback<T> extends ResultHolder<T> {
}
