/*
 * Renders the Relief effect with a pass-through vertex shader and a fragment shader read from a
 * raw resource. Besides the intensity fraction, the shader is given the output size. onInit looks
 * up the iResolution location, and onDrawArraysPre refreshes its value before every draw, so a
 * resize takes effect on the next frame.
 */
package app.filter2;

import android.content.Context;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

import app.adjust.ShaderUtils;
import app.resources.ResourceIdsSecondary;
import filter.ImageFilter;

public class ReliefFilter extends ImageFilter {
	/**
	 * Location of the iResolution uniform, set in onInit and used on each draw.
	 */
	private int iResolutionLocation;
	
	public ReliefFilter(Context context, int resId) {
		super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
				ShaderUtils.readRawText(context, ResourceIdsSecondary.reliefShader));
		this.resId = resId;
	}

	@Override
	public void setIntensity(int intensity) {
		super.setIntensity(intensity);
		// An intensity of 65 is sent as 0.65.
		setFloat(this.intensityLocation, (float) intensity / 100f);
	}

	@Override
	public String getName() {
		return "Relief";
	}

	@Override
	protected void onDrawArraysPre() {
		float[] resolution = {outputWidth, outputHeight, 1f};
		// Sends the current output size as a vec3, e.g. a 1080 by 1920 output gives (1080, 1920,
		// 1).
		GLES20.glUniform3fv(iResolutionLocation, 1, FloatBuffer.wrap(resolution));
	}

	@Override
	protected void onInit() {
		super.onInit();
		// Looked up after super.onInit, so programId refers to the program that was just built.
		iResolutionLocation = GLES20.glGetUniformLocation(programId, "iResolution");
	}

	@Override
	protected void onInitialized() {
		setIntensity(intensity);
	}
}
