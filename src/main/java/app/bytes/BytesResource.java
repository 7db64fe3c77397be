/*
 * Wraps a non-null byte array as a Glide Resource; the size is the array length, get returns the
 * same array, and recycle does nothing.
 */
package app.bytes;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.util.Preconditions;

public class BytesResource implements Resource {
    private final byte[] data;

    public BytesResource(byte[] bytes) {
        this.data = (byte[]) Preconditions.checkNotNull(bytes);
    }
    @Override
    public void recycle() {}

    @Override
    public int getSize() {
        return this.data.length;
    }

    @Override
    public Class getResourceClass() {
        return byte[].class;
    }

    @Override
    public byte[] get() {
        return this.data;
    }
}
