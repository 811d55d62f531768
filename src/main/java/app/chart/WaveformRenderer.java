/*
 * Keeps a fixed-size ring buffer of samples and draws them as a curve across a rectangle, with
 * optional log-frequency spacing and a mirrored baseline. updateBounds must run after samples
 * change: it recomputes every point's x and y and fills the vertex arrays of whichever meshes the
 * constructor created. The fill mesh pairs each point with the baseline, and the stroke mesh pairs
 * two points offset either side of the curve. renderGradient then draws both meshes with
 * GradientShader, using the bounds from the last updateBounds call.
 */
package app.chart;

import java.util.Arrays;

import game.core.GameCore;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.MathUtils;

public class WaveformRenderer {
    private float left;
    private float bottom;
    private float width;
    private float height;

    private int writeIndex = 0;
    private boolean logScale = false;
    private boolean mirrored = false;
    /**
     * Log10 of 20 and 20000, the ends of the log scale.
     */
    private final float minFrequency = MathUtils.log(10, 20);
    private final float maxFrequency = MathUtils.log(10, 20000);

    private final int capacity;
    private final float[] samples;
    private final float[] xPositions;
    private final float[] yPositions;

    /**
     * Each mesh is null unless requested in the constructor; each holds two 2D vertices per
     * sample.
     */
    private Mesh topMesh;
    private float[] topVertices;
    private Mesh bottomMesh;
    private float[] bottomVertices;

    public WaveformRenderer(int capacity, boolean withStroke, boolean withFill) {
        this.capacity = capacity;
        this.samples = new float[capacity];
        this.xPositions = new float[capacity];
        this.yPositions = new float[capacity];
        if (withStroke) {
            this.topMesh = new Mesh(true, capacity * 2, 0, new VertexAttribute(1, 2, "a_position"));
            topVertices = new float[capacity * 2 * 2];
        }
        if (withFill) {
            this.bottomMesh = new Mesh(true, capacity * 2, 0, new VertexAttribute(1, 2, "a_position"));
            bottomVertices = new float[capacity * 2 * 2];
        }
    }

    private float toLogFraction(float frequency) {
        // Values below 20 clamp to 0, including 0 itself since the log of 0 is negative infinity;
        // 200 maps to (2.301 - 1.301) / 3 = 0.333.
        float logValue = Math.max(MathUtils.log(10, frequency), minFrequency);
        return (logValue - minFrequency) / (maxFrequency - minFrequency);
    }

    public void clear() {
        Arrays.fill(samples, 0);
        writeIndex = 0;
    }

    public void dispose() {
        if (topMesh != null) {
            topMesh.dispose();
        }
        if (bottomMesh != null) {
            bottomMesh.dispose();
        }
    }

    public float getSample(int index) {
        // Index 0 is the oldest sample: with capacity 4 and five adds, writeIndex is 1, so
        // getSample(0) reads the second value added. The index must not be negative.
        return samples[(writeIndex + index) % capacity];
    }

    public void addSample(float value) {
        samples[writeIndex] = value;
        writeIndex = (writeIndex + 1) % capacity;
    }

    public void render(Color color) {
        renderGradient(color, color, color, color, color);
    }

    public void renderGradient(Color topAbove, Color topBelow, Color bottomBelow, Color bottomAbove, Color clipColor) {
        // The sprite batch is flushed before switching programs and its own shader is bound again
        // at the end, so batched drawing before and after stays intact.
        GameCore.getBatch().flush();
        ShaderProgram shaderProgram = GradientShader.getInstance().getShaderProgram();
        shaderProgram.bind();
        shaderProgram.setUniformMatrix("u_projTrans", GameCore.getCamera().combined);
        shaderProgram.setUniformf("y_min", bottom);
        shaderProgram.setUniformf("y_max", bottom + height);
        shaderProgram.setUniformf("x_min", left);
        shaderProgram.setUniformf("x_max", left + width);
        if (bottomMesh != null) {
            shaderProgram.setUniformf("u_color_top", bottomBelow);
            shaderProgram.setUniformf("u_color_bottom", bottomAbove);
            shaderProgram.setUniformf("u_color_clipped", clipColor);
            bottomMesh.render(shaderProgram, 5);
        }
        if (topMesh != null) {
            shaderProgram.setUniformf("u_color_top", topAbove);
            // The stroke uses topAbove for both gradient ends, so it is a flat colour inside the
            // bounds and topBelow below them.
            shaderProgram.setUniformf("u_color_bottom", topAbove);
            shaderProgram.setUniformf("u_color_clipped", topBelow);
            topMesh.render(shaderProgram, 5);
        }
        GameCore.getBatch().getShader().bind();
    }

    public void setMirrored(boolean mirrored) {
        this.mirrored = mirrored;
    }

    public void setLogScale(boolean logScale) {
        this.logScale = logScale;
    }

    public void updateBounds(float left, float bottom, float width, float height, float lineWidth) {
        this.left = left;
        this.bottom = bottom;
        this.width = width;
        this.height = height;
        // The baseline is the top of the rectangle, or its middle when mirrored.
        float bottomY = bottom + height * (mirrored ? 0.5f : 1);
        float stepX = width / (capacity - 1);
        for (int i = 0; i < capacity; i++) {
            if (logScale) {
                // Index i maps to i * 22050 / capacity, placed on the log scale between the left
                // and right edges.
                xPositions[i] = toLogFraction(i * 44100f / capacity / 2f) * width + left;
            } else {
                xPositions[i] = i * stepX + left;
            }
            // A sample of 0 sits at bottom + height and a sample of 1 at bottom, so larger values
            // are drawn lower.
            yPositions[i] = height - getSample(i) * height + bottom;

            if (bottomVertices != null) {
                bottomVertices[i * 4] = xPositions[i];
                bottomVertices[i * 4 + 1] = bottomY;
                bottomVertices[i * 4 + 2] = xPositions[i];
                bottomVertices[i * 4 + 3] = yPositions[i];
            }
        }

        if (bottomVertices != null) {
            bottomMesh.setVertices(bottomVertices);
        }

        if (topVertices == null) return;

        // offset each point along the curve's normal to give the line its width
        for (int i = 0; i < capacity; i++) {
            float dx, dy;
            // The end points use one-sided differences and inner points the average of both
            // neighbours.
            if (i == 0) {
                dx = xPositions[i + 1] - xPositions[i];
                dy = yPositions[i + 1] - yPositions[i];
            } else if (i == capacity - 1) {
                dx = xPositions[i] - xPositions[i - 1];
                dy = yPositions[i] - yPositions[i - 1];
            } else {
                dx = (xPositions[i + 1] - xPositions[i - 1]) / 2f;
                dy = (yPositions[i + 1] - yPositions[i - 1]) / 2f;
            }

            float length = (float) Math.sqrt(dx * dx + dy * dy);
            if (length != 0) {
                dx /= length;
                dy /= length;
            }
            // The normalised direction is rotated a quarter turn and scaled to half the line
            // width; a flat segment (dx 1, dy 0) puts the two vertices lineWidth/2 above and below
            // the point.
            float nx = -dy * lineWidth * 0.5f;
            float ny = dx * lineWidth * 0.5f;

            topVertices[i * 4] = xPositions[i] + nx;
            topVertices[i * 4 + 1] = yPositions[i] + ny;
            topVertices[i * 4 + 2] = xPositions[i] - nx;
            topVertices[i * 4 + 3] = yPositions[i] - ny;
        }
        topMesh.setVertices(topVertices);
    }
}
