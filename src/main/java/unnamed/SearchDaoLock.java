package unnamed;

/** The monitor SearchHistoryDao takes while it creates its single instance. */
final class SearchDaoLock {
    private SearchDaoLock() {
    }
}
