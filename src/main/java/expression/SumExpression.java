/*
 * Adds two expressions at evaluation time; add skips the ZERO instance and merges two scalings of
 * the same operand object.
 */
package expression;

public class SumExpression extends Expression {
	private final Expression left, right;
	
	private SumExpression(Expression left, Expression right) {
		this.left = left;
		this.right = right;
	}
	
	public static Expression add(Expression left, Expression right) {
		if (left == Expression.ZERO) {
			return right;
		} else if (right == Expression.ZERO) {
			return left;
		} else if (left instanceof ScaledExpression && right instanceof ScaledExpression) {
			ScaledExpression l = (ScaledExpression)left, r = (ScaledExpression)right;
			// For example, 0.5*x + 0.25*x becomes 0.75*x; if the factors sum to 1 or 0, scale
			// returns x or ZERO instead.
			if (l.getOperand() == r.getOperand())
				return ScaledExpression.scale(l.getScale() + r.getScale(), l.getOperand());
		}
		
		return new SumExpression(left, right);
	}
	
	@Override
	public float evaluate() {
		return left.evaluate() + right.evaluate();
	}
}
