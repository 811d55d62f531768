/*
 * Gates an expression behind a condition: it yields the wrapped value while the condition holds,
 * and zero otherwise.
 */
package expression;

public class ConditionalExpression extends Expression {
	private final Condition condition;
	private final Expression onTrue;
	
	public ConditionalExpression(Condition condition, Expression onTrue) {
		this.condition = condition;
		this.onTrue = onTrue;
	}
	
	@Override
	public float evaluate() {
		// The condition is checked again on each evaluation.
		if (condition.get())
			return onTrue.evaluate();
		else
			return 0;
	}
	
	public interface Condition {
		public abstract boolean get();
	}
}
