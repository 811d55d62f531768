/*
 * Supplies an empty create, leaving the other listener callbacks to subclasses.
 */
package app.core;

public abstract class ApplicationAdapter implements ApplicationListener {

	@Override
	public void create() {
	}

}
