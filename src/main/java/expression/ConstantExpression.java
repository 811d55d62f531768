/*
 * Holds a single float that evaluate returns; unlike the base class, whose setValue throws, it can
 * be reassigned.
 */
package expression;

public class ConstantExpression extends Expression {
	private float value;
	
	public ConstantExpression(double value) {
		this.value = (float)value;
	}
	
	public ConstantExpression(float value) {
		this.value = value;
	}

	@Override
	public void setValue(float value) {
		this.value = value;
	}
	
	@Override
	public float evaluate() {
		return value;
	}
}
