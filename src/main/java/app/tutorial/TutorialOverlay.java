package app.tutorial;

import app.binding.IntValue;
import app.screen3.Screen;

@IntValue(100)
public class TutorialOverlay extends Screen {
	@Override
	protected void onDraw() {
		TutorialProgress.drawTutorialHints();
	}

	// Update tutorial progression based on UI state
	@Override
	protected void onUpdate(float dt) {
		TutorialProgress.updateTutorialStage(dt);
	}
}
