/*
 * Multiplies two expressions at evaluation time; of returns the shared ZERO instead of a node when
 * either side is that instance.
 */
package expression;

public class ProductExpression extends Expression {
	private final Expression left, right;
	
	private ProductExpression(Expression left, Expression right) {
		this.left = left;
		this.right = right;
	}
	
	public static Expression of(Expression left, Expression right) {
		// This is an identity check, so other zero-valued operands still build a node.
		return (left == Expression.ZERO || right == Expression.ZERO) ? Expression.ZERO : new ProductExpression(left, right);
	}

	@Override
	public float evaluate() {
		return left.evaluate() * right.evaluate();
	}
}
