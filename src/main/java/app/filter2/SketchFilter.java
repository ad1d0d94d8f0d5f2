/*
 * Renders the Sketch effect with a pass-through vertex shader and a raw-resource fragment shader.
 * The shader also receives the intensity fraction and the size of one output pixel. onInit finds
 * the singleStepOffset location, and every output size change recomputes the pixel size and sends
 * it.
 */
package app.filter2;

import android.content.Context;
import android.opengl.GLES20;

import app.adjust.ShaderUtils;
import app.resources.ResourceIdsSecondary;
import filter.ImageFilter;

public class SketchFilter extends ImageFilter {
	/**
	 * Location of the singleStepOffset uniform, set in onInit before any size change uses it.
	 */
	private int singleStepOffsetLocation;
	
	public SketchFilter(Context context, int resId) {
		super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
				ShaderUtils.readRawText(context, ResourceIdsSecondary.sketchShader));
		this.resId = resId;
	}

	private void setTexelSize(float width, float height) {
		// One pixel as a fraction of the output: a 1000 by 500 output gives (0.001, 0.002).
		setFloatVec2(singleStepOffsetLocation, new float[] { 1f / width, 1f / height });
	}

	@Override
	public void setIntensity(int intensity) {
		super.setIntensity(intensity);
		// 55 reaches the shader as 0.55.
		setFloat(this.intensityLocation, (float) intensity / 100f);
	}

	@Override
	public String getName() {
		return "Sketch";
	}

	@Override
	protected void onInit() {
		super.onInit();
		singleStepOffsetLocation = GLES20.glGetUniformLocation(getProgram(), "singleStepOffset");
	}

	@Override
	protected void onInitialized() {
		setIntensity(intensity);
	}

	@Override
	public void onOutputSizeChanged(int width, int height) {
		super.onOutputSizeChanged(width, height);
		// Runs after the base class has recorded the new size, so the pixel offset always matches
		// the current output.
		setTexelSize(width, height);
	}
}
