/*
 * Lazily created singleton that stores one string, the saved document tree URI, under
 * "key_document_uri" in the private "my_preference" SharedPreferences. initPreferences must run
 * before getDocumentUri or setDocumentUri, because both use the fields it sets. getDocumentUri
 * returns null until a value is saved, and setDocumentUri writes synchronously with commit.
 */
package app.media2;

import android.content.Context;
import android.content.SharedPreferences;

import com.mirezo.library.AppContextHolder;

public class DocumentUriPreferences {
    private static DocumentUriPreferences instance;
    private SharedPreferences.Editor editor;
    private SharedPreferences preferences;

    private DocumentUriPreferences() {
    }

    public static synchronized DocumentUriPreferences getInstance() {
        if (instance == null) {
            instance = new DocumentUriPreferences();
        }
        return instance;
    }

    public String getDocumentUri() {
        return preferences.getString("key_document_uri", null);
    }

    public void initPreferences() {
        preferences = AppContextHolder.getInstance().getContext().getSharedPreferences("my_preference", Context.MODE_PRIVATE);
        this.editor = preferences.edit();
    }

    public void setDocumentUri(String documentUri) {
        editor.putString("key_document_uri", documentUri).commit();
    }
}
