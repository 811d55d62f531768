/*
 * Renders into an offscreen framebuffer and draws the result back on screen. Call render() to
 * flush the shared batch, reallocate the buffer if its evaluated size changed, switch to a
 * top-left-origin projection, and bind and clear the buffer. Draw, then call beginBuffer() to
 * unbind it and restore the camera projection. After that, drawAt or drawRegion paints the
 * buffer's texture.
 */
package app.ui2;

import com.badlogic.gdx.math.Matrix4;

import expression.Expression;

import game.core.GameCore;
import game.core.HudRenderer;

import com.badlogic.gdx.graphics.Pixmap;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.graphics.glutils.FrameBuffer;

public class BufferRenderer {
	private final Pixmap.Format format;
	/**
	 * Evaluated as the buffer width and checked again on every render, so a changed value
	 * reallocates the buffer.
	 */
	private final Expression bufferSize;
	/**
	 * Evaluated as the buffer height, the same way.
	 */
	private final Expression viewSize;
	private       FrameBuffer buffer;

	public BufferRenderer() {
		this(Pixmap.Format.RGB888);
	}

	public BufferRenderer(Pixmap.Format format) {
		this(format, Expression.SCREEN_WIDTH, Expression.SCREEN_HEIGHT);
	}

	public BufferRenderer(Pixmap.Format format, Expression bufferSize, Expression viewSize) {
		this.format = format;
		this.bufferSize = bufferSize;
		this.viewSize = viewSize;
		buffer = new FrameBuffer(format, (int) bufferSize.evaluate(), (int) viewSize.evaluate(), false);
	}

	private void resizeBuffer() {
		// The old buffer is disposed before it is replaced, so its GL resources are released.
		if (buffer.getWidth() != (int) bufferSize.evaluate() || buffer.getHeight() != (int) viewSize.evaluate()) {
			endBuffer();
			buffer = new FrameBuffer(format, (int) bufferSize.evaluate(), (int) viewSize.evaluate(), false);
		}
	}

	public void render() {
		GameCore.getBatch().flush();
		resizeBuffer();
		Matrix4 m = new Matrix4();
		// Puts y = 0 at the top with y growing downward, spanning the buffer's pixel size.
		m.setToOrtho2D(0, getBufferHeight(), getBufferWidth(), -getBufferHeight());
		GameCore.getBatch().setProjectionMatrix(m);
		buffer.begin();
		Gdx.gl.glClearColor(0, 0, 0, 0); // transparent black
		Gdx.gl.glClear(16384); // GL10.GL_COLOR_BUFFER_BIT
	}

	/**
	 * Releases the buffer's GL resources; the buffer is not usable for binding or drawing
	 * afterwards.
	 */
	public void endBuffer() {
		buffer.dispose();
	}

	public void drawAt(float x, float y) {
		drawRegion(x, y, buffer.getWidth(), buffer.getHeight(), 1f);
	}

	public void drawRegion(float x, float y, float w, float h, float opacity) {
		// Passing y + h with a negative height flips the texture vertically.
		HudRenderer.drawTexture(buffer.getColorBufferTexture(), x, y + h, w, -h, opacity);
	}

	public void beginBuffer() {
		GameCore.getBatch().flush();
		buffer.end();
		GameCore.getBatch().setProjectionMatrix(GameCore.getCamera().combined);
	}

	public int getBufferHeight() {
		return buffer.getHeight();
	}

	public int getBufferWidth() {
		return buffer.getWidth();
	}
}
