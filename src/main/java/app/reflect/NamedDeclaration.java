package app.reflect;

import app.reflect.d_2;

/**
 * A declaration that carries both a name and annotations.
 */
public interface NamedDeclaration extends d_2, Annotated {
    String getName();
}
