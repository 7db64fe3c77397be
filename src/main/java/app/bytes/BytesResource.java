package app.bytes;

import engine.Resource;

import helpers.Preconditions;

/**
 * Wraps a byte array without copying it. get returns that same array, and recycle has nothing to
 * release.
 */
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
