package app.ui2;

import com.badlogic.gdx.math.Matrix4;

import expression.Expression;

import game.core.GameCore;
import game.core.HudRenderer;

import imaging.PixelImage;

import platform.PlatformContext;

import rendering.RenderTarget;

/**
 * Renders into an offscreen target sized by expressions, then draws that target as a texture.
 */
public class BufferRenderer {
	private final PixelImage.Format format;
	private final Expression bufferSize;
	private final Expression viewSize;
	private       RenderTarget buffer;

	public BufferRenderer() {
		this(PixelImage.Format.RGB888);
	}

	public BufferRenderer(PixelImage.Format format) {
		this(format, Expression.VALUE_T, Expression.VALUE_U);
	}

	public BufferRenderer(PixelImage.Format format, Expression bufferSize, Expression viewSize) {
		this.format = format;
		this.bufferSize = bufferSize;
		this.viewSize = viewSize;
		// The width comes from bufferSize and the height from viewSize.
		buffer = new RenderTarget(format, (int) bufferSize.evaluate(), (int) viewSize.evaluate(), false);
	}

	private void resizeBuffer() {
		// The target is replaced only when an expression's value changes, and the old one is
		// disposed first.
		if (buffer.getWidth() != (int) bufferSize.evaluate() || buffer.getHeight() != (int) viewSize.evaluate()) {
			endBuffer();
			buffer = new RenderTarget(format, (int) bufferSize.evaluate(), (int) viewSize.evaluate(), false);
		}
	}

	public void render() {
		// Queued draws must be flushed before the projection and target change, or they land in
		// the wrong place.
		GameCore.getBatch().flush();
		resizeBuffer();
		Matrix4 m = new Matrix4();
		// The height is negated so that y points down inside the buffer.
		m.j(0, getBufferHeight(), getBufferWidth(), -getBufferHeight());
		GameCore.getBatch().setProjection(m);
		buffer.begin();
		PlatformContext.gl.setClearColor(0, 0, 0, 0); // transparent black
		PlatformContext.gl.clear(16384); // GL10.GL_COLOR_BUFFER_BIT
	}

	public void endBuffer() {
		buffer.dispose();
	}

	public void drawAt(float x, float y) {
		drawRegion(x, y, buffer.getWidth(), buffer.getHeight(), 1f);
	}

	public void drawRegion(float x, float y, float w, float h, float opacity) {
		// The negative height flips the texture vertically, since the render target's rows are
		// stored upside down.
		HudRenderer.drawTexture(buffer.getColorTexture(), x, y + h, w, -h, opacity);
	}

	/**
	 * Ends drawing into the buffer and restores the camera projection, so it has to follow
	 * render().
	 */
	public void beginBuffer() {
		GameCore.getBatch().flush();
		buffer.end();
		GameCore.getBatch().setProjection(GameCore.getCamera().projection);
	}

	public int getBufferHeight() {
		return buffer.getHeight();
	}

	public int getBufferWidth() {
		return buffer.getWidth();
	}
}
