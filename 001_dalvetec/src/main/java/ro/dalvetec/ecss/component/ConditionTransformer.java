package ro.dalvetec.ecss.component;

import ro.dalvetec.ecss.conditions.ui.ConditionStyle;

/**
 * Interface for conditions transformers.
 * <p>Transforms a given {@link ConditionStyle} into another one (or not).</p>
 *
 * @see ConditionStyle
 */
public interface ConditionTransformer {

  /**
   * Transforms the given {@code ConditionStyle}.
   *
   * @param inCondStyle The {@code ConditionStyle} to be transformed.
   *
   * @return The transformed {@code ConditionStyle} or the unmodified one.
   */
  ConditionStyle transform(final ConditionStyle inCondStyle);
}
