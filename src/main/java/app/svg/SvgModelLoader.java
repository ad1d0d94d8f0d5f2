/*
 * Glide model loader that claims String paths pointing at SVG content and serves them through
 * SvgDataFetcher.
 */
package app.svg;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.signature.ObjectKey;

import java.io.InputStream;

/**
 * Description:路径判断
 **/
public class SvgModelLoader implements ModelLoader<String, InputStream> {

    // 路径判断
    @Override
    public boolean handles(@NonNull String path) {
        // Matches the extension case-insensitively, e.g. icon.SVG, or the _i_svg_ marker anywhere
        // in the path, whatever its extension.
        return path.toLowerCase().endsWith(".svg") || path.contains("_i_svg_");
    }

    // 以路径作为缓存key，由SvgDataFetcher加载数据
    @Nullable
    @Override
    public LoadData<InputStream> buildLoadData(@NonNull String model, int width, int height, @NonNull Options options) {
        return new LoadData<InputStream>(new ObjectKey(model), new SvgDataFetcher(model));
    }
}
