/*
 * Classifier that also carries a name and annotations.
 */
package app.reflect;

import kotlin.reflect.KClassifier;

public interface NamedDeclaration extends KClassifier, Annotated {
    String getName();
}
