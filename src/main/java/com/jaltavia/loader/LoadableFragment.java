package com.jaltavia.loader;

/**
 * A page that loads its content from the server: the hosting tab starts the first load and passes
 * on the user's pull-down refresh.
 */
public interface LoadableFragment {

    /** Loads the first page; with force, also when content is already shown. */
    void loadContent(boolean force);

    /** Reloads from the first page; ignoreExpired reloads even when the shown page is still fresh. */
    void pullDownRefresh(boolean ignoreExpired);
}
