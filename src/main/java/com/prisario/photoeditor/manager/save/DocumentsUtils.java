/*
 * Decides whether a path on a removable volume must be written through the Storage Access
 * Framework and, if so, reaches it through a tree URI the user granted. Volume roots come from
 * FileUtil.getStorageList and are cached in storageRoots. A path under one of them is resolved by
 * walking the saved tree from its root, and missing folders and the final file are created along
 * the way. saveTreeUri stores the tree's volume part in shared preferences and findDocumentFile
 * reads it back; paths outside every root use plain File access.
 */
package com.prisario.photoeditor.manager.save;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.documentfile.provider.DocumentFile;

import com.mirezo.library.AppContextHolder;
import com.mirezo.library.FileUtil;
import app.resources.ColorRes;
import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public abstract class DocumentsUtils {

    /**
     * Filled on first use by getStorageRoots and never cleared, so volumes that appear later are
     * not picked up.
     */
    private static final List storageRoots = new ArrayList();
    /**
     * Created lazily by getSavedTreeUri or persistTreeUri, whichever runs first.
     */
    private static SharedPreferences preferences;

    /**
     * True when the caller must ask for document access. Outside the roots that is when the File
     * itself is not writable; inside, it is when no writable document can be reached. The lookup
     * may create missing folders or the file in the tree.
     */
    public static boolean requiresDocumentAccess(Context context, String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }

        File file = new File(filePath);
        if (!isUnderStorageRoot(context, file)) {
            return !file.canWrite();
        }

        DocumentFile doc = findDocumentFile(context, file, file.isDirectory());
        return doc == null || !doc.canWrite();
    }

    public static boolean canWriteViaDocument(Context context, File file) {
        if (file == null) return false;

        if (!isUnderStorageRoot(context, file)) {
            return false;
        }

        DocumentFile doc = findDocumentFile(context, file, file.isDirectory());
        return doc != null && doc.canWrite();
    }

    public static void deleteViaDocument(Context context, File file) {
        if (file == null || !isUnderStorageRoot(context, file)) {
            return;
        }

        DocumentFile doc = findDocumentFile(context, file, file.isDirectory());
        if (doc != null && doc.canWrite()) {
            doc.delete();
        }
    }

    /**
     * Maps a File under a storage root onto the saved tree. Example: root /storage/ABCD-1234 and
     * target /storage/ABCD-1234/DCIM/a.jpg give the relative path DCIM/a.jpg, with parts DCIM and
     * a.jpg; a missing DCIM becomes a folder and a missing a.jpg a file. Returns null when no root
     * matches, no tree is saved, the tree is not writable or a step yields nothing.
     */
    public static DocumentFile findDocumentFile(Context context, File targetFile, boolean isDirectory) {
        String storageRoot = getStorageRoot(context, targetFile);
        if (storageRoot == null) return null;

        String relativePath = null;
        boolean isRootFile = true;
        try {
            String targetPath = targetFile.getCanonicalPath();

            if (!storageRoot.equals(targetPath)) {
                isRootFile = false;
                // The +1 skips the separator after the root.
                relativePath = targetPath.substring(storageRoot.length() + 1);
            }
        } catch (IOException e) {
            return null;
        } catch (Exception e) {
            // Any other failure falls back to returning the tree root itself.
            isRootFile = true;
        }

        String treeUri = getSavedTreeUri();
        // Only the volume part is stored, so the full tree URI is rebuilt here from the fixed
        // prefix.
        Uri uri = treeUri != null ? Uri.parse("content://com.android.externalstorage.documents/tree/" + treeUri) : null;
        if (uri == null) {
            return null;
        }

        DocumentFile doc = DocumentFile.fromTreeUri(context, uri);
        if (doc == null) {
            return null;
        }
        if (isRootFile) {
            return doc;
        }

        if (!doc.canWrite()) return null;

        String[] parts = relativePath.split("/");
        for (int i = 0; i < parts.length; i++) {
            String relativeFile = parts[i];
            if (doc == null) {
                return null;
            }
            DocumentFile nextDoc = doc.findFile(relativeFile);
            if (nextDoc == null) {
                // Only the last path part is created as a file, and only when a file was asked for
                if (i >= parts.length - 1 && !isDirectory) {
                    nextDoc = doc.createFile("image", relativeFile);
                } else {
                    nextDoc = doc.createDirectory(relativeFile);
                }
            }
            doc = nextDoc;
        }
        // Null when any lookup or create step yielded nothing.
        return doc;
    }


    private static String getSavedTreeUri() {
        if (preferences == null) {
            preferences = AppContextHolder.getInstance().getContext().getSharedPreferences("my_preference", Context.MODE_PRIVATE);
        }
        return preferences.getString("key_document_uri", null);
    }


    /**
     * Returns the first cached root that the canonical path starts with, or null; the check is a
     * plain string prefix test.
     */
    public static String getStorageRoot(Context context, File file) {
        String targetPath;
        try {
            for (String volumePath : (List<String>) getStorageRoots(context)) {
                targetPath = file.getCanonicalPath();
                if (targetPath.startsWith(volumePath)) {
                    return volumePath;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static List getStorageRoots(Context context) {
        if (storageRoots.size() > 0) {
            return storageRoots;
        }

        List storageList = FileUtil.getStorageList(context);
        // Index 0 is skipped, so only the later entries of the storage list count as roots; when
        // there are none, a fixed path is used instead.
        for (int j = 0; j < storageList.size(); j++) {
            if (j > 0) {
                storageRoots.add(storageList.get(j));
            }
        }
        if (storageRoots.isEmpty()) {
            storageRoots.add("/storage/sdcard1");
        }
        return storageRoots;
    }

    /**
     * Outside the roots this is a plain FileOutputStream. Inside, the stream goes through the
     * content resolver on the document's URI. Null when the document cannot be reached or written,
     * or when the file cannot be opened.
     */
    public static OutputStream openOutputStream(Context context, File file) {

        try {
            if (!DocumentsUtils.isUnderStorageRoot(context, file)) {
                return new FileOutputStream(file);
            }
            DocumentFile doc = DocumentsUtils.findDocumentFile(context, file, false);
            if (doc != null && doc.canWrite()) {
                ContentResolver resolver = context.getContentResolver();
                return resolver.openOutputStream(doc.getUri());
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static void showDocumentTreeDialog(Activity activity) {
        View layout = activity.getLayoutInflater().inflate(ResourceIdsPrimary.dialogDocumentTree, null);
        final AlertDialog dialog = new AlertDialog.Builder(activity).setView(layout).show();
        TextView tvOpen = layout.findViewById(ResourceIds.documentTreeConfirm);
        tvOpen.setTextColor(ContextCompat.getColor(activity, ColorRes.dialogButtonText));
        tvOpen.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                // The picked tree comes back to the activity's result handler under request code
                // 8000.
                activity.startActivityForResult(intent, 8000);

            }
        });


        TextView cancel = layout.findViewById(ResourceIds.documentTreeCancel);
        cancel.setTextColor(ContextCompat.getColor(activity, ColorRes.dialogButtonText));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


    }

    /**
     * Same prefix test as getStorageRoot, without returning the matching root.
     */
    public static boolean isUnderStorageRoot(Context context, File file) {
        try {
            for (String volumePath : (List<String>) getStorageRoots(context)) {
                if (file.getCanonicalPath().startsWith(volumePath)) {
                    return true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void saveTreeUri(Uri uri) {
        if (uri == null) return;

        String uriStr = uri.toString();
        if (TextUtils.isEmpty(uriStr)) return;

        if (uriStr.contains("content://com.android.externalstorage.documents/tree/")) {
            persistTreeUri(uriStr.substring(uriStr.indexOf("content://com.android.externalstorage.documents/tree/") + 53, uriStr.indexOf("%3A") + 3));
        }
    }

    private static void persistTreeUri(String uriStr) {
        if (preferences == null) {
            preferences = AppContextHolder.getInstance().getContext().getSharedPreferences("my_preference", Context.MODE_PRIVATE);
        }

        preferences.edit().putString("key_document_uri", uriStr).apply();

    }
}
