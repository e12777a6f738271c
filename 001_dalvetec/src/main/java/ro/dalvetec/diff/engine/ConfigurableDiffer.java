package ro.dalvetec.diff.engine;

import ro.dalvetec.diff.DiffDocumentView;
import ro.dalvetec.diff.factory.DiffInfo;
import ro.dalvetec.diff.merge2.DiffMerger;
import ro.dalvetec.diff.source.DiffSource;

/**
 * A comparison engine that takes its inputs as views with their token sources.
 */
public interface ConfigurableDiffer {

  /**
   * @param filter The merger applied on the computed differences, may be null.
   */
  void setFilter(DiffMerger filter);

  /**
   * Sets the compared inputs.
   *
   * @param source1 The left view.
   * @param tokens1 The source of the left view.
   * @param source2 The right view.
   * @param tokens2 The source of the right view.
   * @param info The comparison settings.
   */
  void setInputs(DiffDocumentView source1, DiffSource tokens1, DiffDocumentView source2,
      DiffSource tokens2, DiffInfo info);
}
