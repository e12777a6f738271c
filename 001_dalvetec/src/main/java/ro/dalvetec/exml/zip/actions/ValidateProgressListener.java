package ro.dalvetec.exml.zip.actions;

import ro.dalvetec.io.ProgressCallback;

/**
 * Progress callback for the validation progress dialog.
 *
 */
class ValidateProgressListener implements ProgressCallback {
    final ValidateTask validateTask;

    /**
     * Both callbacks below do nothing, on cancel as well as on completion.
     */
    ValidateProgressListener(ValidateTask task) {
        validateTask = task;
    }

    /**
     * @see ro.dalvetec.io.ProgressCallback#onCancel()
     */
    @Override
    public void onCancel() {
        // Do nothing.
    }

    /**
     * @see ro.dalvetec.io.ProgressCallback#onComplete()
     */
    @Override
    public void onComplete() {
        // Do nothing.
    }
}
