/*
 * Chooses, per path, between plain file access and the document tree through static entry points.
 * init must run first. It stores the context, builds one helper of each kind, records the primary
 * and removable volume roots from the mounted volumes, and loads the saved tree uri. writeFile and
 * copyFiles send a path under the removable volume that prepareFile rejects to the document
 * helper, and every other path to the file helper. handleTreeUri accepts a newly granted
 * volume-root tree, and getStorageRoot picks the picture folder from preferences and persisted
 * permissions.
 */
package storage;

import android.content.Context;
import android.content.UriPermission;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import app.camera.CameraPrefs;
import app.camera.PictureSaver;
import androidx.documentfile.provider.DocumentFile;
import com.prisario.camerapro.exif.DataWriter;
 
/**
 * storage write and file/dir operations, through fileStorage or documentStorage
 */
public abstract class SdcardStorage extends AbstractSdcard {
    
    /**
     * Root of the second volume in init's list, or empty when only one is mounted. While it is
     * empty, the document helpers treat no path as being on the sdcard.
     */
    public static String sdcardPath = ""; 
    /**
     * First volume in init's list, which places non-removable volumes before removable ones.
     */
    public static String primaryPath = "";

    /**
     * Set only by init, like the two helpers below; the static methods dereference them without
     * checks.
     */
    private static Context context;
    private static DocumentTreeStorage documentStorage;
    private static FileStorage fileStorage;
    
    
    public static boolean isSdcardWritable() {
        boolean result = false;  
        File destinationFile = new File( sdcardPath );

        // A plain-file probe of the sdcard root comes first. The document check then resolves the
        // tree root itself and succeeds when that root document exists.
        result = prepareFile( destinationFile );
        
        if ( !result )
            result = documentStorage.isExistingFile( destinationFile );

        return result;
    }
    
    
    /**
     * copy path. support dir and file
     */
    public static boolean copyFiles( String from, String to, boolean recursive ){
        // Trailing separators are trimmed so the joins below, such as a directory plus separator
        // plus a child name, do not double them.
        if ( from.endsWith( File.separator ) ){
            from = from.substring( 0, from.length()-1 );
        }
        if ( to.endsWith( File.separator ) ){
            to = to.substring( 0, to.length()-1 );
        }
        
        // When either end lies under the removable volume and cannot be written as a plain path,
        // the whole copy goes through documents. Otherwise java.io copying is used, and its
        // exceptions become false.
        if ( (DocumentTreeStorage.isSdcardPath( from ) && !prepareFile( new File( from ) ))
                || (DocumentTreeStorage.isSdcardPath( to ) && !prepareFile( new File( to ) )) )
            return documentStorage.copyPath( from, to, recursive );

        try {
            return fileStorage.copyPath(from, to, recursive);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String getStorageRoot(){
        // Saving to the removable volume needs the preference set. Without all-files access, it is
        // also dropped when a permission request is still pending and no uri permission has been
        // persisted.
        boolean useExternal = CameraPrefs.getInstance().isSaveInSdcard();
        
        // without a persisted tree permission the sdcard cannot be used
        if ( useExternal && !com.prisario.file.dialog.StorageAccess.hasAllFilesAccess() ){
        	List<UriPermission> lp = context.getContentResolver().getPersistedUriPermissions();
            if ( CameraPrefs.getInstance().isNeedRequestPermission() && lp.isEmpty() )
                useExternal = false;
        }
        
        // The camera directory is appended by plain concatenation with no separator added; an
        // empty sdcardPath falls back to the stored storage path.
        if ( useExternal && !TextUtils.isEmpty( sdcardPath ) )
            return sdcardPath.concat( PictureSaver.cameraDirectory );
        else
            return CameraPrefs.getInstance().getStoragePath();
    }
    
 
    public static ParcelFileDescriptor openFileDescriptor( String path ) {
    	// getDocumentFile can return null, which would throw here on documentFile.getUri().
    	DocumentFile documentFile = documentStorage.getDocumentFile( new File(path), false );
    	try {
            // Opened read-write through the resolver. With hasVirtual false, a missing file is
            // created as a file document, and its parent folders as directories, before the
            // descriptor is opened.
            return context.getContentResolver().openFileDescriptor( documentFile.getUri(), "rw" );
        } catch ( FileNotFoundException e ) {
            e.printStackTrace();
            return null;
        }
    }

    // mounted volume paths, non-removable ones first
    public static List getStorageVolumes(){
    	// Non-removable mounted volumes are inserted at the front and removable ones appended, so
    	// one internal and one card volume give [internal, card]; init relies on that order.
    	List<String> lResult = new ArrayList();
        StorageManager sm = (StorageManager) context.getSystemService( Context.STORAGE_SERVICE );

        try {
        	// Hidden StorageManager and StorageVolume methods are called by reflection; any
        	// exception here switches to the public API below.
        	StorageVolume[] volumes = (StorageVolume[]) sm.getClass().getMethod("getVolumeList").invoke(sm);
            if ( volumes != null ) {
            	Method getVolumeState = sm.getClass().getMethod("getVolumeState", new Class[]{String.class});
            	Class clazz = Class.forName( "android.os.storage.StorageVolume" );
            	Method iPath = clazz.getMethod( "getPath" );
            	iPath.setAccessible( true );
            	Method isRemovable = clazz.getMethod( "isRemovable" );
            	isRemovable.setAccessible( true );
                for ( Object volume : volumes ) {
                	String path = (String) iPath.invoke( volume );
                    String state = (String) getVolumeState.invoke( sm, path );
                    if ( Environment.MEDIA_MOUNTED.equals( state ) ){
                    	if ((boolean) isRemovable.invoke(volume)) {
                    		lResult.add(path);
                    	} else {
                    		lResult.add(0, path);
                    	}
                    }
                }
            }
        } catch (Exception e) {
            // Below API 24 the public volume list is unavailable, so null is returned.
            if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.N )
                return null;
            for ( StorageVolume data : sm.getStorageVolumes() ) {
                if ( Environment.MEDIA_MOUNTED.equals( data.getState() ) ) {
                    if ( data.isRemovable() ) {
                        lResult.add( data.getDirectory().getAbsolutePath() );
                    }else {
                        lResult.add( 0, data.getDirectory().getAbsolutePath() );
                    }
                }
            }
        }

        return lResult;
    }
     
    public static void init( Context context ){
        SdcardStorage.context = context;
        
        documentStorage = new DocumentTreeStorage( context );
        fileStorage = new FileStorage();

        // Index 1 becomes the removable root and index 0 the primary one; with a single volume
        // sdcardPath stays empty and getStorageRoot uses the stored path.
        List<String> lists = getStorageVolumes();
        if ( lists.size() > 1 ){
            sdcardPath = lists.get( 1 );
        }
        
        if ( !lists.isEmpty() ){
            primaryPath = lists.get( 0 );
        }
        
        String origin = CameraPrefs.getInstance().getExternalSdcardUri();
        // A saved value without the tree prefix that ends in %3A is treated as a bare tree id and
        // saved again with the prefix. Any other such value clears the saved uri and turns sdcard
        // saving off.
        if ( !TextUtils.isEmpty( origin ) && !origin.contains( documentStorage.getTreeUriPrefix() ) ){
            if ( origin.endsWith( "%3A" ) ){
                origin = documentStorage.getTreeUriPrefix() + origin;
                CameraPrefs.getInstance().setExternalSdcardUri( origin );
            }else{
                // reset the sdcard setting
                CameraPrefs.getInstance().setExternalSdcardUri( "" );
                CameraPrefs.getInstance().setSaveInSdcard( false );
            }
        }
        
        // Runs even after a reset; an empty uri leaves treeId unset, so document access stays
        // unavailable.
        documentStorage.setTreeUri( origin );
    }
    
    /**
     * write data, through the document tree when the sdcard path cannot be written directly
     */
    public static boolean writeFile( String path, byte[] content, DataWriter writer ) {
        // prepareFile runs on the full path, so for a missing file it also creates missing parent
        // directories and briefly creates the file when that is allowed.
        if ( DocumentTreeStorage.isSdcardPath( path ) && !prepareFile( new File( path ) ) )
            return documentStorage.writeFile( path, content, writer );

        return fileStorage.writeFile( path, content, writer );
    }

    /**
     * store the tree uri if it points to the root of a non-primary volume
     */
    public static boolean handleTreeUri( Uri treeUri ){
        // After %2F is turned into '/', the uri is split at %3A. Trailing empty parts are dropped,
        // so a uri ending .../tree/1234-ABCD%3A gives one part and is accepted. A uri ending
        // ...%3ADCIM gives two parts and is rejected, as is any volume id ending in primary.
        boolean result = false;
        if ( treeUri != null && treeUri.toString().startsWith( "content://com.android.externalstorage.documents" ) ){
            String[] parts = treeUri.toString().replace( "%2F", "/" ).split( "%3A" );
            if ( !parts[0].endsWith( "primary" ) && parts.length == 1 )
                result = true;
            
            if ( result ){
                CameraPrefs.getInstance().setExternalSdcardUri( treeUri.toString() );
                documentStorage.setTreeUri( treeUri.toString() );
            }
        }
        return result;
    }
}
