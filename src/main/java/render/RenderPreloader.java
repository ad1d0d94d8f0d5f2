/*
 * Offers a static warmUp entry point whose body does no work.
 */
package render;

public abstract class RenderPreloader
{
    public static void warmUp()
    {
    }
}
