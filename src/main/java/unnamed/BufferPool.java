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

    /** A buffer of at least len bytes: a pooled one when len fits the pool's size. */
    public byte[] getBuf(int len) {
        return len <= size ? get() : new byte[len];
    }

    public void returnBuf(byte[] buffer) {
        put(buffer);
    }
}
