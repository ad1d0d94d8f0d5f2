/*
 * Downloads one URL over OkHttp into a temp file and moves it to the target path. Each loop pass
 * sends one request, optionally resuming with a range header, streams the body into the file and
 * reports progress. Only socket timeouts repeat the loop. Cancellation returns 3 from any point,
 * failures return 1, and a complete file is renamed into place for 0.
 */
package app.download;

import android.os.SystemClock;
import android.util.Log;

import com.mirezo.library.FileUtil;
import com.mirezo.library.IOUtil;
import com.mirezo.library.Logger;
import com.mirezo.library.ToastUtils;
import com.mirezo.library.AppContextHolder;
import com.mirezo.library.CancelCheck;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.SocketTimeoutException;

import app.network.HttpStatus;
import app.network.OkHttpHelper;
import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpDownloader implements DownloadRunner {

	@Override
	public int execute(DownloadConfig config, CancelCheck cancelCheck, ProgressListener listener) {
        String url = config.getUrl();
        if(Logger.DEBUG){
            Log.e("Downloader", "download start:" + url);
        }
        // Only a CancelSignal can receive the live Call; other CancelCheck types are just polled.
        CancelSignal signal = null;
        if(cancelCheck instanceof CancelSignal){
            signal = (CancelSignal)cancelCheck;
        }
        String target = config.getFilePath();
        int priority = config.getPriority();
        // In test builds this value is used as a pause in milliseconds after each chunk, not as a
        // size.
        long lowSpeed = config.getContentLength();
        int timeout = config.getTimeout();
        File targetFile = new File(target);
        File tempFile = new File(config.getTempFilePath());

        int result;
        // Any positive value lets the loop run again only if a timeout sets it; every other exit
        // path sets it to 0, breaks or returns.
        int retryCount = timeout;
        InputStream is;
        long totalSize = 0;
        boolean downloadSucceed = false;
        Response response;
        RandomAccessFile raf;
        do{
            raf = null;
            is = null;
            response = null;
            if(cancelCheck.isCancelled()){
                return 3;
            }
            try {
                // an existing target file is reused unless the mode is 2
                if(priority != 2) {
                    // A non-empty target is reported as fully downloaded (length over length) and
                    // returns 0 without any request.
                    if (targetFile.exists() && targetFile.length() > 0) {
                        long length = targetFile.length();
                        listener.onDownloadProgress(url, length, length);
                        return 0;
                    }
                }
                config.getInterceptor();
                if(Logger.DEBUG){
                    Log.e("Downloader", "download realUrl:" + url);
                }
                boolean resumable = config.isResumable();
                // Test builds show a toast that depends on whether the host matches one of the two
                // mirror names.
                if(resumable && Logger.TEST) {
                    if (url.contains("mirrorone.example") || url.contains("mirrortwo.example")) {
                        ToastUtils.showShortToast(AppContextHolder.getInstance().getContext(), "当前使用的是cdn服务器");
                    } else {
                        ToastUtils.showShortToast(AppContextHolder.getInstance().getContext(), "当前使用的是OSS服务器, 请切换到cdn服务器");
                    }
                }

                // Spaces are escaped because the URL is passed to the builder unencoded.
                Request.Builder requestBuilder = new Request.Builder().get().url(url.replace(" ", "%20"));

                long originalSize = 0;
                if(priority == 0) {
                    // continue after the bytes already in the temp file
                    originalSize = tempFile.length();
                    // For example, 1000 bytes already in the temp file give "bytes=1000-".
                    String property = "bytes=" + originalSize + "-";
                    requestBuilder.header("range", property);
                }
                Call call = OkHttpHelper.getInstance().getClient().newCall(requestBuilder.build());
                // The call is exposed to the signal only while this attempt runs; finally clears
                // it again.
                if(signal != null){
                    signal.setCall(call);
                }
                if(cancelCheck.isCancelled()){
                    return 3;
                }
                // Cancellation is checked on both sides of the blocking execute, so a cancel
                // during the request is still returned as 3.
                response = call.execute();
                if(cancelCheck.isCancelled()){
                    return 3;
                }
                int status = response.code();
                if(Logger.DEBUG){
                    Log.i("Downloader", "download response:" + url + " code:" + status);
                }
                // Any code that HttpStatus does not accept fails at once with no retry.
                if(!HttpStatus.isSuccessStatus(status)){
                    return 1;
                }
                // A server that ignores the range sends the whole file, which is written from the start.
                if(status != 206){
                    originalSize = 0;
                }

                ResponseBody responseBody = response.body();
                if(responseBody != null){
                    MediaType mediaType = responseBody.contentType();
                    // An HTML body for a URL not ending in .html is taken as a failure.
                    if(mediaType != null && "html".equals(mediaType.subtype())){
                        if(!url.endsWith(".html")){
                            return 1;
                        }
                    }
                }else{
                    return 1;
                }
                FileUtil.createFile(tempFile.getAbsolutePath(), priority != 0);
                is = responseBody.byteStream();

                // Total is the resumed offset plus the remaining length, e.g. 1000 on disk plus
                // 4000 sent gives 5000; an unknown length yields a total of -1.
                long contentLength = responseBody.contentLength();
                totalSize = contentLength >= 0 ? originalSize + contentLength : -1;
                if(Logger.DEBUG){
                    Log.i("Downloader", "download size:" + url + " originalSize:" + originalSize + " totalSize:" + totalSize);
                }
                raf = new RandomAccessFile(tempFile, "rw");
                // Writing starts at the resume offset, or at 0 when the server ignored the range.
                raf.seek(originalSize);

                // The first report carries the bytes already present, and each later report
                // carries only the chunk just written, so listeners must add them up.
                listener.onDownloadProgress(url, originalSize, totalSize);
                byte[] buffer = new byte[8192];
                int len;
                while ((len = is.read(buffer)) != -1) {
                    raf.write(buffer, 0, len);
                    // The chunk is written before the check, so a cancelled download keeps its
                    // partial temp file.
                    if(cancelCheck.isCancelled()){
                        break;
                    }
                    listener.onDownloadProgress(url, len, totalSize);
                    if(Logger.TEST && lowSpeed > 0) {
                        SystemClock.sleep(lowSpeed);
                    }
                }
                boolean isCancelled = cancelCheck.isCancelled();
                if (isCancelled) {
                    return 3;
                }
                downloadSucceed = true;
                // Zeroing the counter plus the break end the loop after a complete read.
                retryCount = 0;
                break;
            } catch (SocketTimeoutException e) {
                // retry while attempts remain
                retryCount = timeout > 0 ? 1 : 0;
                // With timeout 2, the first timeout leaves 1 retry and timeout 1, the second
                // leaves 1 and 0, and the third sets 0, for three attempts in all.
                timeout--;
                downloadSucceed = false;
                Logger.error("Downloader", e);
            } catch (Exception e){
                downloadSucceed = false;
                // Any other error ends the loop, and the method then returns 1.
                retryCount = 0;
                Logger.error("Downloader", e);
            }finally {
                if(signal != null){
                    signal.setCall(null);
                }
                // Stream, file and response are closed after every attempt, including those that
                // return early.
                IOUtil.closeQuietly(is);
                IOUtil.closeQuietly(raf);
                IOUtil.closeQuietly(response);
            }
        }while(retryCount>0);
        if(cancelCheck.isCancelled()){
            return 3;
        }
        if(Logger.DEBUG){
            Log.i("Downloader", "download result:" + url + " succeed:" + downloadSucceed);
        }
        if(!downloadSucceed){
            return 1;
        }
        // The temp file must be non-empty and, when the total is known, match it exactly.
        long fileSize = tempFile.length();
        if(fileSize <= 0){
            return 1;
        }
        // For example, a total of 5000 with 4990 bytes on disk returns 1 and leaves the temp file
        // in place.
        if(totalSize > 0 && fileSize != totalSize){
            return 1;
        }
        result = finalizeFile(config, tempFile, targetFile);
		return result;
	}

    /**
     * Creates the target path before renaming the temp file onto it; a failed rename returns 1.
     */
    protected int finalizeFile(DownloadConfig config, File tempFile, File targetFile){
        FileUtil.createFile(targetFile.getAbsolutePath(), true);
        boolean succeed = tempFile.renameTo(targetFile);
        return succeed ? 0 : 1;
    }

}
