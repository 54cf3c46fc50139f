/*
 * Holds player callback listeners in static lists of weak references. listenerStack is
 * last-in-first-out, and its top receives player events. screens remembers at most one listener. A
 * collected listener makes peek or pop return null while the entry still exists.
 */
package unnamed;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

/**
 * 回调栈及其内部相关方法
 */
public class VideoListenerStack {

	public static List<WeakReference<VideoPlayerCallbacks>> screens = new LinkedList<WeakReference<VideoPlayerCallbacks>>();
	public static LinkedList<WeakReference<VideoPlayerCallbacks>> listenerStack = new LinkedList<WeakReference<VideoPlayerCallbacks>>();

	public static void push(VideoPlayerCallbacks listener) {
		listenerStack.push(new WeakReference<VideoPlayerCallbacks>(listener));
	}

	public static VideoPlayerCallbacks pop() {
		if (listenerStack.size() == 0) {
			return null;
		}
		return listenerStack.pop().get();
	}

	public static VideoPlayerCallbacks peek() {
		if (listenerStack.size() == 0) {
			return null;
		}
		return listenerStack.getFirst().get();
	}

	public static void releaseAll(boolean releasePlayer) {
		VideoPlayerCallbacks listener = VideoListenerStack.pop();
		// Stops at the first null, which may be a collected reference, and leaves any entries
		// below it in place.
		while (null != listener) {
			listener.onStop(releasePlayer);
			listener = VideoListenerStack.pop();
		}
	}

	public static void rememberScreen(VideoPlayerCallbacks listener) {
		// Listeners with screen type 2 or 3 are not remembered. Any other type replaces the single
		// remembered entry.
		if (listener.getScreenType() != 3 && listener.getScreenType() != 2) {
			screens.clear();
			screens.add(new WeakReference<VideoPlayerCallbacks>(listener));
		}
	}
	
	public static void clearScreens(){
		screens.clear();
	}

}
