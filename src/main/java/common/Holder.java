/*
 * Generic class with a type parameter D and no members.
 */
package common;

public class Holder<D> {
}
