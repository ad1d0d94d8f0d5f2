/*
 * The private constructor leaves create, which returns a new instance each call, as the only way
 * in.
 */
package app.model2;

public class InstanceFactory {

    private InstanceFactory() {
    }

    public static InstanceFactory create() {
        return new InstanceFactory();
    }

}
