/*
 * Holds the write helpers shared by the storage classes: a static writability probe and several
 * ways to put a byte array into a file. prepareFile first accepts an existing writable path.
 * Otherwise it creates and deletes the path itself. When all-files access is missing and the path
 * lies under the sdcard path, it replaces that verdict with a probe on a temporary entry beside
 * the path. writeWithWriter either hands the bytes to a DataWriter or opens a FileOutputStream and
 * passes it to writeStream, which closes whatever stream it is given.
 */
package storage;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import com.prisario.camerapro.exif.DataWriter;

public abstract class AbstractSdcard {

    /**
     * check the file can be written or created, probing the sdcard with a temporary file
     */
    public static boolean prepareFile( File f ){
        boolean result = false;
        // An existing writable file or directory passes at once. An existing path that cannot be
        // written stays false and skips the creation probe below, because that probe needs the
        // path to be absent.
        if ( f.exists() && f.canWrite() ){
            result = true;
        }

        // A missing path counts as writable only when it can be created and then deleted again, so
        // the probe leaves no file behind.
        if ( !result && !f.exists() )
			try {
				if (!f.isDirectory()){
					// Missing parent directories are created here and are not removed afterwards,
					// so the probe can leave empty folders even when it returns false.
					if ( !f.getParentFile().exists() ){  
						f.getParentFile().mkdirs();
					}
					result = f.createNewFile() && f.delete();
				} else {
					result = f.mkdirs() && f.delete();
				} 

			} catch (IOException e) {
				e.printStackTrace();
			}

        // With all-files access the direct result is final; only without it does a path under the
        // sdcard get the extra probe below.
        if ( com.prisario.file.dialog.StorageAccess.hasAllFilesAccess() )
            return result;

        // For sdcard paths the earlier result is overwritten. The outcome now depends on a hidden
        // temporary entry in the same folder, or inside the directory itself, being creatable and
        // deletable.
        if ( DocumentTreeStorage.isInSdcard(f) ){
            try{
                String testFilePath;
                if ( f.isDirectory() )
                    testFilePath =  f.getAbsolutePath() + File.separator + ".temp-example";
                else
                    testFilePath = f.getParent().concat( File.separator ).concat( ".temp-example" );
                File testFile = new File( testFilePath );

                // If the temporary entry is already present, only its deletion decides the result.
                if ( !testFile.exists() ){  
                    boolean writeSuccess;
                    try{ 
                        writeSuccess = testFile.createNewFile();
                    } catch ( Exception e ){ 
                        // When creating it as a file throws, creating it as a directory is tried
                        // instead; either way it must then be deleted for a true result.
                        writeSuccess = testFile.mkdirs();
                    }
                    result = writeSuccess && testFile.delete() ;
                } else {
                    result = testFile.delete();
                }  
            }catch( Exception e ) {
                // Any exception in the probe, including one from a path with no parent, counts as
                // not writable.
                result = false;
            }
        }
        return result;
    }
    
    /**
     * write bytes to a plain file path
     */ 
    protected void writeBytes( String path, byte[] content ){
        // Failures are only printed and the caller gets no result; the stream is closed in finally
        // whenever it was opened.
        FileOutputStream fo = null;
        try {   
            fo = new FileOutputStream( path );
            fo.write(content);

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (fo != null) {
                try {
                    fo.close();
                } catch (IOException e) {
                	e.printStackTrace(); 
                }
            }
        }
    }
    
    /**
     * Takes ownership of a stream the caller opened and closes it in every case, so callers must
     * not use it afterwards. Returns true only when the write did not throw; a failure while
     * closing is printed but does not change the result.
     */
    protected boolean writeStream( OutputStream os, byte[] content ){
        boolean result = false;
        try {
            os.write(content);
            result = true;
        } catch (Exception ex) {
            ex.printStackTrace(); 
        } finally {
            try {
                os.close();
            } catch (IOException e) {
                e.printStackTrace(); 
            }
        }
        return result;
    }
    
    /**
     * Returns false when the data could not be written, with or without a writer.
     */
    protected boolean writeWithWriter( String path, byte[] content, DataWriter writer ){
        // With a writer, the DataWriter writes to the path itself: any exception gives false, and
        // a normal return gives true.
        if ( writer != null ){
            try {
                writer.writeToFile( content, path  );
            } catch ( Exception e ) {
                Log.e( "AbstractSDcard", "Failed to write data", e );
                return false;
            }
        } else {
       
            try {
                // Without a writer, a FileOutputStream that cannot be opened gives false;
                // otherwise writeStream writes and closes it and its result is returned.
                return writeStream( new FileOutputStream( path ), content );
            } catch ( IOException e ) {
                Log.e( "AbstractSDcard", "Failed to write data", e );
                return false;
            }
        }
        return true;
    }
}
