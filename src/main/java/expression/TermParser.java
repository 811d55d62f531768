/*
 * Turns a whitespace-separated term such as "h - w * 0.057" into an Expression tree bound to a
 * widget's dimensions. Tokens are numbers, the operators *, + and -, and the names w, h, screenW
 * and screenH; there are no parentheses or unary signs. parse reduces the token list in place,
 * folding every * first and then every + and - from left to right, so a - b - c means (a - b) - c.
 * Any failure is reported as a single RuntimeException naming the term.
 */
package expression;

import app.ui.view.Widget;
import java.util.LinkedList;

public abstract class TermParser {
	private static LinkedList<Object> tokenize(String term, Widget widget) {
		// Operators must be separated by spaces; "w*2" stays one token, fails to parse as a number
		// and is rejected.
		String[] strings = term.split("\\s+");
		LinkedList<Object> tokens = new LinkedList<Object>();
		
		for (String str : strings) {
			switch (str) {
			case "*": case "+": case "-":
				tokens.add(str);
				
				break;
			case "w":
				// w and h insert the widget's own dimension expressions, which are evaluated
				// later, so the result follows whatever those dimensions evaluate to then.
				tokens.add(widget.widthDim);
				
				break;
			case "h":
				tokens.add(widget.heightDim);
				
				break;
			case "screenW":
				tokens.add(Expression.SCREEN_WIDTH);
				
				break;
			case "screenH":
				tokens.add(Expression.SCREEN_HEIGHT);
				
				break;
			default:
				try {
					// Numbers stay as Double so that all-constant parts are folded arithmetically
					// before any node is built.
					tokens.add(Double.parseDouble(str));
				} catch (Exception e) {
					throw new RuntimeException("Token " + str + " is invalid in term " + term);
				}
				
				break;
			}
		}
		
		return tokens;
	}
	
	public static Expression parse(String term, Widget widget) {
		try {
			LinkedList<Object> tokens = tokenize(term, widget);
			
			// Multiplications are resolved first, then additions and subtractions
			for (int i = 1; i < tokens.size(); i++) {
				Object token = tokens.get(i);
				
				if (token.equals("*")) {
					// An operator at the end of the list makes get(i + 1) throw, which the outer
					// catch turns into the parse error.
					Object left = tokens.get(i - 1), right = tokens.get(i + 1);
					
					if (!(left instanceof Double) && !(right instanceof Double)) {
						throw new RuntimeException("Product of two expressions in term " + term);
					}
					
					// Removing from the highest index down keeps i - 1 and i valid while the three
					// tokens are replaced by one result at i - 1.
					tokens.remove(i + 1);
					tokens.remove(i);
					tokens.remove(i - 1);
					
					// A product of two expressions is rejected above and surfaces as the wrapper
					// exception.
					tokens.add(i - 1, left instanceof Double && right instanceof Double ?
							(Double)left * (Double)right :
								left instanceof Double ?
										ScaledExpression.scale((Double)left, (Expression)right) :
											right instanceof Double ?
													ScaledExpression.scale((Double)right, (Expression)left) : null);
					
					// Step back so the next check lands just past the new result; with 2 * 3 * w
					// the list becomes 6 * w and the second * is still seen.
					i--;
				}
			}
			
			for (int i = 1; i < tokens.size(); i++) {
				Object operator = tokens.get(i);
				
				if (operator.equals("+")) {
					Object lhs = tokens.get(i - 1), rhs = tokens.get(i + 1);
					
					tokens.remove(i + 1);
					tokens.remove(i);
					tokens.remove(i - 1);
					
					// Two numbers add directly; a number beside an expression is wrapped in a
					// ConstantExpression so that SumExpression.add can combine the two.
					tokens.add(i - 1, lhs instanceof Double && rhs instanceof Double ?
							(Double)lhs + (Double)rhs :
								lhs instanceof Double ?
										SumExpression.add(new ConstantExpression((Double)lhs),
												(Expression)rhs) :
											rhs instanceof Double ?
													SumExpression.add((Expression)lhs,
															new ConstantExpression((Double)rhs)) :
														SumExpression.add((Expression)lhs, (Expression)rhs));
					
					i--;
				} else if (operator.equals("-")) {
					Object lhs = tokens.get(i - 1), rhs = tokens.get(i + 1);
					
					tokens.remove(i + 1);
					tokens.remove(i);
					tokens.remove(i - 1);
					
					tokens.add(i - 1, lhs instanceof Double && rhs instanceof Double ?
							(Double)lhs - (Double)rhs :
								lhs instanceof Double ?
										DifferenceExpression.subtract(new ConstantExpression((Double)lhs),
												(Expression)rhs) :
											rhs instanceof Double ? DifferenceExpression.subtract((Expression)lhs,
													new ConstantExpression((Double)rhs)) :
														DifferenceExpression.subtract((Expression)lhs, (Expression)rhs));
					
					i--;
				}
			}
			
			// A valid term ends as exactly one token; "w h" has no operator, keeps two tokens and
			// lands here.
			if (tokens.size() != 1) {
				throw new RuntimeException("An error occurred while parsing term " + term);
			} else {
				if (tokens.get(0) instanceof Double) {
					// A term that folds to a plain number returns a new ConstantExpression, never
					// the shared ZERO.
					return new ConstantExpression((Double)tokens.get(0));
				} else {
					return (Expression)tokens.get(0);
				}
			}
		} catch (Exception e) {
			// The cause is printed and then replaced by a generic message naming the term.
			e.printStackTrace();
			throw new RuntimeException("Term " + term + " cannot be parsed");
		}
	}
}
