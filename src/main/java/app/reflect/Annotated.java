/*
 * Lets a reflected element report its annotations as an untyped list.
 */
package app.reflect;

import java.util.List;

public interface Annotated {
    List getAnnotations();
}
