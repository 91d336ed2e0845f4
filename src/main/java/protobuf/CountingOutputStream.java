package protobuf;

import java.io.OutputStream;

/**
 * Discards the bytes and only tallies how many were written.
 */
public final class CountingOutputStream extends OutputStream {
    public long byteCount;

    @Override
    public final void write(int i) {
        this.byteCount++;
    }

    @Override
    public final void write(byte[] bArr) {
        this.byteCount += (long) bArr.length;
    }

    @Override
    public final void write(byte[] bArr, int i, int i2) {
        // The i + i2 < 0 test catches int overflow of the end offset.
        if (i < 0 || i > bArr.length || i2 < 0 || i + i2 > bArr.length || i + i2 < 0) {
            throw new IndexOutOfBoundsException();
        }
        this.byteCount += (long) i2;
    }
}
