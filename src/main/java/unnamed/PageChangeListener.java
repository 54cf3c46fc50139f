/*
 * One callback reporting a page switch with the old and current page numbers.
 */
package unnamed;

public interface PageChangeListener {
    void onPageChanged(int oldPage, int currentPage);
}
