/*
 * Copies and writes through plain java.io files, for paths that can be written directly. copyPath
 * copies either one file to a full target path or, recursively, every file of a directory into a
 * target directory, creating target subdirectories as it descends. Read and write errors reach the
 * caller as IOException. writeFile makes sure the parent folder exists and then delegates to
 * writeWithWriter.
 */
package storage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import com.prisario.camerapro.exif.DataWriter;

public class FileStorage extends AbstractSdcard {

    private void ensureParentDir( String path ){
        // The mkdirs result is not checked; a parent that cannot be created shows up later as a
        // failed write.
        if ( !new File( path ).getParentFile().exists() )
            new File( path ).getParentFile().mkdirs();
    } 

    /**
     * copy path. support dir and file
     */
    public boolean copyPath( String sourceFile, String targetParent, boolean recursive ) throws IOException{
        // Recursive mode lists sourceFile's entries and copies each one into targetParent. The
        // top-level target directory must already exist, because only subdirectories are created
        // below.
        if ( recursive ){ 
            // list() returns null when sourceFile is not a readable directory.
            String[] filePath = new File( sourceFile ).list();
            if ( filePath == null ){
                return false;
            }
            for( int i = 0;i < filePath.length;i++ ){
            	File tmp;
                // A source given with a trailing separator is joined without adding another, so
                // child paths at this level are not doubled.
                if ( sourceFile.endsWith( File.separator ) ){
                    tmp = new File( sourceFile + filePath[ i ] );
                } else{
                    tmp = new File( sourceFile + File.separator + filePath[ i ] );
                }
                if ( tmp.isFile() ){
                	// Streams are closed even when a read or write throws; that exception
                	// reaches the caller.
                	FileInputStream input = new FileInputStream( tmp );
                	FileOutputStream output = null;
                	try {
                	    // File targets are joined with '/' while directories use File.separator;
                	    // on Android both are '/'.
                	    output = new FileOutputStream( targetParent + "/" + tmp.getName().toString());
                        byte[] b = new byte[ 1024 ];
                        int temp;
                        // Copies in 1024-byte chunks until read returns -1, then flushes before
                        // the streams are closed.
                        while ( (temp = input.read( b )) != -1 ){
                            output.write(b, 0, temp);
                        }
                        output.flush();
                	} finally {
                	    try {
                	        if ( output != null ) output.close();
                	    } finally {
                	        input.close();
                	    }
                	}
                }
                // Stops with false when a nested copy fails; a successful recursive
                // run ends with true.
                if ( tmp.isDirectory() ){
                    // The matching target subdirectory is created before recursing, so the files
                    // inside it can be opened.
                    new File( targetParent + File.separator + filePath[ i ] ).mkdirs();
                    if ( !copyPath( sourceFile + File.separator + filePath[i],
                            targetParent + File.separator + filePath[ i ], true ) ){
                        return false;
                    }
                }
            }
            return true;
        } else {
            // Non-recursive mode treats targetParent as the full target file path; a missing
            // source gives false without touching the target.
            if ( new File( sourceFile ).exists() ){
            	InputStream inStream = new FileInputStream( sourceFile );
            	FileOutputStream fs = null;
            	try {
            	File target = new File( targetParent );
                // Parent directories and an empty target file are created first. Their results are
                // ignored, and the FileOutputStream then creates or truncates the file either way.
                target.getParentFile().mkdirs();
                target.createNewFile();
            	fs = new FileOutputStream( target );
                byte[] buffer = new byte[ 1024 ];
                int len;
                while ( (len = inStream.read( buffer )) != -1 ){
                    fs.write(buffer, 0, len);
                }
            	} finally {
            	    try {
            	        inStream.close();
            	    } finally {
            	        if ( fs != null ) fs.close();
            	    }
            	}
                // True here means every byte was copied; any IOException has already propagated
                // past this point.
                return true;
            }
        }
        return false;
    }
 
    
    /**
     * save data to file path
     */
    public boolean writeFile( String path, byte[] content, DataWriter writer ) {
        // Parents are created first because the FileOutputStream in writeWithWriter does not
        // create directories; a DataWriter gets the same prepared folder.
        ensureParentDir( path );
        return writeWithWriter( path, content, writer );
    } 
}
