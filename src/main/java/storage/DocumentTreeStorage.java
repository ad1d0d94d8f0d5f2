/*
 * Reaches files on the removable volume through a granted document tree when they cannot be
 * written as plain files. Each stream method first asks isInSdcard and prepareFile. Paths outside
 * SdcardStorage.sdcardPath, and paths that can be written directly, get ordinary java.io streams.
 * All other paths are resolved to a DocumentFile and opened through the ContentResolver.
 * Resolution walks from the tree root named by treeId down the path relative to sdcardPath,
 * creating missing folders on the way, so setTreeUri must have accepted a uri before any document
 * lookup can succeed.
 */
package storage;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import androidx.documentfile.provider.DocumentFile;
import com.prisario.camerapro.exif.DataWriter;

/**
 * read and write sdcard files through the document tree content provider
 *
 */
public class DocumentTreeStorage extends AbstractSdcard {
    
    /**
     * Used for DocumentFile.fromTreeUri and for the ContentResolver that opens document streams.
     */
    private Context context;
    /**
     * Set by setTreeUri; while it is null or empty, getDocumentFile returns null and every
     * document route fails.
     */
    private String treeId;

    public DocumentTreeStorage( Context context ){
        this.context = context;
    }

    /**
     * check file is under the sdcard path
     */
    public static boolean isInSdcard( File f ) {
        // Compares the canonical path, which resolves dot segments and links, with the sdcard path
        // as a plain string prefix. An empty sdcard path always gives false. For example, with
        // sdcardPath /mnt/card, /mnt/card/DCIM/a.jpg is inside. If canonicalizing throws, the
        // absolute path is compared instead.
        boolean result = false;
        try {
            if (!TextUtils.isEmpty(SdcardStorage.sdcardPath) && f.getCanonicalPath().startsWith(SdcardStorage.sdcardPath))
                result = true;
        } catch (IOException e) {
            if (!TextUtils.isEmpty(SdcardStorage.sdcardPath) && f.getAbsolutePath().startsWith(SdcardStorage.sdcardPath))
                result = true;
        }
        return result;
    }
    
    public static boolean isSdcardPath( String path ){
        // Applies the same prefix test to the raw string, without canonicalizing, so a dotted path
        // is judged exactly as written.
        return !TextUtils.isEmpty( SdcardStorage.sdcardPath ) && path.startsWith( SdcardStorage.sdcardPath );
    }
    
    /**
     * save image data to uri
     */
    public boolean writeFile( String path, byte[] content, DataWriter writer ) {
        File file = new File( path );
        // With no sdcard path known, nothing is attempted.
        if ( TextUtils.isEmpty( SdcardStorage.sdcardPath ) )
            return false;

        // Called for its side effect: resolving the parent with hasVirtual true creates missing
        // parent folders as directory documents before the file is opened. Its result is ignored.
        canAccess( file.getParentFile() );
        OutputStream mStream = null; 

        // getOutputStream picks a plain file stream or a document stream; null means neither could
        // be opened.
        if ((mStream = getOutputStream(file)) != null) {
            if ( writer != null ){
                try {
                    // With a writer, the writer fills the stream and this method closes it in
                    // finally; without one, writeStream both writes and closes.
                    writer.writeToStream( content, mStream );
                } catch ( Exception e ) {
                    Log.e( "AbstractSDcard", "Failed to write data", e );
                    return false;
                } finally {
                    try {
                        mStream.close();
                    } catch ( IOException e ) {
                        e.printStackTrace();
                    }
                }
                return true;
            }
            return writeStream( mStream, content );
        }
        return false;
    }
    
    
    /**
     * Resolving the parent creates its missing path parts as directories, so this check can
     * create them.
     */
    public boolean isExistingFile(File destinationFile) {
        // Only paths under the sdcard are looked up; any other path reports false even if it
        // exists as a plain file.
        boolean result = false;
        if ( isInSdcard( destinationFile ) ){  
            DocumentFile ff = findDocument( destinationFile );
            if ( ff != null )
                result = ff.exists(); 
        }
        return result;
    }
    
