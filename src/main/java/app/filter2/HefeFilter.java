/*
 * Renders the Hefe effect with a pass-through vertex shader, a raw-resource fragment shader and
 * four extra textures. onInit looks up their sampler locations, and onInitialized queues their
 * loading through runOnDraw. Each draw binds the loaded textures to units 3 to 6 in
 * onDrawArraysPre and releases them in onDrawArraysAfter. onDestroy deletes the textures and marks
 * every slot empty again.
 */
package app.filter2;

import android.content.Context;
import android.opengl.GLES20;

import java.util.Arrays;

import app.adjust.ShaderUtils;
import app.resources.ResourceIdsSecondary;
import filter.ImageFilter;

public class HefeFilter extends ImageFilter {
	private final Context context;
	/**
	 * Four texture ids, one per extra sampler; -1 marks an empty slot, and the draw loops stop at
	 * the first one.
	 */
	private int[] textureIds = { -1, -1, -1, -1 };
	private int[] textureLocations = { -1, -1, -1, -1 };
	
	public HefeFilter(Context context, int resId) {
		super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
				ShaderUtils.readRawText(context, ResourceIdsSecondary.hefeShader));
		this.context = context;
		this.resId = resId;
	}

	@Override
	public void setIntensity(int intensity) {
		super.setIntensity(intensity);
		// 60 becomes 0.6 before it reaches the program.
		setFloat(this.intensityLocation, (float) intensity / 100f);
	}

	@Override
	public String getName() {
		return "Hefe";
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		GLES20.glDeleteTextures(textureIds.length, textureIds, 0);
		// With every slot back at -1, later draws bind no extra texture.
		Arrays.fill(textureIds, -1);
	}

	@Override
	protected void onDrawArraysAfter() {
		// Binds texture 0 on each unit that onDrawArraysPre used, then returns to unit 0.
		for (int i = 0; i < textureIds.length && textureIds[i] != -1; i++) {
			GLES20.glActiveTexture(GLES20.GL_TEXTURE3 + i);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		}
	}

	@Override
	protected void onDrawArraysPre() {
		// Slot i uses unit 3 + i, and its sampler gets that number. The last slot, index 3, uses
		// unit 6.
		for (int i = 0; i < textureIds.length && textureIds[i] != -1; i++) {
			GLES20.glActiveTexture(GLES20.GL_TEXTURE3 + i);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[i]);
			GLES20.glUniform1i(textureLocations[i], i + 3);
		}
	}

	@Override
	protected void onInit() {
		super.onInit();
		for (int i = 0; i < textureLocations.length; i++) {
			// Slot i reads the uniform inputImageTexture(i + 2), so index 3 reads
			// inputImageTexture5.
			textureLocations[i] = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture" + (i + 2));
		}
	}

	@Override
	protected void onInitialized() {
		setIntensity(intensity);

		// The loads run later through runOnDraw, and the draw loops skip the slots until then.
		// hefeSutroTexture is also loaded by SutroFilter, each filter into its own texture.
		runOnDraw(new Runnable() {
			@Override
			public void run() {
				textureIds[0] = ShaderUtils.loadTexture(context, ResourceIdsSecondary.hefeTexture2);
				textureIds[1] = ShaderUtils.loadTexture(context, ResourceIdsSecondary.hefeTexture3);
				textureIds[2] = ShaderUtils.loadTexture(context, ResourceIdsSecondary.hefeTexture4);
				textureIds[3] = ShaderUtils.loadTexture(context, ResourceIdsSecondary.hefeSutroTexture);
			}
		});
	}
}
