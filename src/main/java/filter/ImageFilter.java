/*
 * Drives one GL program through its life: init compiles and links the shaders and looks up
 * attribute and uniform locations, onOutputSizeChanged records the size, onDraw runs queued tasks
 * and draws a quad, and destroy deletes the program. Subclasses hook in through onInit,
 * onInitialized, onDrawArraysPre, onDrawArraysAfter and onDestroy. Setters can be called from any
 * thread, since they only queue work that runs on the GL thread at the start of the next draw.
 */
package filter;

import android.opengl.GLES20;

import java.nio.FloatBuffer;
import java.util.LinkedList;

/**
 * Base of every GL filter: compiles one vertex/fragment program, draws a texture through it, and
 * holds the filter's thumbnail resource and its 0..100 intensity. Uniform writes are queued with
 * runOnDraw so they run on the GL thread before the next draw.
 */
public class ImageFilter {

    public static final String NO_FILTER_VERTEX_SHADER = "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\n \n"
            + "varying vec2 textureCoordinate;\n \n"
            + "void main()\n{\n"
            + "    gl_Position = position;\n"
            + "    textureCoordinate = inputTextureCoordinate.xy;\n}";

    public static final String NO_FILTER_FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n \n"
            + "uniform sampler2D inputImageTexture;\n \n"
            + "void main()\n{\n"
            + "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}";

    /**
     * Work waiting for the GL thread; added under its lock from any thread and drained by
     * runPendingOnDrawTasks at draw time.
     */
    private final LinkedList<Runnable> runOnDraw = new LinkedList<>();
    private final String vertexShader;
    private final String fragmentShader;
    private int attribPosition;
    private int uniformTexture;
    private int attribTextureCoordinate;
    /**
     * True from the end of onInit until destroy; onDraw draws nothing while it is false.
     */
    private boolean isInitialized;

    /** The linked GL program; 0 until init(). */
    protected int programId;
    /**
     * Set only through onOutputSizeChanged; 0 until the first call.
     */
    protected int outputWidth;
    protected int outputHeight;

    /** Thumbnail drawable of the filter; 0 when the filter was built without one. */
    protected int resId;
    /** Strength in 0..100; subclasses push it to their shader in setIntensity. */
    protected int intensity = 100;
    /** Location of the "intensity" (or "strength") uniform; -1 when the shader has none. */
    protected int intensityLocation = -1;

    public ImageFilter() {
        this(NO_FILTER_VERTEX_SHADER, NO_FILTER_FRAGMENT_SHADER);
    }

    public ImageFilter(String vertexShader, String fragmentShader) {
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
    }

    public String getName() {
        return "Original";
    }

    public int getThumbRes() {
        return resId;
    }

    public int getIntensity() {
        return intensity;
    }

    public void setIntensity(int intensity) {
        this.intensity = intensity;
    }

    /**
     * onInit runs before onInitialized, so hooks in onInitialized can queue uniform writes for
     * locations onInit has just found.
     */
    public final void init() {
        onInit();
        onInitialized();
    }

    /**
     * Used by queued setter tasks, so a value set before init compiles the program first.
     */
    public final void ifNeedInit() {
        if (!isInitialized) {
            init();
        }
    }

    protected void onInit() {
        programId = loadProgram(vertexShader, fragmentShader);
        attribPosition = GLES20.glGetAttribLocation(programId, "position");
        uniformTexture = GLES20.glGetUniformLocation(programId, "inputImageTexture");
        attribTextureCoordinate = GLES20.glGetAttribLocation(programId, "inputTextureCoordinate");
        intensityLocation = GLES20.glGetUniformLocation(programId, "intensity");
        if (intensityLocation == -1) {
            intensityLocation = GLES20.glGetUniformLocation(programId, "strength");
        }
        isInitialized = true;
    }

    protected void onInitialized() {
    }

    public final void destroy() {
        // The flag is cleared first and the program deleted before the subclass hook runs;
        // programId still holds the deleted name afterwards.
        isInitialized = false;
        GLES20.glDeleteProgram(programId);
        onDestroy();
    }

    protected void onDestroy() {
    }

