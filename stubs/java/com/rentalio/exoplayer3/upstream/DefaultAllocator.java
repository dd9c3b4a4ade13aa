/* Replacement for the media engine's buffer allocator: the platform player allocates by itself. */
package com.rentalio.exoplayer3.upstream;

public final class DefaultAllocator {
    public DefaultAllocator(boolean trimOnReset, int individualAllocationSize) {
    }
}
