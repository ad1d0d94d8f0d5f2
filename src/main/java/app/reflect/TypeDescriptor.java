/*
 * Type reference that exposes only annotations and adds no members.
 */
package app.reflect;

public interface TypeDescriptor extends Annotated {
}
