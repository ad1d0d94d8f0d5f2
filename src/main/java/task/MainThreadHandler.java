/*
 * Main-thread Handler singleton that keys messages by strings. A registry turns each string key
 * into an integer id used as Message.what. handleMessage runs a Runnable carried in msg.obj and
 * then drops the id, and removeByKey clears both the id and any queued messages for that key. Ids
 * come from a static counter, so a key gets a new id after its old one is released.
 */
package task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mirezo.library.CollectionUtil;

import java.util.LinkedList;
import java.util.List;

public class MainThreadHandler extends Handler {
    private static final MainThreadHandler instance = new MainThreadHandler();
    private static final TokenRegistry tokenRegistry = new TokenRegistry();
    private static int idCounter;

    private MainThreadHandler() {
        super(Looper.getMainLooper());
    }

    public static MainThreadHandler getInstance() {
        return instance;
    }

    public static void removeByKey(String key) {
        // Acquiring first yields the key's current id, or creates one that is released straight
        // away.
        final int id = tokenRegistry.acquireId(key);
        tokenRegistry.releaseId(id);
        // Also remove any existing messages with the same id.
        instance.removeMessages(id);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.obj instanceof Runnable) {
            ((Runnable) msg.obj).run();
        }
        // Releasing by what frees the key after its message runs, whether or not obj was a
        // Runnable.
        tokenRegistry.releaseId(msg.what);
    }

    private static class Token {
        private final String key;
        private final int id;

        public Token(String key) {
            this.key = key;
            // Runs only inside acquireId's lock on tokens; for example, keys "a" then "b" get 0
            // and 1.
            id = idCounter++;
        }

        public int getId() {
            return id;
        }

        public String getKey() {
            return key;
        }
    }

    private static class TokenRegistry {
        private final List<Token> tokens = new LinkedList<>();

        /**
         * This method will return a previously generated ID for the same key, or
         * generate a new ID if one has not been issued yet.
         */
        public int acquireId(String key) {
            if (key == null) {
                // A null key always maps to -2.
                return -2;
            }

            synchronized (tokens) {
                Token token = (Token) CollectionUtil.findFirst(tokens, new CollectionUtil.Matcher() {
                    @Override
                    public boolean matches(Object token) {
                        return key.equals(((Token) token).getKey());
                    }
                });
                // When no token exists for the key, a new one is registered; once its id is
                // released, a later acquire for the same key gets a fresh id.
                if (token == null) {
                    token = new Token(key);
                    tokens.add(token);
                }
                return token.getId();
            }
        }

        public void releaseId(final int id) {
            synchronized (tokens) {
                CollectionUtil.removeIf(tokens, new CollectionUtil.ItemFilter() {
                    @Override
                    public boolean test(Object token) {
                        return ((Token) token).getId() == id;
                    }
                });
            }
        }
    }
}