    /**
     * copy file use DocumentProvider
     */
    private boolean copyFileViaDocuments( String from, String to ){
        // Copies a single file in 1024-byte chunks. Whatever streams were opened are closed in
        // finally on every return path, and an IOException during the copy is printed and gives
        // false.
        InputStream mInputStream = null;
        OutputStream mOutputStream = null;
        try {
            try {
                // Each end is opened independently, so either side may be a plain file or a
                // document depending on its own path.
                mOutputStream = getOutputStreamForPath( to );
                if ( mOutputStream == null )
                    return false;

                mInputStream = getInputStream( from );
                if ( mInputStream == null )
                    return false;

                byte[] buffer = new byte[ 1024 ];
                int len;
                while ( (len = mInputStream.read(buffer)) != -1) {
                    mOutputStream.write(buffer, 0, len);
                }
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }finally{
            try {
                if (mInputStream != null) {
                    mInputStream.close();
                }
                if (mOutputStream != null) {
                    mOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    } 
    
    /**
     * copy path. support dir and file
     */
    public boolean copyPath( String sourceFile, String targetParent, boolean recursive ){
        // In recursive mode sourceFile is a directory and targetParent is the directory that
        // receives its children. Otherwise both arguments are full file paths and a single file is
        // copied.
        File targetFile = null;
        if ( recursive ){ 
            targetFile = new File( sourceFile );

            // A source that prepareFile accepts is listed with File.list; any other source has its
            // children listed through its document.
            if ( prepareFile( targetFile ) ){
                // source is a normal directory
                String[] filePath=targetFile.list();
                for( int i = 0;i < filePath.length;i++ ){
                    File tmp = new File( sourceFile + File.separator + filePath[ i ]);
                    // Files go through copyFileViaDocuments and subdirectories recurse with the
                    // matching target path; the first failure stops the whole copy with false.
                    if ( tmp.isFile() && !copyFileViaDocuments( sourceFile + File.separator + filePath[i] ,
                            targetParent + File.separator + tmp.getName() ) ){
                        return false;
                    }

                    if ( tmp.isDirectory() && !copyPath( sourceFile + File.separator + filePath[i],
                            targetParent + File.separator + filePath[ i ], true ) ){
                        return false;
                    }

                }
            } else {
                // The document resolved here is the source directory. Because hasVirtual is true,
                // a missing source would be created as an empty directory document, which then
                // lists no children.
                DocumentFile target = getDocumentFile( targetFile, true ); 
                if ( target == null )
                    return false;

                // source is only reachable as a document
                DocumentFile[] filePath = target.listFiles();
                for( int i = 0;i < filePath.length;i++ ){
                	DocumentFile child =  filePath[i];
                    // is file
                    if ( child.isFile() && !copyFileViaDocuments( sourceFile + File.separator + filePath[i].getName() ,
                            targetParent + File.separator + child.getName() ) ){
                        return false;
                    }

                    // is dir
                    if ( child.isDirectory() && !copyPath( sourceFile + File.separator + filePath[i].getName(),
                            targetParent + File.separator + filePath[i].getName(), true ) ){
                        return false;
                    } 
                }
                // Reaching the end of the document branch means every child was copied.
                return true;
            }
            // Reached by the plain-file branch only after every child was copied.
            return true;
        } else {
            return copyFileViaDocuments( sourceFile, targetParent );
        }
    }
    
    /**
     * A plain FileOutputStream serves paths outside the sdcard and paths prepareFile accepts.
     * Since prepareFile deletes a missing file after probing it, the stream creates that file
     * again.
     */
    private OutputStream getOutputStream( File file ) { 
        OutputStream mOutputStream = null; 
        try{
            if ( !isInSdcard( file ) || prepareFile( file ) )
                return new FileOutputStream( file );

            // only sdcard files that cannot be written directly go through documents
            DocumentFile ff = getDocumentFile( file, false );
            // hasVirtual is false, so a missing last part is created as a file document,
            // not a directory.
            if ( ff == null || !ff.exists() )
                return null; 

            // The document stream is opened through the resolver in its default write mode. A
            // document that cannot be opened raises FileNotFoundException, which is turned into
            // null below.
            mOutputStream = context.getContentResolver().openOutputStream( ff.getUri() );
        } catch ( FileNotFoundException e ){
            e.printStackTrace();
            return null;
        }
        return mOutputStream; 
    }

    /** 
     * open an output stream for the path, through the document tree when needed
     */
    private OutputStream getOutputStreamForPath( String path ) { 
    	// Makes the same choice as getOutputStream, starting from a path string;
    	// copyFileViaDocuments uses it for copy targets.
    	OutputStream mOutputStream = null;
        try{
            File file = new File( path );
            if ( !isInSdcard( file ) || prepareFile( file ) )
                return new FileOutputStream( file );

            // only sdcard files that cannot be written directly go through documents
            DocumentFile ff = getDocumentFile( file, false );
            if ( ff == null || !ff.exists() )
                return null; 

            mOutputStream = context.getContentResolver().openOutputStream( ff.getUri() );
        } catch ( FileNotFoundException e ){
            e.printStackTrace();
            return null;
        }
        return mOutputStream; 
    }

    /**
     * check the file's document in the sdcard tree is accessible, creating it as directories if missing
     */
    public boolean canAccess( File file ){
        // Outside the sdcard the answer is false without any lookup. writeFile calls this on a
        // parent folder so that the folders exist before the file document is created.
        if ( isInSdcard( file ) ){ 
            DocumentFile f = getDocumentFile( file, true );
            if ( f != null )
                return f.exists();
        }
        return false;
    }

    public InputStream getInputStream( String path ){
        // Files outside the sdcard, and sdcard files that prepareFile accepts, are read as plain
        // files; a missing plain file throws FileNotFoundException and gives null.
        try{
            File file = new File( path );
            if ( !isInSdcard( file ) || prepareFile( file ) ){ 
                return new FileInputStream( file );
            }

            // only sdcard files that cannot be written directly go through documents
            DocumentFile document = findDocument( file );
            if ( document == null || !document.exists() )
                return null;

            return context.getContentResolver().openInputStream( document.getUri() );
        } catch ( FileNotFoundException e ){
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * Walks the document tree from its root along the path relative to sdcardPath, one '/' part at
     * a time. Missing intermediate parts always become directories. A missing last part becomes a
     * directory when hasVirtual is true and an application/octet-stream file otherwise. Returns
     * null when no sdcard path or tree id is known, when canonicalizing throws IOException, or
     * when a part can neither be found nor created.
     */
    public DocumentFile getDocumentFile( File file, boolean hasVirtual ){
        if( file == null )
            return null;

        String baseFolder = SdcardStorage.sdcardPath;
        if ( !TextUtils.isEmpty( baseFolder ) && !TextUtils.isEmpty( treeId ) ){
            String relativePath;
            try{
                String fullPath = file.getCanonicalPath();
                // For sdcardPath /mnt/card and a file /mnt/card/DCIM/a.jpg, the relative path is
                // DCIM/a.jpg. The sdcard root itself leaves it null, and the tree root is then
                // returned.
                if ( !baseFolder.equals( fullPath ) )
                    relativePath = fullPath.substring( baseFolder.length() + 1 );
                else
                    relativePath = null;
            }catch ( IOException e ){
                return null;
            } 
            catch ( Exception e ){
                // Other exceptions, for example substring on a path shorter than sdcardPath, also
                // leave relativePath null and so resolve to the tree root.
                relativePath = null;
            }  

            Uri treeUri = Uri.parse( getTreeUri() );
            if ( treeUri == null )
                return null;

            DocumentFile parent = DocumentFile.fromTreeUri( context, treeUri );
            // A null tree root produces no parts, so the loop is skipped and null is returned.
            String[] parts = parent != null && !TextUtils.isEmpty( relativePath ) ? relativePath.split( "/" ) : new String[]{ };
            for ( int i = 0; i < parts.length; i++ ){
                // Empty parts are skipped rather than looked up or created.
                if( parts[ i ] == null || parts[ i ].isEmpty() )
                    continue;

                DocumentFile nextDocument = parent.findFile( parts[ i ] );
                if ( nextDocument == null ){
                    if ( i < parts.length - 1 || hasVirtual ) {
                        nextDocument = parent.createDirectory( parts[ i ] );
                        // If creation returns null, a second findFile is tried; only when both
                        // give null does the walk stop with null.
                        if ( nextDocument == null )
                            nextDocument = parent.findFile( parts[ i ] );
                    } else {
                        nextDocument = parent.createFile("application/octet-stream", parts[ i ]);
                        if ( nextDocument == null )
                            nextDocument = parent.findFile( parts[ i ] );
                    }
                }
                if ( nextDocument == null )
                    return null;

                parent = nextDocument;
            }
            return parent;
        }
        return null;
    }

    /**
     * Looks a file up without creating it: only the parent path is resolved with creation allowed,
     * and the name is then searched among the parent's children, giving null if absent. When the
     * parent lies outside the sdcard, as for the sdcard root itself, the file is resolved directly
     * and is created as a directory if missing.
     */
    private DocumentFile findDocument( File file ){
        File parentFile = file.getParentFile();
        if ( parentFile == null || !isInSdcard( parentFile ) )
            return getDocumentFile( file, true );
        DocumentFile parent = getDocumentFile( parentFile, true );
        return parent == null ? null : parent.findFile( file.getName() );
    }

    public String getTreeUri(){
        // getDocumentFile calls this only after checking that treeId is non-empty.
        return getTreeUriPrefix() + treeId;
    }

    public String getTreeUriPrefix(){
        return "content://com.android.externalstorage.documents/tree/";
    }

    public void setTreeUri( String uriString ){
        // Accepts only uris containing the tree prefix. treeId becomes the characters from index
        // 53 through the first %3A, inclusive. A null or empty uri, a uri without %3A, or a uri
        // whose %3A starts before index 53 leaves the previous id unchanged.
        if ( uriString != null && !"".equals( uriString ) && uriString.contains( "content://com.android.externalstorage.documents/tree/" ) ){
            int end = uriString.indexOf( "%3A" );
            if ( end >= 53 )
                treeId = uriString.substring( 53, end + 3 );
        }
    }
}
