package render;

/**
 * A part of the rendering pipeline that a player can draw into.
 */
public interface RenderComponent {
}
