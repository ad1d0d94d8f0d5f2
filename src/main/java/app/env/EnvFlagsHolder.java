/*
 * Lazily creates and caches one StorageEnvFlags, returned by every later getInstance call.
 */
package app.env;

/**
 * Description:持有EnvFlags
 **/
public abstract class EnvFlagsHolder {

    private static EnvFlags instance;

    public static EnvFlags getInstance() {
        if (instance == null) {
            instance = new StorageEnvFlags();
        }
        return instance;
    }
}
