/*
 * Factory Glide calls to obtain an SvgModelLoader; each build returns a new stateless loader, so
 * teardown has nothing to release.
 */
package app.svg;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

public class SvgModelLoaderFactory implements ModelLoaderFactory<String, InputStream> {
    @NonNull
    @Override
    public ModelLoader<String, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
        return new SvgModelLoader();
    }

    @Override
    public void teardown() {
        // nothing to do
    }
}
