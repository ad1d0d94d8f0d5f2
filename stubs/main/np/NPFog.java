// Stand-in for the obfuscator's runtime class that hides resource ids in the code: it decodes nothing and
// returns the id it is given.
package np;

public final class NPFog {

    private NPFog() {
    }

    public static int d(int id) {
        return id;
    }
}
