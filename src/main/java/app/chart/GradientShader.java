/*
 * Provides one shared GLSL program that fills geometry with a vertical gradient, cut off
 * horizontally. getInstance builds and compiles it on first use and then returns the cached
 * object. Any visitor event delivered to onVisit disposes the program and clears the cache, so the
 * next getInstance call compiles a fresh one.
 */
package app.chart;

import app.visit.Visitor;
import app.ui.view.Widget;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

public class GradientShader extends Widget {
    private static GradientShader instance;
    private final ShaderProgram shader;

    private GradientShader() {
        super();
        accept(Visitor.DISPOSE);

        // Positions are passed through unchanged as varyings, so the fragment bounds are compared
        // in the same units as the vertex input, not in screen pixels.
        String vertexShader = "attribute vec2 a_position;\n" +
                "uniform mat4 u_projTrans;\n" +
                "varying float v_x;" +
                "varying float v_y;" +
                "void main() {\n" +
                "    v_x = a_position.x;\n" +
                "    v_y = a_position.y;\n" +
                "    gl_Position = u_projTrans * vec4(a_position.x, v_y, 0.0, 1.0);\n" +
                "}";

        // Fragments outside x_min to x_max are transparent, those below y_min get the clipped
        // colour, and the rest blend from top to bottom colour by t, e.g. y_min 100, y_max 300 and
        // y 200 give t = 0.5.
        String fragmentShader = "#ifdef GL_ES\n" +
                "precision mediump float;\n" +
                "#endif\n" +
                "varying float v_x;\n" +
                "varying float v_y;\n" +
                "uniform float y_min;\n" +
                "uniform float y_max;\n" +
                "uniform float x_min;\n" +
                "uniform float x_max;\n" +
                "uniform vec4 u_color_top;\n" +
                "uniform vec4 u_color_bottom;\n" +
                "uniform vec4 u_color_clipped;\n" +
                "void main() {\n" +
                "    if (v_x < x_min || v_x > x_max) {\n" +
                "        gl_FragColor = vec4(0.0, 0.0, 0.0, 0.0);\n" +
                "    } else if (v_y < y_min) {\n" +
                "        gl_FragColor = u_color_clipped;\n" +
                "    } else {\n" +
                "        float t = (v_y - y_min) / (y_max - y_min);\n" +
                "        gl_FragColor = mix(u_color_top, u_color_bottom, t);\n" +
                "    }\n" +
                "}";

        shader = new ShaderProgram(vertexShader, fragmentShader);
        // A compile failure is only logged; the instance is still created and returned.
        if (!shader.isCompiled()) {
            Gdx.app.error("Shader", "Compilation failed:\n" + shader.getLog());
        }
    }

    /**
     * Frees the program and drops the cached instance, so the next getInstance builds a new one.
     */
    private void reset() {
        shader.dispose();
        instance = null;
    }

    public static GradientShader getInstance() {
        if (instance == null) {
            instance = new GradientShader();
        }
        return instance;
    }

    /**
     * Any visitor event, not only dispose, frees the program.
     */
    @Override
    public void onVisit(Visitor event) {
        reset();
    }

    public ShaderProgram getShaderProgram() {
        return shader;
    }
}
