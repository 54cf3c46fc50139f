/*
 * Callback for image load outcomes and for animation start, stop and frame events.
 */
package unnamed;

public interface ImageLoadCallback
{
    public void onError();

    public void onEmpty();

    public void onStart();

    public void onStop();

    public void onFrame(com.facebook.fresco.animation.drawable.AnimatedDrawable2 drawable, int index);
}
