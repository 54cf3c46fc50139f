package unnamed;

/** The listener a list hands to its item presenters to hear when an item is shown. */
public interface ExposureListener {
}
