/*
 * Base of the float expression trees; the shared constants read HudRenderer's current screen,
 * content and inset fields each time evaluate runs, so a tree built once follows later changes to
 * those fields.
 */
package expression;

import game.core.HudRenderer;

public abstract class Expression {
	/**
	 * A list of special variables.
	 */
	public static final Expression 
	ZERO = new Expression() {
		@Override public float evaluate() {
			return 0f;
		}
	},
	
	CONTENT_WIDTH = new Expression() {
		@Override public float evaluate() {
			return HudRenderer.contentWidth;
		}
	}, CONTENT_HEIGHT = new Expression() {
		@Override public float evaluate() {
			return HudRenderer.contentHeight;
		}
	}, INSET_BOTTOM = new Expression() {
		@Override public float evaluate() {
			return HudRenderer.insetBottom;
		}
	}, INSET_RIGHT = new Expression() {
		@Override public float evaluate() {
			return HudRenderer.insetRight;
		}
	}, INSET_TOP = new Expression() {
		@Override public float evaluate() {
			return HudRenderer.insetTop;
		}
	}, SCREEN_HEIGHT = new Expression() {
		@Override public float evaluate() {
			return HudRenderer.screenHeight;
		}
	}, SCREEN_WIDTH = new Expression() {
		@Override public float evaluate() {
			return HudRenderer.screenWidth;
		}
	}, INSET_LEFT = new Expression() {
		@Override public float evaluate() {
			return HudRenderer.insetLeft;
		}
	};
	
	public Expression() {}
	
	/**
	 * Evaluate and return the value of this expression.
	 * @return the value of this expression
	 */
	public abstract float evaluate();
	
	@Override
	public String toString() {
		// The text is the current evaluated value, not a description of the tree.
		return Float.toString(evaluate());
	}
	
	public void setValue(float value) {
		// ConstantExpression overrides this; on types that do not, setting a value throws.
		throw new RuntimeException("Not implemented for this type");
	}
}
