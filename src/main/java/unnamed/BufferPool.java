package unnamed;

import java.util.ArrayDeque;

/** Reusable byte buffers of one size for the download tasks. */
public class BufferPool {

    private final int size;
    private final ArrayDeque<byte[]> free = new ArrayDeque<>();

    public BufferPool(int size) {
        this.size = size;
    }

    public synchronized byte[] get() {
        byte[] b = free.poll();
        return b != null ? b : new byte[size];
    }

    public synchronized void put(byte[] buffer) {
        if (buffer != null && buffer.length == size && free.size() < 8) free.push(buffer);
    }
}
