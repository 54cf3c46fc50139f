package unnamed;

/**
 * Brings the local account state in line after a login: the session is re-read and the URLs that
 * carry the user are rebuilt.
 */
public class AccountSyncManager {

    private static final AccountSyncManager INSTANCE = new AccountSyncManager();

    public static AccountSyncManager getInstance() {
        return INSTANCE;
    }

    public void sync() {
        AppConfig.userId = UserSession.getInstance().getString("uid");
        AppConfig.loginToken = UserSession.getInstance().getString("token");
        ApiUrlBuilder.refresh(AppInitUtil.app());
    }
}
