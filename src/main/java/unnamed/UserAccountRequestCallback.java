package unnamed;

/**
 * Callback of an {@link AccountRequestClient} request; a phone check also reports whether the
 * number belongs to a known user.
 */
public interface UserAccountRequestCallback {
    void onStart();

    void onDataLoaded(Object data);

    void onDataFailed(Object obj);

    void onUserExist(String key);

    void onUserNotExist(String key);
}
