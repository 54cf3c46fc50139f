/*
 * Package-private access to an item's position and the total item count.
 */
package unnamed;

interface ItemPositionInfo {
    int getPosition();

    int getTotalCount();
}
