package ro.dalvetec.ecss.css.csstopdf.facade;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.ecss.extensions.api.AuthorElementBaseInterface;

/**
 * Simple facade for the counters management engine. 
 */
@API(type = APIType.INTERNAL, src = SourceType.PRIVATE)
public interface CountersManagerFacade {

  /**
   * Return the value of the counter.
   * 
   * @param el The element for which counter value was set.
   * @param counterName The counter name.
   * @param autoReset Auto reset the counter value after returning it.
   * @return The value of the counter.
   */
  public String getCounterValue(AuthorElementBaseInterface el, String counterName, boolean autoReset);

  /**
   * Return the value of the target counter.
   * 
   * @param el The element for which counter value was set.
   * @param origin The origin URI listed.
   * @param counterName The counter name.
   * @return The value of the target counter.
   */
  public String getTargetCounterValue(AuthorElementBaseInterface el, String origin, String counterName);

  /**
   * Return the value of the target counters.
   * 
   * @param initialEl The element for which counter value was set.
   * @param origin The origin URI listed.
   * @param counterName The counter name.
   * @param separator The separator
   * @return The value of the target counter.
   */
  public String getTargetCountersValue(
      AuthorElementBaseInterface initialEl, String origin,
      String counterName, String separator);
  
}
