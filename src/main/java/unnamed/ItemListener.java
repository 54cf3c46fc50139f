package unnamed;

/**
 * The listener a list hands to its item presenters for the events of the items themselves;
 * screens implement the sub-interfaces that name those events.
 */
public interface ItemListener {
}
