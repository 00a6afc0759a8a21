/*
 * Tests UIRenderer's touch handling and where UI objects place their edges. The frame helper runs
 * one frame in the screens' order, and the button test uses it to show that a button is reported
 * only when the finger lifts on it. The menu test taps the leaderboards button after SPACE and two
 * frames and checks that no leaderboard request reaches the play-services stub. The last test
 * works out edge positions for corner alignments on a 1080x1920 screen.
 */
package com.lorvetra.touchtoturn.utils.UI;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.lorvetra.touchtoturn.TestGame;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.mockito.Mockito.mock;

class UIRendererTest {

    /** One frame as the screens run it: draw, then pass on the touch, then ask for a release. */
    private static IUIObject frame(UIRenderer renderer, float x, float y, boolean down) {
        // The touch is set before render, so this frame's drawing sees it.
        TestGame.touch(x, y, down);
        renderer.render(1 / 60f);
        // Only a held touch passes a point, so the lift frame relies on the point set while the
        // finger was down.
        if (down)
            renderer.setInputPoint(x, y);
        return renderer.buttonReleased();
    }

    @Test
    void aPressAndReleaseOnAButtonReportsIt() {
        TestGame.clearSave();
        UIRenderer renderer = new UIRenderer(mock(SpriteBatch.class), false);
        UIScreen screen = new UIScreen(1080, 1920);
        // The design screen is half the UIScreen's size, so the test point (270, 480) is the
        // design centre, where the centred 100x100 button sits.
        renderer.setDesignScreen(screen, 540, 960);
        AnimatedImage button = new AnimatedImage(0, 0, 100, 100, IUIObject.HorizontalAlignment.Center,
                IUIObject.VerticalAlignment.Center, screen, new Sprite(), UIAnimatedObject.AnimationType.None, 0);
        // The same image is registered for hit testing, drawing and animation.
        renderer.addButton(button);
        renderer.addRenderObject(button);
        renderer.addAnimatedObject(button);

        // A press alone reports nothing; only the lift frame returns the button.
        assertNull(frame(renderer, 270, 480, true));
        assertSame(button, frame(renderer, 270, 480, false));

        // A finger that slides off the button before it lifts presses nothing.
        frame(renderer, 270, 480, true);
        // Sliding to x 400 moves the last point off the button before the lift.
        frame(renderer, 400, 480, true);
        assertNull(frame(renderer, 400, 480, false));
    }

    @Test
    void theMenuTakesNoPressWhileItsUiSlidesOut() {
        TestGame.clearSave();
        TestGame t = new TestGame(-1);
        t.frames(1);
        Object menu = t.game.getScreen();
        t.press(Input.Keys.SPACE);
        t.frames(2);
        t.tapUi(menu, "uiRenderer", "leaderboardsButton", "uiCamera");
        // The stub records each event it gets, so a missing SHOW_LEADERBOARD shows the tap was
        // ignored.
        assertFalse(t.playServices.contains("SHOW_LEADERBOARD"));
    }

    @Test
    void edgesLieHalfTheSizeFromTheCentreForEdgeAlignments() {
        UIScreen screen = new UIScreen(1080, 1920);
        // Offsets run from the parent's edge to the element's matching edge.
        EmptyUiObject topLeft = new EmptyUiObject(10, 20, 100, 50, IUIObject.HorizontalAlignment.Left,
                IUIObject.VerticalAlignment.Top, screen);
        // Left is 10 and right is 10 + 100 = 110; y grows upward, so the top is 1920 − 20 = 1900
        // and the bottom is 1900 − 50 = 1850.
        assertEquals(10, topLeft.getLeftXPos());
        assertEquals(110, topLeft.getRightXPos());
        assertEquals(1900, topLeft.getTopYPos());
        assertEquals(1850, topLeft.getBottomYPos());

        EmptyUiObject bottomRight = new EmptyUiObject(10, 20, 100, 50, IUIObject.HorizontalAlignment.Right,
                IUIObject.VerticalAlignment.Bottom, screen);
        // Left is 1080 − 10 − 100 = 970 and the bottom is the offset 20, with the top 50 above it
        // at 70.
        assertEquals(970, bottomRight.getLeftXPos());
        assertEquals(1070, bottomRight.getRightXPos());
        assertEquals(70, bottomRight.getTopYPos());
        assertEquals(20, bottomRight.getBottomYPos());
    }
}
