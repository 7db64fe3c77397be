/*
 * Glide decoders that accept only animated WebP, plus animated AVIF on Android S and later, and
 * decode them with ImageDecoder into an AnimatedImageDrawable. The two factories wrap one shared
 * decoder in a ByteBuffer adapter or an InputStream adapter. Each adapter's handles method detects
 * the image type from the header with the parser list. Its decode method builds an
 * ImageDecoder.Source and calls the shared decode. A result that is not an AnimatedImageDrawable
 * becomes an IOException, and a successful result is wrapped in a Resource whose recycle stops the
 * animation.
 */
package app.drawable;

import com.bumptech.glide.load.engine.Resource;

import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.ImageHeaderParserUtils;

import com.bumptech.glide.load.resource.DefaultOnHeaderDecodedListener;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.util.ByteBufferUtil;
import com.bumptech.glide.util.Util;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * A decoder for animated WebP and (on S+) AVIF files.
 */
public final class AnimatedImageDecoder {
    private final ArrayPool arrayPool;
    /**
     * Glide ImageHeaderParsers used to detect the image type; arrayPool lends buffers while a
     * stream header is read.
     */
    private final List parsers;
    private AnimatedImageDecoder(List parsers, ArrayPool arrayPool) {

        this.parsers = parsers;
        this.arrayPool = arrayPool;
    }
    public static ResourceDecoder forByteBuffer(List parsers, ArrayPool arrayPool) {
        return new ByteBufferDecoder(new AnimatedImageDecoder(parsers, arrayPool));
    }

    /**
     * ANIMATED_AVIF counts only from API 31 (S), so on older devices handles returns false for
     * AVIF input.
     */
    private boolean isAnimatedType(ImageHeaderParser.ImageType type) {
        return type == ImageHeaderParser.ImageType.ANIMATED_WEBP ||
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                        type == ImageHeaderParser.ImageType.ANIMATED_AVIF);
    }
    public static ResourceDecoder forStream(List parsers, ArrayPool arrayPool) {
        return new StreamDecoder(new AnimatedImageDecoder(parsers, arrayPool));
    }

    Resource decode(
            @NonNull ImageDecoder.Source source,
            int width,
            int height,
            Options options) throws IOException {
        // DefaultOnHeaderDecodedListener applies the requested width, height and options once the
        // header is decoded.
        Drawable drawable = ImageDecoder.decodeDrawable(
                source, new DefaultOnHeaderDecodedListener(width, height, options));
        // Only handling animated drawables.
        if (drawable instanceof AnimatedImageDrawable) {
            return new AnimatedDrawableResource((AnimatedImageDrawable) drawable);
        }
        // An IOException makes Glide treat this as a failed decode.
        throw new IOException("Received unexpected drawable type for animated image, failing: "
                + drawable);
    }

    boolean isAnimatedStream(
            @NonNull InputStream stream
    ) throws IOException {
        return isAnimatedType(ImageHeaderParserUtils.getType(
                parsers,
                stream,
                arrayPool));
    }

    boolean isAnimatedBuffer(
            @NonNull ByteBuffer buffer) throws IOException {
        return isAnimatedType(ImageHeaderParserUtils.getType(
                parsers,
                buffer));
    }

    private static final class AnimatedDrawableResource implements Resource {
        private final AnimatedImageDrawable drawable;

        AnimatedDrawableResource(AnimatedImageDrawable drawable) {
            this.drawable = drawable;
        }

        @Override
        public void recycle() {
            // Stops playback and drops the animation callbacks; the drawable itself is not
            // released here.
            this.drawable.stop();
            this.drawable.clearAnimationCallbacks();
        }

        @Override
        public int getSize() {
            // Sized as two ARGB_8888 frames at the intrinsic size, 4 bytes times 2 times width
            // times height, so a 100 by 100 image counts as 80,000 bytes.
            return Util.getBytesPerPixel(Bitmap.Config.ARGB_8888) * 2
                    * drawable.getIntrinsicWidth()
                    * drawable.getIntrinsicHeight();
        }

        @Override
        public Class getResourceClass() {
            // Reports Drawable as the class even though get returns the AnimatedImageDrawable
            // subtype.
            return Drawable.class;
        }

        @Override
        public AnimatedImageDrawable get() {
            return this.drawable;
        }
    }
    private static final class ByteBufferDecoder implements ResourceDecoder {
        private final AnimatedImageDecoder decoder;

        ByteBufferDecoder(AnimatedImageDecoder decoder) {
            this.decoder = decoder;
        }

        @Override
        public boolean handles(Object source, Options options)
                throws IOException {
            // The cast assumes this decoder was registered for ByteBuffer data; any other source
            // type throws ClassCastException.
            return canDecodeBuffer((ByteBuffer) source, options);
        }

        @Override
        public Resource decode(Object source, int width, int height,
                                          Options options)
                throws IOException {
            return decodeBuffer((ByteBuffer) source, width, height, options);
        }

        public Resource decodeBuffer(@NonNull ByteBuffer source,
                                            int width,
                                            int height,
                                            Options options) throws IOException {
            ImageDecoder.Source src = ImageDecoder.createSource(source);
            return decoder.decode(src, width, height, options);
        }

        public boolean canDecodeBuffer(@NonNull ByteBuffer source,
                                       @NonNull Options options)
                throws IOException {
            return decoder.isAnimatedBuffer(source);
        }
    }

    private static final class StreamDecoder implements ResourceDecoder {
        private final AnimatedImageDecoder decoder;

        StreamDecoder(AnimatedImageDecoder decoder) {
            this.decoder = decoder;
        }

        @Override
        public boolean handles(Object source, Options options)
                throws IOException {
            return canDecodeStream((InputStream) source, options);
        }

        @Override
        public Resource decode(Object source, int width, int height, Options options)
                throws IOException {
            return decodeStream((InputStream) source, width, height, options);
        }

        public Resource decodeStream(@NonNull InputStream source,
                                            int width,
                                            int height,
                                            Options options) throws IOException {
            // The whole stream is read into a ByteBuffer before decoding, so memory use grows with
            // file size.
            ImageDecoder.Source src =
                    ImageDecoder.createSource(ByteBufferUtil.fromStream(source));
            return decoder.decode(src, width, height, options);
        }

        public boolean canDecodeStream(@NonNull InputStream source,
                                       @NonNull Options options)
                throws IOException {
            // Decides from the header alone, read through the parsers.
            return decoder.isAnimatedStream(source);
        }
    }
}
