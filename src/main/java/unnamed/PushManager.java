package unnamed;

/** A push client: set up, then started or stopped as the user's push switch says. */
public interface PushManager {

    void init();

    void start();

    void stop();
}
