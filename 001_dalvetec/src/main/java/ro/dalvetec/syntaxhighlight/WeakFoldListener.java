package ro.dalvetec.syntaxhighlight;

import java.lang.ref.WeakReference;

import ro.dalvetec.document.fold.Fold;
import ro.dalvetec.document.fold.FoldListener;

/**
 * A fold listener kept by weak reference.
 */
class WeakFoldListener implements FoldListener {

  /**
   * Listener kept by weak reference.
   */
  private WeakReference<FoldListener> listenerRef;

  /**
   * Create a FoldListener by using a WeakReference.
   *
   * @param listener the Listener instance to use with WeakReference
   */
  WeakFoldListener(FoldListener listener) {
    this.listenerRef = new WeakReference<>(listener);
  }

  /**
   * Forwards the added fold to the listener, if it is still alive.
   *
   * @param fold the Fold instance to use
   */
  @Override
  public void onFoldAdded(Fold fold) {
    // The listener is read once into a local so it cannot be cleared between the check and the
    // call.
    FoldListener listener = listenerRef.get();

    if (listener != null) {
      listener.onFoldAdded(fold);
    }
  }

  /**
   * Forwards the removed folds to the listener, if it is still alive.
   *
   * @param folds the Fold instances to use
   */
  @Override
  public void onFoldsRemoved(Fold[] folds) {
    FoldListener listener = listenerRef.get();

    if (listener != null) {
      listener.onFoldsRemoved(folds);
    }
  }

}
