package render;

import android.content.Context;
import android.opengl.EGLContext;
import android.view.Surface;

import filter.ImageFilter;

import java.nio.FloatBuffer;

/**
 * Stand-in for the GL renderer that draws the camera's filtered frames into the video encoder's
 * input surface on a context shared with the preview. No renderer is rebuilt here: it keeps the
 * frame's texture, geometry, filter and live settings as the recording hands them on, and draws
 * nothing, so a recording made through it holds the sound track only.
 */
public class GlFilterRenderer {
    private final String tag;
    private EGLContext sharedContext;
    private Surface surface;
    private int textureId = -1;
    private int width, height;
    private FloatBuffer vertices, texCoords;
    private ImageFilter filter;
    private float translationX, translationY, scale = 1f, blurCenterX = 0.5f, blurCenterY = 0.5f, blurRadius;
    private int rotation, filterType, filterIndex, vignette;

    private GlFilterRenderer(String tag) {
        this.tag = tag;
    }

    public static GlFilterRenderer create(String tag, Context context) {
        return new GlFilterRenderer(tag);
    }

    public void initialize(EGLContext sharedContext, int textureId, Surface surface, boolean recordable) {
        this.sharedContext = sharedContext;
        this.textureId = textureId;
        this.surface = surface;
    }

    public void draw(float[] texMatrix) {
    }

    public void release() {
        sharedContext = null;
        surface = null;
        filter = null;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void applyFilter(ImageFilter filter, float translationX, float translationY, float scale, int rotation) {
        this.filter = filter;
        this.translationX = translationX;
        this.translationY = translationY;
        this.scale = scale;
        this.rotation = rotation;
    }

    public void setTranslation(float dx, float dy) {
        translationX = dx;
        translationY = dy;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setVertices(FloatBuffer vertices) {
        this.vertices = vertices;
    }

    public void setTexCoords(FloatBuffer texCoords) {
        this.texCoords = texCoords;
    }

    public void setTextureId(int textureId) {
        this.textureId = textureId;
    }

    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }

    public void setFilterIndex(int filterIndex) {
        this.filterIndex = filterIndex;
    }

    public void setBlurCenter(float x, float y) {
        blurCenterX = x;
        blurCenterY = y;
    }

    public void setBlurRadius(float radius) {
        blurRadius = radius;
    }

    public void setVignette(int progress) {
        vignette = progress;
    }
}
