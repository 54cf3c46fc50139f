/*
 * Paired callbacks fired when a view is shown or hidden.
 */
package unnamed;

public interface ViewVisibilityListener {
    void onShow();
    void onHide();
}
