/*
 * Two performance modes passed to ExecutorFactory.newExecutor.
 */
package app.threading;

public enum PerformanceMode {
    LOW_POWER,
    HIGH_SPEED;

    /**
     * Returns a new array on each call, in declaration order.
     */
    public static PerformanceMode[] allModes() {
        return new PerformanceMode[] { LOW_POWER, HIGH_SPEED };
    }
}
