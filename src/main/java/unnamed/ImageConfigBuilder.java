package unnamed;

import android.content.Context;

import com.facebook.imagepipeline.core.ImagePipelineConfig;

import okhttp3.OkHttpClient;

/**
 * Builds the configuration of the image pipeline (Fresco). The pipeline fetches with its own HTTP fetcher:
 * Fresco's OkHttp fetcher is not part of the build, so the client is not used.
 */
public class ImageConfigBuilder {

    private final ImagePipelineConfig.Builder builder;

    private ImageConfigBuilder(Context context) {
        builder = ImagePipelineConfig.newBuilder(context);
    }

    public static ImageConfigBuilder newBuilder(Context context, OkHttpClient client) {
        return new ImageConfigBuilder(context);
    }

    /** The image transcoder type (1: the Java transcoder). */
    public ImageConfigBuilder setImageTranscoderType(int transcoderType) {
        builder.setImageTranscoderType(transcoderType);
        return this;
    }

    /** The memory chunk type (1: buffer memory). */
    public ImageConfigBuilder setMemoryChunkType(int memoryChunkType) {
        builder.setMemoryChunkType(memoryChunkType);
        return this;
    }

    public ImageConfigBuilder setImageDecoder(ImageDecoder decoder) {
        builder.setImageDecoder(decoder);
        return this;
    }

    /** Goes on to the experimental settings. */
    public ImageConfigBuilder experiment() {
        return this;
    }

    public ImageConfigBuilder setNativeCodeDisabled(boolean nativeCodeDisabled) {
        builder.experiment().setNativeCodeDisabled(nativeCodeDisabled);
        return this;
    }

    public ImagePipelineConfig build() {
        return builder.build();
    }
}
