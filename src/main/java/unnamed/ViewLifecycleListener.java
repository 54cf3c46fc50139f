/*
 * Paired callbacks for a view being entered and exited.
 */
package unnamed;

public interface ViewLifecycleListener {
    void onEnter();
    void onExit();
}
