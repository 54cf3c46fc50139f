package unnamed

/**
 * Marker job state whose string form is "Active".
 */
private object ActiveState : JobState {
    /**
     * Fixed text so this state prints as "Active" in debug output.
     */
    override fun toString(): String = "Active"
}
