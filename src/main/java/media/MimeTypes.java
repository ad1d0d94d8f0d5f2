package media;

import java.util.HashMap;
import java.util.Locale;

public abstract class MimeTypes {

    /**
     * Raw map keyed by lowercase extension without a dot; HashMap accepts the null key, which
     * holds the catch-all entry used for names without a dot.
     */
    private static final HashMap mimeTypes = new HashMap();

    /**
     * Map an file extension to a mime type. Note that this takes a string
     * extension, not including the preceding dot.
     */
    static void register(String extension, int category, String mimeType) {
        // A second registration of the same extension replaces the first, because put overwrites
        // the entry.
        mimeTypes.put(extension, new MimeInfo(category, mimeType));
    }

    static {
        // 安装包
        register("apk", 5, "application/vnd.android.package-archive");

        // 'Other binary files, Executables, Compiled Java code'
        register("bin", 7, "application/octet-stream");
        register("class", 7, "application/octet-stream");
        register("exe", 7, "application/octet-stream");

        // A catch-all mime type!
        register(null, 7, "*/*");

        // text files
        register("doc", 3, "application/msword");
        register("pdf", 3, "application/pdf");
        register("rtf", 3, "application/rtf");
        register("mpc", 3,
                "application/vnd.mpohun.certificate");
        register("msg", 3, "application/vnd.ms-outlook");
        register("pps", 3, "application/vnd.ms-powerpoint");
        register("ppt", 3, "application/vnd.ms-powerpoint");
        register("wps", 3, "application/vnd.ms-works");
        register("wpl", 3, "application/vnd.ms-wpl");
        register("js", 3, "application/x-javascript");
        register("htm", 3, "text/html");
        register("html", 3, "text/html");
        register("c", 3, "text/plain");
        register("conf", 3, "text/plain");
        register("cpp", 3, "text/plain");
        register("h", 3, "text/plain");
        register("java", 3, "text/plain");
        register("log", 3, "text/plain");
        register("prop", 3, "text/plain");
        register("rc", 3, "text/plain");
        register("sh", 3, "text/plain");
        register("txt", 3, "text/plain");
        register("xml", 3, "text/plain");

        // 压缩文件
        register("jar", 6, "application/java-archive");
        register("tgz", 6, "application/x-compressed");
        register("gtar", 6, "application/x-gtar");
        register("gz", 6, "application/x-gzip");
        register("rar", 6, "application/x-rar-compressed");
        register("tar", 6, "application/x-tar");
        register("z", 6, "application/x-compress");
        register("zip", 6, "application/zip");

        // Audio
        register("amr", 1, "audio/amr");
        register("awb", 1, "audio/amr-wb");
        register("imy", 1, "audio/imelody");
        register("mid", 1, "audio/midi");
        register("xmf", 1, "audio/midi");
        register("rtttl", 1, "audio/midi");
        register("m4a", 1, "audio/mp4");
        register("4a", 1, "audio/mp4a-latm");
        register("m4b", 1, "audio/mp4a-latm");
        register("m4p", 1, "audio/mp4a-latm");
        register("mpga", 1, "audio/mpeg");
        register("ogg", 1, "audio/ogg");
        register("smf", 1, "audio/sp-midi");
        register("mp2", 1, "audio/x-mpeg");
        register("mp3", 1, "audio/x-mpeg");
        register("m3u", 1, "audio/x-mpegurl");
        register("wma", 1, "audio/x-ms-wma");
        register("wmv", 1, "audio/x-ms-wmv");
        register("pls", 1, "audio/x-scpls");
        register("wav", 1, "audio/x-wav");
        register("aiff", 1, "audio/aiff");
        register("aac", 1, "audio/x-aac");
        register("flac", 1, "audio/x-flac");
        register("ape", 1, "audio/x-ape");
        register("caf", 1, "audio/x-caf");

        // Images
        register("bmp", 4, "image/bmp");
        register("gif", 4, "image/gif");
        register("jpeg", 4, "image/jpeg");
        register("jpg", 4, "image/jpeg");
        register("png", 4, "image/png");
        register("wbmp", 4, "image/vnd.wap.wbmp");

        // 视频
        register("3gp", 2, "video/3gpp");
        register("3gpp", 2, "video/3gpp");
        register("3g2", 2, "video/3gpp2");
        register("3gpp2", 2, "video/3gpp2");
        register("mp4", 2, "video/mp4");
        register("mpg4", 2, "video/mp4");
        register("mpe", 2, "video/mpeg");
        register("mpeg", 2, "video/mpeg");
        register("mpg", 2, "video/mpeg");
        register("mov", 2, "video/quicktime");
        register("qt", 2, "video/quicktime");
        register("movie", 2, "video/x-sgi-movie");
        register("m4u", 2, "video/vnd.mpegurl");
        register("m4v", 2, "video/x-m4v");
        register("asf", 2, "video/x-ms-asf");
        register("asx", 2, "video/x-ms-asf");
        register("lsf", 2, "video/x-ms-asf");
        register("lsx", 2, "video/x-ms-asf");
        register("fvi", 2, "video/isivideo");
        register("avi", 2, "video/x-msvideo");
        // "wmv" was registered earlier in the audio group; this later call replaces it, so ".wmv"
        // resolves to category 2 and video/x-ms-wmv.
        register("wmv", 2, "video/x-ms-wmv");
        register("wv", 2, "video/wavelet");
        register("wvx", 2, "video/x-ms-wvx");
        register("wm", 2, "video/x-ms-wm");
        register("wmx", 2, "video/x-ms-wmx");
        register("rmvb", 2, "video/x-pn-realvideo");
        register("flv", 2, "video/flv");
        register("f4v", 2, "video/f4v");
        register("ogv", 2, "video/ogg");
        register("webm", 2, "video/webm");
        register("dv", 2, "video/x-dv");
        register("mkv", 2, "video/x-matroska");

        register("rv", 2, "video/vnd.rn-realvideo");
        register("vob", 2, "video/*");

        register("mng", 2, "video/x-mng");
        register("pvx", 2, "video/x-pv-pvx");
        register("vdo", 2, "video/vdo");
        register("viv", 2, "video/vivo");
        register("vivo", 2, "video/vivo");
    }

    /**
     * Entries are shared: getMimeInfo returns the object stored in the table, so changing its
     * public fields changes every later lookup of that extension.
     */
    public static class MimeInfo {
        public int category;

        public String mimeType;

        MimeInfo(int category, String mimeType) {
            this.category = category;
            this.mimeType = mimeType;
        }

        /**
         * Builds a new object on each call, with the same values as the null-key entry.
         */
        public static final MimeInfo getDefault() {
            return new MimeInfo(7, "*/*");
        }
    }

    /**
     * 取媒体类型
     *
     * @param name 名称
     */
    public static MimeInfo getMimeInfo(String name) {
        String ext = null;
        // The last dot is used, so "a.tar.gz" gives "gz". A dot in a folder name with none in the
        // file name gives an extension like "b/file", which falls to the default. A null name
        // throws here.
        int dot = name.lastIndexOf(".");
        if (dot >= 0) {
            // A trailing dot gives an empty extension, which is not registered. Lowercasing makes
            // "IMG.JPG" find "jpg" and get category 4 with image/jpeg.
            ext = name.substring(dot + 1).toLowerCase(Locale.ROOT);
        }
        // With no dot, ext stays null and matches the catch-all entry; any other miss takes the
        // default.
        MimeInfo info = (MimeInfo) mimeTypes.get(ext);
        return info == null ? MimeInfo.getDefault() : info;
    }
}
