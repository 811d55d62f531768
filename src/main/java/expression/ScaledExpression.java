/*
 * Multiplies an operand by a fixed float factor; scale is the only way to build one, so trivial
 * factors and nested scalings are simplified.
 */
package expression;

public class ScaledExpression extends Expression {
	private final float scale;
	private final Expression operand;
	
	private ScaledExpression(double scale, Expression operand) {
		this.scale = (float)scale;
		this.operand = operand;
	}
	
	public static Expression scale(double scale, Expression operand) {
		// Exact comparisons: a factor of 1 returns the operand itself and a factor of 0 returns
		// the shared ZERO.
		if (scale == 1.0) {
			return operand;
		} else if (scale == 0.0) {
			return Expression.ZERO;
		} else if (operand instanceof ScaledExpression) {
			ScaledExpression other = (ScaledExpression)operand;
			// Nested scalings merge, so scale(2, scale(3, x)) gives a single 6*x node.
			return new ScaledExpression(scale * other.scale, other.operand);
		} else {
			return new ScaledExpression(scale, operand);
		}
	}

	@Override
	public float evaluate() {
		return operand.evaluate() * scale;
	}
	
	public Expression getOperand() {
		return operand;
	}
	
	public float getScale() {
		return scale;
	}
}
