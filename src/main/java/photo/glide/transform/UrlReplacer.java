/*
 * Glide URL whose string form swaps the primary source string from DownloadConfig for its target,
 * or failing that the secondary one; URLs containing neither pass through unchanged.
 */
package photo.glide.transform;

import com.prisario.photoeditor.model.download.DownloadConfig;
import com.bumptech.glide.load.model.GlideUrl;

public class UrlReplacer extends GlideUrl {
    private String url;

    public UrlReplacer(String url) {
        super(url);
        this.url = url;
    }

    @Override
    public String toStringUrl() {
        // replace swaps every occurrence, and once the primary source matches, the secondary pair
        // is never checked.
        if (url.contains(DownloadConfig.SOURCE_PRIMARY)) {
            return url.replace(DownloadConfig.SOURCE_PRIMARY, DownloadConfig.TARGET_PRIMARY);
        }
        if (url.contains(DownloadConfig.SOURCE_SECONDARY)) {
            return url.replace(DownloadConfig.SOURCE_SECONDARY, DownloadConfig.TARGET_SECONDARY);
        }
        return super.toStringUrl();
    }
}
