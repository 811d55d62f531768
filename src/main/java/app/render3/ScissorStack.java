/*
 * Keeps a static stack of scissor rectangles in window pixels, each clipped to the one below it.
 * The first successful push enables the GL scissor test, and each push or pop applies the new top
 * through HdpiUtils. Popping the last rectangle disables the test, so pushes and pops must pair.
 * The transform helpers map a local rectangle to window pixels through a matrix and a camera.
 */
package app.render3;

import com.badlogic.gdx.math.Matrix4;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.graphics.Camera;

import com.badlogic.gdx.graphics.glutils.HdpiUtils;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;

import com.badlogic.gdx.utils.Array;

public class ScissorStack
{
    private static Array< Rectangle > stack = new Array< Rectangle >();
    static Vector3 tmpVector = new Vector3();
    static final Rectangle tmpRect = new Rectangle();

    /**
     * Projects the two opposite corners; a mirroring transform gives a negative width or height,
     * which roundRect later flips.
     */
    public static void transformRect(Camera renderer, float x, float y, float width, float height, Matrix4 toTransform, Rectangle rect, Rectangle rect2 )
    {
        tmpVector.set( rect.x, rect.y, 0 );
        tmpVector.mul( toTransform );
        renderer.project( tmpVector, x, y, width, height );
        rect2.x = tmpVector.x;
        rect2.y = tmpVector.y;

        tmpVector.set( rect.x + rect.width, rect.y + rect.height, 0 );
        tmpVector.mul( toTransform );
        renderer.project( tmpVector, x, y, width, height );
        rect2.width = tmpVector.x - rect2.x;
        rect2.height = tmpVector.y - rect2.y;
    }

    public static void transformRectToScreen( Camera renderer, Matrix4 toTransform, Rectangle rect, Rectangle rect2 )
    {
        transformRect( renderer, 0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), toTransform, rect, rect2 );
    }

    /**
     * Rounds, then makes negative sizes positive by moving the origin: x 10 with width -4 becomes
     * x 6 with width 4.
     */
    private static void roundRect( Rectangle rect )
    {
        rect.x = Math.round(rect.x);
        rect.y = Math.round(rect.y);
        rect.width = Math.round(rect.width);
        rect.height = Math.round(rect.height);

        if( rect.width < 0 )
        {
            rect.width = -rect.width;
            rect.x -= rect.width;
        }
        if( rect.height < 0 )
        {
            rect.height = -rect.height;
            rect.y -= rect.height;
        }
    }

    /**
     * Peeks rather than removes, and returns null when the stack is empty.
     */
    public static Rectangle popRect()
    {
        if( stack.size == 0 ) return null;
        return stack.peek();
    }

    public static Rectangle popScissor()
    {
        Rectangle old = stack.pop();
        if( stack.size == 0 )
            Gdx.gl20.glDisable( 3089 ); // GL_SCISSOR_TEST
        else
        {
            Rectangle scissor = stack.peek();
            HdpiUtils.glScissor((int)scissor.x, (int)scissor.y, (int)scissor.width, (int)scissor.height );
        }
        return old;
    }

    /**
     * Clips scissor in place to the top rectangle and pushes that same object. If the result is
     * under one pixel wide or high, it returns false and pushes nothing, so the caller must not
     * pop. Example: with top (0,0,100,100), scissor (80,50,40,10) becomes (80,50,20,10).
     */
    public static boolean pushScissor(Rectangle scissor )
    {
        roundRect( scissor );

        if( stack.size == 0 )
        {
            if( scissor.width < 1 || scissor.height < 1 ) return false;
            Gdx.gl20.glEnable( 3089 ); // GL_SCISSOR_TEST
        }
        else
        {
            Rectangle parent = stack.get( stack.size - 1 );

            float minX = Math.max( parent.x, scissor.x);
            float maxX = Math.min( parent.x + parent.width, scissor.x + scissor.width );
            if( maxX - minX < 1 ) return false;

            float minY = Math.max( parent.y, scissor.y );
            float maxY = Math.min( parent.y + parent.height, scissor.y + scissor.height );
            if( maxY - minY < 1 ) return false;
            scissor.x = minX;
            scissor.width = maxX - minX;
            scissor.y = minY;
            scissor.height = Math.max( 1, maxY - minY );
        }
        stack.add( scissor );
        HdpiUtils.glScissor( (int)scissor.x, (int)scissor.y, (int)scissor.width, (int)scissor.height );
        return true;
    }
}
