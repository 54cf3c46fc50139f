/*
 * Fresco calls decode with each encoded picture. BitmapFactory reads its stream in the bitmap
 * config the request asks for, and the result is wrapped as a closeable static bitmap carrying the
 * encoded image's quality info, rotation angle and EXIF orientation.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.facebook.imagepipeline.bitmaps.SimpleBitmapReleaser;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.image.QualityInfo;

/** Decodes every picture of the image pipeline with the platform's decoder into a still bitmap. */
public class ImageDecoder implements com.facebook.imagepipeline.decoder.ImageDecoder {

    @Override
    public CloseableImage decode(EncodedImage encodedImage, int length, QualityInfo qualityInfo, ImageDecodeOptions options) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = options.bitmapConfig;
        Bitmap bitmap = BitmapFactory.decodeStream(encodedImage.getInputStream(), null, opts);
        if (bitmap == null) {
            // A stream the platform cannot decode ends the request with this exception instead of
            // an empty image.
            throw new IllegalArgumentException("undecodable image");
        }
        return CloseableStaticBitmap.of(bitmap, SimpleBitmapReleaser.getInstance(), qualityInfo,
                encodedImage.getRotationAngle(), encodedImage.getExifOrientation());
    }
}