    public void onOutputSizeChanged(int width, int height) {
        outputWidth = width;
        outputHeight = height;
    }

    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        // The program is made current before the queued tasks run, because glUniform calls write
        // to the current program.
        GLES20.glUseProgram(programId);
        runPendingOnDrawTasks();
        if (!isInitialized) {
            return;
        }
        // Each buffer is rewound since glVertexAttribPointer reads from its current position; each
        // vertex is 2 floats.
        cubeBuffer.position(0);
        GLES20.glVertexAttribPointer(attribPosition, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer);
        GLES20.glEnableVertexAttribArray(attribPosition);
        textureBuffer.position(0);
        GLES20.glVertexAttribPointer(attribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(attribTextureCoordinate);
        // -1 skips binding a 2D texture, for subclasses that bind their own input in
        // onDrawArraysPre.
        if (textureId != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glUniform1i(uniformTexture, 0);
        }
        onDrawArraysPre();
        // Four vertices as a triangle strip make two triangles covering the quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(attribPosition);
        GLES20.glDisableVertexAttribArray(attribTextureCoordinate);
        onDrawArraysAfter();
        // Unbinds the 2D texture on whichever unit is active now, which a subclass hook may have
        // changed.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    protected void onDrawArraysPre() {
    }

    protected void onDrawArraysAfter() {
    }

    protected void runPendingOnDrawTasks() {
        // Tasks run while the lock is held; Java locks are reentrant, so a task that queues
        // another on this thread adds it to the same drain, and other threads wait until the queue
        // is empty.
        synchronized (runOnDraw) {
            while (!runOnDraw.isEmpty()) {
                runOnDraw.removeFirst().run();
            }
        }
    }

    public boolean isInitialized() {
        return isInitialized;
    }

    public int getProgram() {
        return programId;
    }

    public int getOutputWidth() {
        return outputWidth;
    }

    public int getOutputHeight() {
        return outputHeight;
    }

    /**
     * Appended at the end, so tasks run in the order they were queued.
     */
    protected void runOnDraw(final Runnable runnable) {
        synchronized (runOnDraw) {
            runOnDraw.addLast(runnable);
        }
    }

    protected void setInteger(final int location, final int intValue) {
        // Like every setter here, the write is deferred to the next draw; GL ignores writes to
        // location -1, so a uniform the shader lacks is skipped.
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                ifNeedInit();
                GLES20.glUniform1i(location, intValue);
            }
        });
    }

    protected void setFloat(final int location, final float floatValue) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                ifNeedInit();
                GLES20.glUniform1f(location, floatValue);
            }
        });
    }

    protected void setFloatVec2(final int location, final float[] arrayValue) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                ifNeedInit();
                GLES20.glUniform2fv(location, 1, FloatBuffer.wrap(arrayValue));
            }
        });
    }

    protected void setFloatVec3(final int location, final float[] arrayValue) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                ifNeedInit();
                GLES20.glUniform3fv(location, 1, FloatBuffer.wrap(arrayValue));
            }
        });
    }

    protected void setFloatVec4(final int location, final float[] arrayValue) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                ifNeedInit();
                GLES20.glUniform4fv(location, 1, FloatBuffer.wrap(arrayValue));
            }
        });
    }

    protected void setFloatArray(final int location, final float[] arrayValue) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                ifNeedInit();
                GLES20.glUniform1fv(location, arrayValue.length, FloatBuffer.wrap(arrayValue));
            }
        });
    }

    protected void setUniformMatrix4f(final int location, final float[] matrix) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                ifNeedInit();
                // false: the matrix is given in column-major order and not transposed.
                GLES20.glUniformMatrix4fv(location, 1, false, matrix, 0);
            }
        });
    }

    /**
     * Compiles both shaders and links them; returns 0 when either fails to compile or the link
     * fails.
     */
    public static int loadProgram(String vertexSource, String fragmentSource) {
        // A vertex compile failure returns 0 at once; a fragment failure deletes the compiled
        // vertex shader before returning 0.
        int vertex = loadShader(vertexSource, GLES20.GL_VERTEX_SHADER);
        if (vertex == 0) {
            return 0;
        }
        int fragment = loadShader(fragmentSource, GLES20.GL_FRAGMENT_SHADER);
        if (fragment == 0) {
            GLES20.glDeleteShader(vertex);
            return 0;
        }
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        GLES20.glLinkProgram(program);
        int[] link = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, link, 0);
        // Shaders are deleted after linking; GL keeps them while they stay attached to the
        // program.
        GLES20.glDeleteShader(vertex);
        GLES20.glDeleteShader(fragment);
        // GL_LINK_STATUS is 0 on failure, and the caller then receives 0 as its program.
        if (link[0] <= 0) {
            return 0;
        }
        return program;
    }

    private static int loadShader(String source, int type) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        // A compile failure deletes the shader and returns 0, which loadProgram treats as failure.
        if (compiled[0] == 0) {
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }
}
