/*
 * An OutputStream that discards everything written to it and only adds up byte counts.
 * ProtobufEncoder writes into it to measure a nested message before writing its length.
 */
package protobuf;

import java.io.OutputStream;

public final class CountingOutputStream extends OutputStream {
    public long byteCount;

    @Override
    public final void write(int b) {
        // One byte is counted, whatever the value of b.
        this.byteCount++;
    }

    @Override
    public final void write(byte[] b) {
        this.byteCount += (long) b.length;
    }

    @Override
    public final void write(byte[] b, int off, int len) {
        // The off + len < 0 test catches int overflow of the end offset.
        if (off < 0 || off > b.length || len < 0 || off + len > b.length || off + len < 0) {
            throw new IndexOutOfBoundsException();
        }
        // Counting happens after the bounds check, so a rejected call leaves byteCount unchanged.
        this.byteCount += (long) len;
    }
}
