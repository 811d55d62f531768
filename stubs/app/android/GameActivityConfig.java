/*
 * Stand-in for libGDX's AndroidApplicationConfiguration (the Android backend cannot run here):
 * the fields AndroidLauncher sets, kept for the desktop window that GameActivity opens.
 */
package app.android;

public class GameActivityConfig {
	public boolean useAccelerometer = true;
	public boolean useCompass = true;
	public boolean useImmersiveMode = false;
	public boolean useWakelock = false;
}
