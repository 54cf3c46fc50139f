/*
 * Keeps a ByteArrayOutputStream's backing array borrowed from a BufferPool. The constructor
 * requests max(size, 256) bytes, each write swaps in a larger pooled array when needed, and close
 * hands the array back.
 */
package unnamed;

import java.io.ByteArrayOutputStream;

/** A ByteArrayOutputStream whose buffers come from a BufferPool and go back to it when closed. */
public class PooledByteArrayOutputStream extends ByteArrayOutputStream {

    private final BufferPool pool;

    public PooledByteArrayOutputStream(BufferPool pool, int size) {
        this.pool = pool;
        buf = pool.getBuf(Math.max(size, 256));
    }

    @Override
    public synchronized void write(byte[] buffer, int offset, int len) {
        expand(len);
        super.write(buffer, offset, len);
    }

    @Override
    public synchronized void write(int oneByte) {
        expand(1);
        super.write(oneByte);
    }

    @Override
    public void close() {
        pool.returnBuf(buf);
        // An empty array replaces the returned one, so this stream no longer holds the pool's
        // buffer.
        buf = new byte[0];
    }

    private void expand(int more) {
        if (count + more <= buf.length) {
            return;
        }
        // Requests double the needed length, copies the bytes written so far, then returns the old
        // array to the pool. For example, count 250 plus 10 more asks for 520.
        byte[] bigger = pool.getBuf((count + more) * 2);
        System.arraycopy(buf, 0, bigger, 0, count);
        pool.returnBuf(buf);
        buf = bigger;
    }
}
