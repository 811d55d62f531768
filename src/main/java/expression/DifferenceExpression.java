/*
 * Represents left minus right, computed at evaluation time; subtract folds zero operands and
 * scalings of one operand into simpler trees before it falls back to a plain difference node.
 */
package expression;

public class DifferenceExpression extends Expression {
	private final Expression left, right;
	
	private DifferenceExpression(Expression left, Expression right) {
		this.left = left;
		this.right = right;
	}
	
	public static Expression subtract(Expression left, Expression right) {
		if (right == Expression.ZERO)
			return left;
		else if (left == Expression.ZERO) {
			if (right instanceof ScaledExpression) {
				ScaledExpression r = (ScaledExpression)right;
				return ScaledExpression.scale(-r.getScale(), r.getOperand());
			} else if (right instanceof DifferenceExpression) {
				DifferenceExpression r = (DifferenceExpression)right;
				// 0 - (a - b) is rewritten as b - a by swapping the operands.
				return new DifferenceExpression(r.right, r.left);
			}
		}
		
		if (right instanceof ScaledExpression) {
			ScaledExpression r = (ScaledExpression)right;
			// Operands are compared by identity, so only the same expression object is merged; x -
			// 0.25*x becomes 0.75*x.
			if (r.getOperand() == left) {
				return ScaledExpression.scale(1f - r.getScale(), r.getOperand());
			} else if (left instanceof ScaledExpression) {
				ScaledExpression l = (ScaledExpression)left;
				
				if (l.getOperand() == r.getOperand()) {
					return ScaledExpression.scale(l.getScale() - r.getScale(), l.getOperand());
				}
			}
		}
		
		return new DifferenceExpression(left, right);
	}

	@Override
	public float evaluate() {
		return left.evaluate() - right.evaluate();
	}
}
