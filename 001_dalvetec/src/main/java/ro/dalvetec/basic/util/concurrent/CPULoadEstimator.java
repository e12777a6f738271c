package ro.dalvetec.basic.util.concurrent;

import java.lang.management.ManagementFactory;
import java.lang.management.OperatingSystemMXBean;

public class CPULoadEstimator {
  /**
   * Sampling period in ms.
   */
  private static final int SAMPLING_PERIOD = 100;
  /**
   * Default total sampling period in ms (~2sec).
   */
  private static final int DEFAULT_TOTAL_SAMPLING_PERIOD = 2000;
      
  /**
   * Get system-wide CPU load.
   * 
   * @return CPU load (the system load average).
   */
  private static double getSystemCpuLoad() {
      double systemCpuLoad = 0;
      OperatingSystemMXBean osmxb = ManagementFactory.getOperatingSystemMXBean();
      // Returns the system load average for the last minute, as reported by the management bean;
      // the value is negative when the platform cannot provide it.
      systemCpuLoad = osmxb.getSystemLoadAverage();
      return systemCpuLoad;
  }
  
  /**
   * Get the system-wide CPU load, averaged over the given time.
   * 
   * @param tms           sampling time interval, in ms.
   * @return system-wide CPU load, averaged over the given time.
   * @throws InterruptedException
   */
  private static double getSystemCpuLoadOverTime(int tms) throws InterruptedException {
    double systemCpuLoadOverTime = 0;
    // The divisor starts at 1, so a run without positive samples divides 0 by 1 instead of by
    // zero.
    int no = 1;
    // One sample every SAMPLING_PERIOD ms: tms 2000 takes 20 samples and sleeps about 2 s. A tms
    // of zero or less takes none and returns 0, so the factor is 1.
    for(int ct = 0; ct < tms; ct += SAMPLING_PERIOD) {
      double systemCpuLoad = getSystemCpuLoad();        
      // Zero and negative readings are skipped, so an unavailable load average does not pull the
      // mean down.
      if (systemCpuLoad > 0) {
          systemCpuLoadOverTime += systemCpuLoad;
          no++;
      }
      Thread.sleep(SAMPLING_PERIOD);          
    }
    return systemCpuLoadOverTime / no;
  }
  
  /**
   * Get the weighting factor w = 1 + averaged(system_load).
   * 
   * @param tms    the time (in ms) over which to calculate the average system load,
   *               i.e. the time to wait for a measurement. The greater this value, the more realistic the estimation. 
   * @return weighting factor w = 1 + averaged(system_load).
   * @throws InterruptedException
   */
  public double getWeightingFactor(int tms) throws InterruptedException {
    return 1 + getSystemCpuLoadOverTime(tms);
  }
  
  /**
   * Get the weighting factor w = 1 + averaged(system_load).
   * The approximate waiting time used for averaging is ~2s by default.
   * 
   * @return weighting factor w = 1 + averaged(system_load).
   * @throws InterruptedException
   */
  public double getWeightingFactor() throws InterruptedException {
    return getWeightingFactor(DEFAULT_TOTAL_SAMPLING_PERIOD);
  }
}
