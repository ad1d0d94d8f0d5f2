package config;

import android.content.Context;
import android.util.Log;

import com.mirezo.library.AppContextHolder;
import com.mirezo.library.IOUtil;
import com.mirezo.library.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import archive.ArchiveLoader;
import net.HttpRequester;
import net.ResponseParser;
import task.ThreadPools;

/**
 * Loads the configs the app lists its downloadable resources in. Each load runs off the main
 * thread: it first hands on what the device holds (the copy saved by the last download, else the
 * config inside its archive, or the config's own asset where no archive is named), then asks the
 * server (the backup server when the first fails) and hands on that answer, saving it for the next
 * start. A config the server can't give is taken from the server's archive instead. Local copies
 * live under files/config/NAME/.
 */
public class ConfigManager {
    private static final String TAG = "ConfigManager";
    private static final int TIMEOUT = 15000;
    private static volatile ConfigManager instance;

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    instance = new ConfigManager();
                }
            }
        }
        return instance;
    }

    public void load(final ConfigRequest request) {
        ThreadPools.getNetExecutor().execute(new Runnable() {
            @Override
            public void run() {
                loadNow(request);
            }
        });
    }

    /**
     * Deletes the saved copies of the named config, so its next load asks the server again.
     */
    public void clear(String name) {
        deleteRecursively(folderOf(name));
    }

    void loadNow(ConfigRequest request) {
        ConfigLoader loader = request.getLoader();
        ArchiveLoader archiveLoader = request.getArchiveLoader();
        File folder = folderOf(request.getName());
        File localConfig = new File(folder, loader.getName());
        File localArchive = archiveLoader == null || archiveLoader.getArchiveName() == null ? null : new File(folder, archiveLoader.getArchiveName());

        if (localConfig.isFile()) {
            deliver(request, readFile(loader, localConfig, ConfigResult.FROM_LOCAL));
        } else if (archiveLoader != null && request.getArchiveReader() != null) {
            deliver(request, readArchive(request, localArchive, ConfigResult.FROM_ARCHIVE));
        }

        boolean big = request.isBigData();
        Exception failure;
        try {
            download(loader.getUrl(big), loader.getBackupUrl(big), localConfig);
            deliver(request, readFile(loader, localConfig, ConfigResult.FROM_SERVER));
            return;
        } catch (Exception e) {
            failure = e;
        }
        if (localArchive != null && request.getArchiveReader() != null) {
            try {
                download(archiveLoader.getArchiveUrl(big), archiveLoader.getArchiveBackupUrl(big), localArchive);
                deliver(request, readArchive(request, localArchive, ConfigResult.FROM_SERVER));
                return;
            } catch (Exception e) {
                failure = e;
            }
        }
        if (Logger.DEBUG) {
            Log.i(TAG, "load failed: " + request.getName());
        }
        deliver(request, new ConfigResult(ConfigResult.FROM_SERVER, ConfigResult.RESULT_FAILED, null, failure));
    }

    private static ConfigResult readFile(ConfigLoader loader, File file, int from) {
        InputStream is = null;
        try {
            is = new FileInputStream(file);
            return new ConfigResult(from, ConfigResult.RESULT_SUCCEED, loader.parse(is), null);
        } catch (Exception e) {
            Logger.error(TAG, e);
            return new ConfigResult(from, ConfigResult.RESULT_FAILED, null, e);
        } finally {
            IOUtil.closeQuietly(is);
        }
    }

    private static ConfigResult readArchive(ConfigRequest request, File localArchive, int from) {
        InputStream is = null;
        try {
            is = request.getArchiveReader().openEntry(localArchive,
                    request.getArchiveLoader().getArchiveName(), request.getLoader().getName());
            return new ConfigResult(from, ConfigResult.RESULT_SUCCEED, request.getLoader().parse(is), null);
        } catch (Exception e) {
            return new ConfigResult(from, ConfigResult.RESULT_FAILED, null, e);
        } finally {
            IOUtil.closeQuietly(is);
        }
    }

    /**
     * Fetches url (or backupUrl when url fails) into target through a temp file, so a broken
     * transfer never replaces a good copy.
     */
    private static void download(String url, String backupUrl, File target) throws IOException {
        if (url != null && fetch(url, target)) {
            return;
        }
        if (backupUrl != null && fetch(backupUrl, target)) {
            return;
        }
        throw new FileNotFoundException("no server gave " + target.getName());
    }

    private static boolean fetch(String url, File target) {
        final File tmp = new File(target.getPath() + ".tmp");
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        Boolean saved = HttpRequester.request(url, TIMEOUT, TIMEOUT, new ResponseParser<Boolean>() {
            @Override
            public Boolean parse(InputStream inputStream, String charset) throws Exception {
                OutputStream os = new FileOutputStream(tmp);
                try {
                    IOUtil.copyStream(inputStream, os);
                } finally {
                    os.close();
                }
                return tmp.length() > 0;
            }
        });
        if (saved != null && saved && (!target.exists() || target.delete()) && tmp.renameTo(target)) {
            return true;
        }
        tmp.delete();
        return false;
    }

    private static void deliver(ConfigRequest request, ConfigResult result) {
        if (request.getListener() != null) {
            request.getListener().onConfigLoaded(result);
        }
    }

    private static File folderOf(String name) {
        Context context = AppContextHolder.getInstance().getContext();
        return new File(new File(context.getFilesDir(), "config"), name);
    }

    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }
}
