/*
 * Runs the settings screen: six on/off toggles (sound, music, vibration, screen shake, left hand
 * mode and landscape) plus a ship-skin carousel, all laid out on a fixed design canvas and drawn
 * through one UIRenderer. initUIElements builds every widget for the current orientation and
 * registers each one with the renderer as something to draw, a clickable button, an animated
 * object, or a mix of these. It runs from the constructor and again on every resize. Each frame,
 * render reads the static Assets flags to choose which image of each On/Off pair is visible,
 * draws, passes touch points to the renderer, and then acts on at most one released control.
 * Toggles write the new value into Assets and save it through FileUtils, while the carousel keeps
 * its own highlightedShip index and updateShipButtons keeps the skin markers and unlock text in
 * step with it.
 */
package com.lorvetra.touchtoturn.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Align;
import com.lorvetra.touchtoturn.Assets;
import com.lorvetra.touchtoturn.EventHandler;
import com.lorvetra.touchtoturn.components.Event;
import com.lorvetra.touchtoturn.utils.Constants;
import com.lorvetra.touchtoturn.utils.FileUtils;
import com.lorvetra.touchtoturn.utils.ShipSkin;
import com.lorvetra.touchtoturn.utils.UI.AnimatedImage;
import com.lorvetra.touchtoturn.utils.UI.EmptyUiObject;
import com.lorvetra.touchtoturn.utils.UI.IUIObject;
import com.lorvetra.touchtoturn.utils.UI.Image;
import com.lorvetra.touchtoturn.utils.UI.TextRenderObject;
import com.lorvetra.touchtoturn.utils.UI.UIAnimatedObject;
import com.lorvetra.touchtoturn.utils.UI.UIRenderer;
import com.lorvetra.touchtoturn.utils.UI.UIScreen;
import com.lorvetra.touchtoturn.utils.Utils;

/**
 * Keeps every widget as a field so render can compare the control the renderer reports as released
 * against each one with equals.
 */
public class SettingsScreen implements Screen
{

    /**
     * Assigned only in the portrait branch of initUIElements, and render reads it only when
     * PORTRAIT_MODE is true; the landscape path draws assets.backgroundTexture directly.
     */
    private Sprite backgroundSprite;
    /**
     * Its text is replaced by updateShipButtons whenever the highlighted ship changes, so it
     * always describes the skin at highlightedShip.
     */
    private TextRenderObject unlockText;
    private Image ship;
    /**
     * settingsLocked, settingsSelected and settingsNotSelected share the slot at (425, 10) in
     * settingsPanel, and updateShipButtons leaves only one of them visible.
     */
    private Image settingsLocked;
    private Image settingsSelected;
    private AnimatedImage settingsNotSelected;
    private AnimatedImage backButton;
    private AnimatedImage arrowLeftButton, arrowRightButton;
    /**
     * Each setting has an On image and an Off image in the same 53 x 53 slot; render shows one of
     * them, and only the one matching the current value is meant to be registered as a button.
     */
    private AnimatedImage soundOn, soundOff;
    private AnimatedImage musicOn, musicOff;
    private AnimatedImage vibrationOn, vibrationOff;
    private AnimatedImage screenShakeOn, screenShakeOff;
    private AnimatedImage leftHandModeOn, leftHandModeOff;
    private AnimatedImage landScapeModeOn, landScapeModeOff;

    /**
     * When not null, render wraps it in an Event and sends it to eventHandler once the renderer
     * has stopped animating, then sets it back to null so it fires only once.
     */
    private String eventToFire;
    private UIRenderer uiRenderer;
    /**
     * Index into assets.shipSkins of the skin shown in the carousel; it can differ from the
     * selected skin while the user browses, and it resets to Assets.selectedSkinIndex on every
     * rebuild.
     */
    private int highlightedShip = 0;
    private SpriteBatch batch;
    private Assets assets;
    private Camera camera;
    /**
     * Receives the "MAIN_MENU" and "SWITCH_ORIENTATION" events that render raises.
     */
    private EventHandler eventHandler;

    /**
     * The fields must be assigned before initUIElements runs, because it reads assets for sprites
     * and fonts and hands batch to the new UIRenderer.
     */
    public SettingsScreen(
            SpriteBatch batch,
            EventHandler eventHandler,
            Camera camera,
            Assets assets
    )
    {
        this.batch = batch;
        this.assets = assets;
        this.camera = camera;
        this.eventHandler = eventHandler;

        initUIElements();
    }

    /**
     * Builds the whole widget tree. The portrait and landscape branches differ only in the design
     * canvas (1080 x 1920 or 1920 x 1080), the top offset of the toggle rows, the background
     * sprite and the back button's vertical anchor. The carousel part after the branches is
     * shared. A new UIRenderer is created on each call, so nothing registered by an earlier call
     * carries over.
     */
    private void initUIElements() {
        // This one sprite is handed to backButton and later, after being flipped horizontally, to
        // arrowLeftButton; the right arrow gets its own sprite instead.
        final Sprite navigationArrow = new Sprite(assets.navigationArrowRegion);
        float graphicsWidth;
        float graphicsHeight;
        TextRenderObject musicText;
        TextRenderObject handedText;
        TextRenderObject soundText;
        TextRenderObject orientationText;
        TextRenderObject vibrationText;
        TextRenderObject shakeText;
        EmptyUiObject settingsPanel;
        EmptyUiObject carouselPanel;
        // The design canvas is in fixed units; setDesignScreen is given the real screen size so
        // the renderer can map design positions onto it.
        if (Assets.PORTRAIT_MODE) {
            graphicsWidth = 1080;
            graphicsHeight = 1920;
            uiRenderer = new UIRenderer(this.batch, false);
            UIScreen designScreen = new UIScreen(graphicsWidth, graphicsHeight);
            // Portrait reads the size from Gdx.graphics, while the landscape branch reads it from
            // Utils.GetScreenWidth and GetScreenHeight.
            uiRenderer.setDesignScreen(designScreen, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
            // These two sprites are shared by all six On/Off pairs, so every switch looks the
            // same.
            final Sprite optionOnSprite = new Sprite(assets.settingOnButtonRegion);
            final Sprite optionOffSprite = new Sprite(assets.settingOffButtonRegion);

            //Sound
            int yPos = 700;
            // All six rows use the 681 width also used by carouselPanel, so the rows and the
            // carousel line up when centred.
            float width = 681;
            float height = 82;

            // Rows are anchored to the top of the canvas and centred horizontally. Each later row
            // adds 82 + 14 (row height plus gap), so in portrait the tops fall at 700, 796, 892,
            // 988, 1084 and 1180.
            EmptyUiObject soundPanel = new EmptyUiObject(
                    0,
                    yPos,
                    width,
                    height,
                    IUIObject.HorizontalAlignment.Center,
                    IUIObject.VerticalAlignment.Top,
                    designScreen
            );
            // soundOn and soundOff are both children of soundPanel, anchored bottom-right at the
            // same 53 x 53 spot, so whichever is visible sits at the right end of the row.
            soundOn = new AnimatedImage(
                    0,
                    0,
                    53,
                    53,
                    IUIObject.HorizontalAlignment.Right,
                    IUIObject.VerticalAlignment.Bottom,
                    soundPanel,
                    optionOnSprite,
                    UIAnimatedObject.AnimationType.None,
                    0
            );
            soundOff = new AnimatedImage(
                    0,
                    0,
                    53,
                    53,
                    IUIObject.HorizontalAlignment.Right,
                    IUIObject.VerticalAlignment.Bottom,
                    soundPanel,
                    optionOffSprite,
                    UIAnimatedObject.AnimationType.None,
                    0
            );

            String soundSettingsText = "Sound";
            // Measures the label with the shared glyph layout. Its width is read in the very next
            // statement, before the next setText overwrites it, so each label must be measured
            // right before its TextRenderObject is built.
            assets.settingsGlyphLayout.setText(assets.settingsFont, soundSettingsText);
            // Cap height divided by FONT_FACTOR gives the label height in design units; it is
            // computed once and reused for all six labels.
            float fontTextHeight = (assets.settingsFont.getCapHeight() / Constants.FONT_FACTOR);
            // The label is anchored bottom-left in its row, opposite the switch on the right.
            soundText = new TextRenderObject(
                0 ,0,assets.settingsGlyphLayout.width, fontTextHeight,
                            IUIObject.HorizontalAlignment.Left, IUIObject.VerticalAlignment.Bottom,soundPanel,
                            soundSettingsText,assets.settingsFont,
                            Constants.FONT_COLOR_SETTINGS,
                            false,Align.left

            );

            //Music
            height = 82;
            // Second row, one step of 96 below the first: 700 + 96 = 796 in portrait.
            EmptyUiObject musicPanel = new EmptyUiObject(
                    0,
                    yPos + 82 + 14,
                    width,
                    height,
                    IUIObject.HorizontalAlignment.Center,
                    IUIObject.VerticalAlignment.Top,
                    designScreen
            );

            musicOn = new AnimatedImage(
                    0,
                    0,
                    53,
                    53,
                    IUIObject.HorizontalAlignment.Right,
                    IUIObject.VerticalAlignment.Bottom,
                    musicPanel,
                    optionOnSprite,
                    UIAnimatedObject.AnimationType.None,
                    0
            );
            musicOff = new AnimatedImage(
                    0,
                    0,
                    53,
                    53,
                    IUIObject.HorizontalAlignment.Right,
                    IUIObject.VerticalAlignment.Bottom,
                    musicPanel,
                    optionOffSprite,
                    UIAnimatedObject.AnimationType.None,
                    0
            );

            String musicSettingsText  = "Music";
            assets.settingsGlyphLayout.setText(assets.settingsFont, musicSettingsText);
            musicText = new TextRenderObject(
                    0 ,0, assets.settingsGlyphLayout.width, fontTextHeight,
                    IUIObject.HorizontalAlignment.Left, IUIObject.VerticalAlignment.Bottom,musicPanel,
                    musicSettingsText,assets.settingsFont,
                    Constants.FONT_COLOR_SETTINGS,
                    false,Align.left

            );


            //Vibrations
            height = 82;
            // Third row: yPos + 96 * 2, which is 892 in portrait.
            EmptyUiObject vibrationsPanel = new EmptyUiObject(
                    0,
                    yPos + (82 + 14) * 2,
                    width,
                    height,
                    IUIObject.HorizontalAlignment.Center,
                    IUIObject.VerticalAlignment.Top,
                    designScreen
            );

            vibrationOn = new AnimatedImage(
                    0,
                    0,
                    53,
                    53,
                    IUIObject.HorizontalAlignment.Right,
                    IUIObject.VerticalAlignment.Bottom,
                    vibrationsPanel,
                    optionOnSprite,
                    UIAnimatedObject.AnimationType.None,
                    0
            );
            vibrationOff = new AnimatedImage(
                    0,
                    0,
                    53,
                    53,
                    IUIObject.HorizontalAlignment.Right,
                    IUIObject.VerticalAlignment.Bottom,
                    vibrationsPanel,
                    optionOffSprite,
                    UIAnimatedObject.AnimationType.None,
                    0
            );

            String vibrationsSettingsText = "Vibration";
            assets.settingsGlyphLayout.setText(assets.settingsFont, vibrationsSettingsText);
            vibrationText = new TextRenderObject(
                    0 ,0, assets.settingsGlyphLayout.width, fontTextHeight,
                    IUIObject.HorizontalAlignment.Left, IUIObject.VerticalAlignment.Bottom,vibrationsPanel,
                    vibrationsSettingsText,assets.settingsFont,
                    Constants.FONT_COLOR_SETTINGS,
                    false,Align.left

            );


            //Screenshake
            height = 82;
            // Fourth row: yPos + 96 * 3, which is 988 in portrait.
            EmptyUiObject screenShakePanel = new EmptyUiObject(
                    0,
                    yPos + (82 + 14) * 3,
                    width,
                    height,
                    IUIObject.HorizontalAlignment.Center,
                    IUIObject.VerticalAlignment.Top,
                    designScreen
            );

            screenShakeOn = new AnimatedImage(
                    0,
                    0,
                    53,
                    53,
                    IUIObject.HorizontalAlignment.Right,
                    IUIObject.VerticalAlignment.Bottom,
                    screenShakePanel,
                    optionOnSprite,
                    UIAnimatedObject.AnimationType.None,
                    0
            );

            screenShakeOff = new AnimatedImage(
                    0,
                    0,
                    53,
                    53,
                    IUIObject.HorizontalAlignment.Right,
                    IUIObject.VerticalAlignment.Bottom,
                    screenShakePanel,
                    optionOffSprite,
                    UIAnimatedObject.AnimationType.None,
                    0
            );

            String screenShakeText = "Screen shake";
            assets.settingsGlyphLayout.setText(assets.settingsFont, screenShakeText);
            shakeText = new TextRenderObject(
                    0 ,0, assets.settingsGlyphLayout.width, fontTextHeight,
                    IUIObject.HorizontalAlignment.Left, IUIObject.VerticalAlignment.Bottom,screenShakePanel,
                    screenShakeText,assets.settingsFont,
                    Constants.FONT_COLOR_SETTINGS,
                    false,Align.left

            );




            //Left-handed
            height = 82;
            // Fifth row: yPos + 96 * 4, which is 1084 in portrait.
            EmptyUiObject leftHandedPanel = new EmptyUiObject(
                    0,
                    yPos + (82 + 14) * 4,
                    width,
                    height,
                    IUIObject.HorizontalAlignment.Center,
                    IUIObject.VerticalAlignment.Top,
                    designScreen
            );

            leftHandModeOn = new AnimatedImage(
                    0,
                    0,
                    53,
                    53,
                    IUIObject.HorizontalAlignment.Right,
                    IUIObject.VerticalAlignment.Bottom,
                    leftHandedPanel,
                    optionOnSprite,
                    UIAnimatedObject.AnimationType.None,
                    0
            );
            leftHandModeOff = new AnimatedImage(
                    0,
                    0,
                    53,
                    53,
                    IUIObject.HorizontalAlignment.Right,
                    IUIObject.VerticalAlignment.Bottom,
                    leftHandedPanel,
                    optionOffSprite,
                    UIAnimatedObject.AnimationType.None,
                    0
            );

            String leftHandedText = "Left hand mode";
            assets.settingsGlyphLayout.setText(assets.settingsFont, leftHandedText);
            handedText = new TextRenderObject(
                    0 ,0, assets.settingsGlyphLayout.width, fontTextHeight,
                    IUIObject.HorizontalAlignment.Left, IUIObject.VerticalAlignment.Bottom,leftHandedPanel,
                    leftHandedText,assets.settingsFont,
                    Constants.FONT_COLOR_SETTINGS,
                    false,Align.left

            );


            //Orientation
            height = 82;
            // Sixth row: yPos + 96 * 5, which is 1180 in portrait; this switch shows whether
            // landscape is in use.
            EmptyUiObject orientationPanel = new EmptyUiObject(
                    0,
                    yPos + (82 + 14) * 5,
                    width,
                    height,
                    IUIObject.HorizontalAlignment.Center,
                    IUIObject.VerticalAlignment.Top,
                    designScreen
            );

            landScapeModeOn = new AnimatedImage(
                    0,
                    0,
                    53,
                    53,
                    IUIObject.HorizontalAlignment.Right,
                    IUIObject.VerticalAlignment.Bottom,
                    orientationPanel,
                    optionOnSprite,
                    UIAnimatedObject.AnimationType.None,
                    0
            );
            landScapeModeOff = new AnimatedImage(
                    0,
                    0,
                    53,
                    53,
                    IUIObject.HorizontalAlignment.Right,
                    IUIObject.VerticalAlignment.Bottom,
                    orientationPanel,
                    optionOffSprite,
                    UIAnimatedObject.AnimationType.None,
                    0
            );

            String orientationDescription = "Landscape";
            assets.settingsGlyphLayout.setText(assets.settingsFont, orientationDescription);
            orientationText = new TextRenderObject(
                    0 ,0, assets.settingsGlyphLayout.width, fontTextHeight,
                    IUIObject.HorizontalAlignment.Left, IUIObject.VerticalAlignment.Bottom,orientationPanel,
                    orientationDescription,assets.settingsFont,
                    Constants.FONT_COLOR_SETTINGS,
                    false,Align.left

            );




            //Ships
            carouselPanel = new EmptyUiObject(
                    0,
                    60,
                    681,
                    496,
                    IUIObject.HorizontalAlignment.Center,
                    IUIObject.VerticalAlignment.Bottom,
                    designScreen
            );
            // The inner carousel area sits 45 units below the top of carouselPanel and is 353
            // high. The arrows, the ship and the three markers are all placed relative to it, so
            // moving it moves the whole carousel.
            settingsPanel = new EmptyUiObject(
                    0,
                    45,
                    681,
                    353,
                    IUIObject.HorizontalAlignment.Center,
                    IUIObject.VerticalAlignment.Top,
                    carouselPanel
            );
            // In portrait the back button anchors to the bottom left, and in landscape to the top
            // left.
            backButton = new AnimatedImage(
                    -26,
                    14,
                    200,
                    150,
                    IUIObject.HorizontalAlignment.Left,
                    IUIObject.VerticalAlignment.Bottom,
                    designScreen,
                    navigationArrow,
                    UIAnimatedObject.AnimationType.Wobbly,
                    0,
                    true
            );
            // Only portrait needs a Sprite, because render draws it rotated 90 degrees, which this
            // draw overload supports.
            backgroundSprite = new Sprite(assets.backgroundTexture);
        }
        else
        {
            // Landscape uses the same row layout starting near the top edge: tops at 14, 110, 206,
            // 302, 398 and 494 on the 1080-high canvas.
            uiRenderer = new UIRenderer(this.batch, false);
            graphicsWidth = 1920;
            graphicsHeight = 1080;
            UIScreen designScreen = new UIScreen(graphicsWidth, graphicsHeight);
            // Unlike portrait, the real size here comes from the Utils helpers.
            uiRenderer.setDesignScreen(designScreen, Utils.GetScreenWidth(), Utils.GetScreenHeight());

            final Sprite optionOnSprite = new Sprite(assets.settingOnButtonRegion);
            final Sprite optionOffSprite = new Sprite(assets.settingOffButtonRegion);

            //Sound setting
            int yPos = 14;
            float width = 681;
            float height = 82;
            EmptyUiObject soundPanel = new EmptyUiObject(
                    0,
                    yPos,
                    width,
                    height,
                    IUIObject.HorizontalAlignment.Center,
                    IUIObject.VerticalAlignment.Top,
                    designScreen
            );
            soundOn = new AnimatedImage(
                    0,
                    0,
                    53,
                    53,
                    IUIObject.HorizontalAlignment.Right,
                    IUIObject.VerticalAlignment.Bottom,
                    soundPanel,
                    optionOnSprite,
                    UIAnimatedObject.AnimationType.None,
                    0
            );
            soundOff = new AnimatedImage(
                    0,
                    0,
                    53,
                    53,
                    IUIObject.HorizontalAlignment.Right,
                    IUIObject.VerticalAlignment.Bottom,
                    soundPanel,
                    optionOffSprite,
                    UIAnimatedObject.AnimationType.None,
                    0
            );

            String soundSettingsText = "Sound";
            assets.settingsGlyphLayout.setText(assets.settingsFont, soundSettingsText);

            float fontTextHeight = (assets.settingsFont.getCapHeight() / Constants.FONT_FACTOR);
            soundText = new TextRenderObject(
                    0 ,0,assets.settingsGlyphLayout.width, fontTextHeight,
                    IUIObject.HorizontalAlignment.Left, IUIObject.VerticalAlignment.Bottom,soundPanel,
                    soundSettingsText,assets.settingsFont,
                    Constants.FONT_COLOR_SETTINGS,
                    false,Align.left

            );

            //Music setting
            height = 82;
            EmptyUiObject musicPanel = new EmptyUiObject(
                    0,
                    yPos + 82 + 14,
                    width,
                    height,
                    IUIObject.HorizontalAlignment.Center,
                    IUIObject.VerticalAlignment.Top,
                    designScreen
            );

            musicOn = new AnimatedImage(
                    0,
                    0,
                    53,
                    53,
                    IUIObject.HorizontalAlignment.Right,
                    IUIObject.VerticalAlignment.Bottom,
                    musicPanel,
                    optionOnSprite,
                    UIAnimatedObject.AnimationType.None,
                    0
            );
            musicOff = new AnimatedImage(
                    0,
                    0,
                    53,
                    53,
                    IUIObject.HorizontalAlignment.Right,
                    IUIObject.VerticalAlignment.Bottom,
                    musicPanel,
                    optionOffSprite,
                    UIAnimatedObject.AnimationType.None,
                    0
            );

            String musicSettingsText  = "Music";
            assets.settingsGlyphLayout.setText(assets.settingsFont, musicSettingsText);
            musicText = new TextRenderObject(
                    0 ,0, assets.settingsGlyphLayout.width, fontTextHeight,
                    IUIObject.HorizontalAlignment.Left, IUIObject.VerticalAlignment.Bottom,musicPanel,
                    musicSettingsText,assets.settingsFont,
                    Constants.FONT_COLOR_SETTINGS,
                    false,Align.left

            );

            //Vibrations setting
            height = 82;
            EmptyUiObject vibrationsPanel = new EmptyUiObject(
                    0,
                    yPos + (82 + 14) * 2,
                    width,
                    height,
                    IUIObject.HorizontalAlignment.Center,
                    IUIObject.VerticalAlignment.Top,
                    designScreen
            );

            vibrationOn = new AnimatedImage(
                    0,
                    0,
                    53,
                    53,
                    IUIObject.HorizontalAlignment.Right,
                    IUIObject.VerticalAlignment.Bottom,
                    vibrationsPanel,
                    optionOnSprite,
                    UIAnimatedObject.AnimationType.None,
                    0
            );
            vibrationOff = new AnimatedImage(
                    0,
                    0,
                    53,
                    53,
                    IUIObject.HorizontalAlignment.Right,
                    IUIObject.VerticalAlignment.Bottom,
                    vibrationsPanel,
                    optionOffSprite,
                    UIAnimatedObject.AnimationType.None,
                    0
            );

            String vibrationsSettingsText = "Vibration";
            assets.settingsGlyphLayout.setText(assets.settingsFont, vibrationsSettingsText);
            vibrationText = new TextRenderObject(
                    0 ,0, assets.settingsGlyphLayout.width, fontTextHeight,
                    IUIObject.HorizontalAlignment.Left, IUIObject.VerticalAlignment.Bottom,vibrationsPanel,
                    vibrationsSettingsText,assets.settingsFont,
                    Constants.FONT_COLOR_SETTINGS,
                    false,Align.left

            );

            //ScreenShake Setting
            height = 82;
            EmptyUiObject screenShakePanel = new EmptyUiObject(
                    0,
                    yPos + (82 + 14) * 3,
                    width,
                    height,
                    IUIObject.HorizontalAlignment.Center,
                    IUIObject.VerticalAlignment.Top,
                    designScreen
            );

            screenShakeOn = new AnimatedImage(
                    0,
                    0,
                    53,
                    53,
                    IUIObject.HorizontalAlignment.Right,
                    IUIObject.VerticalAlignment.Bottom,
                    screenShakePanel,
                    optionOnSprite,
                    UIAnimatedObject.AnimationType.None,
                    0
            );
            screenShakeOff = new AnimatedImage(
                    0,
                    0,
                    53,
                    53,
                    IUIObject.HorizontalAlignment.Right,
                    IUIObject.VerticalAlignment.Bottom,
                    screenShakePanel,
                    optionOffSprite,
                    UIAnimatedObject.AnimationType.None,
                    0
            );

            String screenShakeText = "Screen shake";
            assets.settingsGlyphLayout.setText(assets.settingsFont, screenShakeText);
            shakeText = new TextRenderObject(
                    0 ,0, assets.settingsGlyphLayout.width, fontTextHeight,
                    IUIObject.HorizontalAlignment.Left, IUIObject.VerticalAlignment.Bottom,screenShakePanel,
                    screenShakeText,assets.settingsFont,
                    Constants.FONT_COLOR_SETTINGS,
                    false,Align.left

            );



            //Left handed mode
            height = 82;
            EmptyUiObject leftHandedPanel = new EmptyUiObject(
                    0,
                    yPos + (82 + 14) * 4,
                    width,
                    height,
                    IUIObject.HorizontalAlignment.Center,
                    IUIObject.VerticalAlignment.Top,
                    designScreen
            );

            leftHandModeOn = new AnimatedImage(
                    0,
                    0,
                    53,
                    53,
                    IUIObject.HorizontalAlignment.Right,
                    IUIObject.VerticalAlignment.Bottom,
                    leftHandedPanel,
                    optionOnSprite,
                    UIAnimatedObject.AnimationType.None,
                    0
            );
            leftHandModeOff = new AnimatedImage(
                    0,
                    0,
                    53,
                    53,
                    IUIObject.HorizontalAlignment.Right,
                    IUIObject.VerticalAlignment.Bottom,
                    leftHandedPanel,
                    optionOffSprite,
                    UIAnimatedObject.AnimationType.None,
                    0
            );

            String leftHandedText = "Left hand mode";
            assets.settingsGlyphLayout.setText(assets.settingsFont, leftHandedText);
            handedText = new TextRenderObject(
                    0 ,0, assets.settingsGlyphLayout.width, fontTextHeight,
                    IUIObject.HorizontalAlignment.Left, IUIObject.VerticalAlignment.Bottom,leftHandedPanel,
                    leftHandedText,assets.settingsFont,
                    Constants.FONT_COLOR_SETTINGS,
                    false,Align.left

            );


            //Orientation
            height = 82;
            EmptyUiObject orientationPanel = new EmptyUiObject(
                    0,
                    yPos + (82 + 14) * 5,
                    width,
                    height,
                    IUIObject.HorizontalAlignment.Center,
                    IUIObject.VerticalAlignment.Top,
                    designScreen
            );

            landScapeModeOn = new AnimatedImage(
                    0,
                    0,
                    53,
                    53,
                    IUIObject.HorizontalAlignment.Right,
                    IUIObject.VerticalAlignment.Bottom,
                    orientationPanel,
                    optionOnSprite,
                    UIAnimatedObject.AnimationType.None,
                    0
            );
            landScapeModeOff = new AnimatedImage(
                    0,
                    0,
                    53,
                    53,
                    IUIObject.HorizontalAlignment.Right,
                    IUIObject.VerticalAlignment.Bottom,
                    orientationPanel,
                    optionOffSprite,
                    UIAnimatedObject.AnimationType.None,
                    0
            );

            String orientationDescription = "Landscape";
            assets.settingsGlyphLayout.setText(assets.settingsFont, orientationDescription);
            orientationText = new TextRenderObject(
                    0 ,0, assets.settingsGlyphLayout.width, fontTextHeight,
                    IUIObject.HorizontalAlignment.Left, IUIObject.VerticalAlignment.Bottom,orientationPanel,
                    orientationDescription,assets.settingsFont,
                    Constants.FONT_COLOR_SETTINGS,
                    false,Align.left

            );


            //Ships carousel
            carouselPanel = new EmptyUiObject(
                    0,
                    60,
                    681,
                    496,
                    IUIObject.HorizontalAlignment.Center,
                    IUIObject.VerticalAlignment.Bottom,
                    designScreen
            );
            settingsPanel = new EmptyUiObject(
                    0,
                    45,
                    681,
                    353,
                    IUIObject.HorizontalAlignment.Center,
                    IUIObject.VerticalAlignment.Top,
                    carouselPanel
            );
            backButton = new AnimatedImage(
                    -26,
                    14,
                    200,
                    150,
                    IUIObject.HorizontalAlignment.Left,
                    IUIObject.VerticalAlignment.Top,
                    designScreen,
                    navigationArrow,
                    UIAnimatedObject.AnimationType.Wobbly,
                    0,
                    true
            );
        }

        //Ships carousel

        navigationArrow.flip(true,false);
        // Uses the horizontally flipped arrow sprite. The negative x offset of -76 pushes the
        // 200-wide button partly past the left edge of settingsPanel.
        arrowLeftButton = new AnimatedImage(
                -76,
                0,
                200,
                150,
                IUIObject.HorizontalAlignment.Left,
                IUIObject.VerticalAlignment.Center,
                settingsPanel,
                navigationArrow,
                UIAnimatedObject.AnimationType.None,
                0
        );

        // A second sprite from the same region, left unflipped, so the right arrow points the
        // other way from the left one.
        final Sprite navigationArrow2 = new Sprite(assets.navigationArrowRegion);

        // Anchored Right with the same -76 offset, so it mirrors the left arrow about the centre
        // of settingsPanel.
        arrowRightButton = new AnimatedImage(
                -76,
                0,
                200,
                150,
                IUIObject.HorizontalAlignment.Right,
                IUIObject.VerticalAlignment.Center,
                settingsPanel,
                navigationArrow2,
                UIAnimatedObject.AnimationType.None,
                0
        );
        // On the first build highlightedShip is still 0, and after a resize it keeps the last
        // browsed index. Either way this sprite is temporary and is replaced below once the index
        // is reset to the selected skin. shipSkins must hold at least one entry for this get to
        // succeed.
        ShipSkin shipSkin = assets.shipSkins.get(highlightedShip);
        // Each skin is its settings region tinted with the skin's colour, so two skins can share a
        // region and differ only by tint.
        Sprite shipSprite = new Sprite(shipSkin.settingsRegion);
        shipSprite.setColor(shipSkin.color);

        // The 293 x 293 ship image is centred in settingsPanel. It is also registered as a button
        // further down, so tapping the ship selects the highlighted skin.
        ship = new Image(0, 0, 293, 293,
                IUIObject.HorizontalAlignment.Center,
                IUIObject.VerticalAlignment.Center, settingsPanel,shipSprite);

        final Sprite settingsSelectedSprite = new Sprite(assets.settingSelectedRegion);

        // Shown when the highlighted skin is already the selected one; it is only drawn, never
        // clickable.
        settingsSelected = new Image(
                425,
                10,
                106,
                106,
                IUIObject.HorizontalAlignment.Left,
                IUIObject.VerticalAlignment.Bottom,
                settingsPanel,
                settingsSelectedSprite
        );

        final Sprite settingsNotSelectedSprite = new Sprite(assets.settingNotSelectedRegion);

        // An AnimatedImage, unlike the other two markers, because it is the one the user taps to
        // select an unlocked skin. It is added as a button only in that case.
        settingsNotSelected = new AnimatedImage(
                425,
                10,
                106,
                106,
                IUIObject.HorizontalAlignment.Left,
                IUIObject.VerticalAlignment.Bottom,
                settingsPanel,
                settingsNotSelectedSprite,
                UIAnimatedObject.AnimationType.None,0
        );

        final Sprite lockedSprite = new Sprite(assets.settingLockedRegion);

        // Shown for skins whose unlocked flag is false; it is slightly narrower and taller than
        // the other markers in the same slot.
        settingsLocked = new Image(
                425,
                10,
                83,
                107,
                IUIObject.HorizontalAlignment.Left,
                IUIObject.VerticalAlignment.Bottom,
                settingsPanel,
                lockedSprite
        );

        // All four carousel images are added for drawing first; the locked marker starts hidden
        // until updateShipButtons decides what to show.
        uiRenderer.addRenderObject(ship);
        uiRenderer.addRenderObject(settingsSelected);
        uiRenderer.addRenderObject(settingsNotSelected);
        uiRenderer.addRenderObject(settingsLocked);
        settingsLocked.setIsVisible(false);
        // Each rebuild, from the constructor or from resize, starts the carousel on the currently
        // selected skin and drops any index the user browsed to.
        highlightedShip = Assets.selectedSkinIndex;

        // Sets the first visibility of the selected and not-selected markers; updateShipButtons
        // below then applies the full three-way rule, including the locked case.
        if (highlightedShip == Assets.selectedSkinIndex) {
            settingsNotSelected.setIsVisible(false);
            settingsSelected.setIsVisible(true);
        } else {
            settingsSelected.setIsVisible(false);
            settingsNotSelected.setIsVisible(true);
            uiRenderer.addButton(settingsNotSelected);
        }

        // Holds the unlock message at the bottom of carouselPanel, 45 units up and 143 high.
        EmptyUiObject unlockPanel = new EmptyUiObject(
                0,
                45,
                681,
                143,
                IUIObject.HorizontalAlignment.Center,
                IUIObject.VerticalAlignment.Bottom,
                carouselPanel
        );
        // Initial text comes from assets.getUnlockText for the highlighted index and is centred
        // across the full 681 width.
        unlockText = new TextRenderObject(
                0 ,20,681,0,
                IUIObject.HorizontalAlignment.Center,IUIObject.VerticalAlignment.Bottom,
                unlockPanel, assets.getUnlockText(
                highlightedShip),assets.
                unlockFont,
                Constants.FONT_COLOR_SETTINGS,
                true,Align.center
        );
        // Replaces the temporary ship sprite with the one for the reset index, so the image
        // matches highlightedShip and the markers.
        ShipSkin shipSkinSprite = assets.shipSkins.get(highlightedShip);
        Sprite shipSpriteSprite = new Sprite(shipSkinSprite.settingsRegion);
        shipSpriteSprite.setColor(shipSkinSprite.color);
        ship.setSprite(shipSpriteSprite);

        // Must run after unlockText and all three markers exist, because it sets their visibility
        // and calls setText on unlockText.
        updateShipButtons();

        //Add buttons
        uiRenderer.addButton(ship);
        // Both images of each pair are added for drawing, but only the one matching the current
        // value becomes a button; render then hides the other one. For example, with
        // SOUND_EFFECTS_VOLUME at 0, soundOff is the clickable one.
        uiRenderer.addRenderObject(soundOn);
        if(Assets.SOUND_EFFECTS_VOLUME > 0)
            uiRenderer.addButton(soundOn);
        else
            uiRenderer.addButton(soundOff);

        uiRenderer.addRenderObject(soundOff);
        uiRenderer.addRenderObject(soundText);
        // A music volume above 0 counts as on, the same rule render uses for visibility.
        if(Assets.MUSIC_VOLUME > 0)
            uiRenderer.addButton(musicOn);
        else
            uiRenderer.addButton(musicOff);

        uiRenderer.addRenderObject(musicOff);
        uiRenderer.addRenderObject(musicOn);
        uiRenderer.addRenderObject(musicText);


        if(Assets.VIBRATION_ON)
            uiRenderer.addButton(vibrationOn);
        else
            uiRenderer.addButton(vibrationOff);

        uiRenderer.addRenderObject(vibrationOn);
        uiRenderer.addRenderObject(vibrationOff);
        uiRenderer.addRenderObject(vibrationText);

        if(Assets.SCREENSHAKE_ON)
            uiRenderer.addButton(screenShakeOn);
        else
            uiRenderer.addButton(screenShakeOff);

        uiRenderer.addRenderObject(screenShakeOn);
        uiRenderer.addRenderObject(screenShakeOff);
        uiRenderer.addRenderObject(shakeText);

        if(Assets.LEFT_HAND_MODE)
            uiRenderer.addButton(leftHandModeOn);
        else
            uiRenderer.addButton(leftHandModeOff);

        // This pair is inverted against PORTRAIT_MODE: the On image stands for landscape, so it is
        // the button when PORTRAIT_MODE is false.
        if(!Assets.PORTRAIT_MODE)
            uiRenderer.addButton(landScapeModeOn);
        else
            uiRenderer.addButton(landScapeModeOff);

        uiRenderer.addRenderObject(leftHandModeOn);
        uiRenderer.addRenderObject(leftHandModeOff);
        uiRenderer.addRenderObject(handedText);

        uiRenderer.addRenderObject(landScapeModeOn);
        uiRenderer.addRenderObject(landScapeModeOff);
        uiRenderer.addRenderObject(orientationText);

        // The arrows are drawn, clickable and animated; they are registered in all three roles.
        uiRenderer.addRenderObject(arrowLeftButton);
        uiRenderer.addRenderObject(arrowRightButton);

        uiRenderer.addButton(arrowLeftButton);
        uiRenderer.addButton(arrowRightButton);

        uiRenderer.addAnimatedObject(arrowRightButton);
        uiRenderer.addAnimatedObject(arrowLeftButton);

        // The back button is registered in all three roles like the arrows; the BACK key leads to
        // the same event in render.
        uiRenderer.addButton(backButton);
        uiRenderer.addRenderObject(backButton);
        uiRenderer.addAnimatedObject(backButton);
        uiRenderer.addRenderObject(unlockText);

        // Both images of each pair are registered as animated, so either one animates in the
        // renderer no matter which is currently visible.
        uiRenderer.addAnimatedObject(soundOn);
        uiRenderer.addAnimatedObject(soundOff);

        uiRenderer.addAnimatedObject(musicOn);
        uiRenderer.addAnimatedObject(musicOff);

        uiRenderer.addAnimatedObject(vibrationOn);
        uiRenderer.addAnimatedObject(vibrationOff);

        uiRenderer.addAnimatedObject(screenShakeOn);
        uiRenderer.addAnimatedObject(screenShakeOff);

        uiRenderer.addAnimatedObject(leftHandModeOn);
        uiRenderer.addAnimatedObject(leftHandModeOff);

        uiRenderer.addAnimatedObject(landScapeModeOn);
        uiRenderer.addAnimatedObject(landScapeModeOff);

        // settingsNotSelected is animated together with the toggles, matching its role as the only
        // clickable marker.
        uiRenderer.addAnimatedObject(settingsNotSelected);
    }

    /**
     * Re-applies the marker rule against the current selectedSkinIndex and unlocked flags each
     * time the screen is shown, and refreshes the unlock text.
     */
    @Override
    public void show()
    {
        updateShipButtons();
    }

    /**
     * Each frame, in order: send any pending event, clear and set up the camera, draw the
     * background, sync switch visibility from Assets, draw the UI, pass touches to the renderer,
     * then handle one released control. Because it is an else-if chain, at most one action runs
     * per frame, and the BACK key is checked last, only when no other control was released.
     */
    @Override
    public void render(float delta)
    {
        // Waiting for the renderer to stop animating lets button animations finish before the
        // event leaves this screen.
        if (!uiRenderer.isAnimating() && eventToFire != null)
        {
            eventHandler.handleEvent(new Event(eventToFire));
            eventToFire = null;
        }

        // Clears to opaque white before the background and UI are drawn over it.
        Gdx.gl.glClearColor(1, 1, 1, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // Centring the camera on half the screen size puts world (0, 0) at the lower-left corner,
        // so screen and world coordinates share one scale.
        camera.position.set((Utils.GetScreenWidth()) / 2, (Utils.GetScreenHeight()) / 2, 0);

        this.batch.setProjectionMatrix(camera.combined);

        this.batch.begin();
        // Offsets of -15% of the screen size push the background past the lower-left corner; for
        // example, a width of 1920 gives an xOffset of -288.
        int xOffset = (int)(Utils.GetScreenWidth() * -0.15);
        int yOffset = (int)(Utils.GetScreenHeight() * -0.15);
        // Portrait draws the background sprite rotated 90 degrees about its (0, 0) origin, with x
        // set to half the background width. Landscape draws the texture at the offsets above
        // without rotation.
        if(Assets.PORTRAIT_MODE)
            this.batch.draw( backgroundSprite,(Constants.BACKGROUND_WIDTH / 2), (int)(Gdx.graphics.getWidth() * -0.15), 0,0, Constants.BACKGROUND_WIDTH, Constants.BACKGROUND_HEIGHT, 1,1, 90f);
        else
            this.batch.draw(assets.backgroundTexture, xOffset, yOffset, Constants.BACKGROUND_WIDTH, Constants.BACKGROUND_HEIGHT);

        // Visibility is worked out again every frame from the static flags, so a change made
        // elsewhere shows up on the next frame, and exactly one image of each pair is visible.
        if(Assets.SOUND_EFFECTS_VOLUME > 0)
        {
            soundOff.setIsVisible(false);
            soundOn.setIsVisible(true);
        }
        else
        {
            soundOff.setIsVisible(true);
            soundOn.setIsVisible(false);
        }

        if(Assets.MUSIC_VOLUME > 0)
        {
            musicOff.setIsVisible(false);
            musicOn.setIsVisible(true);
        }
        else
        {
            musicOff.setIsVisible(true);
            musicOn.setIsVisible(false);
        }

        if(Assets.VIBRATION_ON)
        {
            vibrationOff.setIsVisible(false);
            vibrationOn.setIsVisible(true);
        }
        else
        {
            vibrationOff.setIsVisible(true);
            vibrationOn.setIsVisible(false);
        }

        if(Assets.SCREENSHAKE_ON)
        {
            screenShakeOff.setIsVisible(false);
            screenShakeOn.setIsVisible(true);
        }
        else
        {
            screenShakeOff.setIsVisible(true);
            screenShakeOn.setIsVisible(false);
        }

        // Left hand mode follows the same per-frame rule as the other boolean settings.
        if(Assets.LEFT_HAND_MODE)
        {
            leftHandModeOff.setIsVisible(false);
            leftHandModeOn.setIsVisible(true);
        }
        else
        {
            leftHandModeOff.setIsVisible(true);
            leftHandModeOn.setIsVisible(false);
        }

        // Inverted like its button registration: the On image shows while PORTRAIT_MODE is false.
        if(!Assets.PORTRAIT_MODE)
        {
            landScapeModeOff.setIsVisible(false);
            landScapeModeOn.setIsVisible(true);
        }
        else
        {
            landScapeModeOff.setIsVisible(true);
            landScapeModeOn.setIsVisible(false);
        }

        // Drawn inside begin and end because the UIRenderer was built around this same batch.
        uiRenderer.render(delta);

        this.batch.end();

        // Touches are passed on only while nothing is animating. unproject turns the screen point,
        // whose y axis points down, into camera coordinates before the renderer hit-tests it.
        if (Gdx.input.isTouched() && !uiRenderer.isAnimating())
        {
            Vector3 vec = new Vector3(Gdx.input.getX(), Gdx.input.getY(), 0);
            camera.unproject(vec);
            uiRenderer.setInputPoint(vec.x, vec.y);
        }

        // The released control is compared against each widget in turn, so the order of this chain
        // sets priority when a check involves something other than the click, such as the RIGHT
        // key.
        IUIObject clicked = uiRenderer.buttonReleased();

        if (soundOn.equals(clicked))
        {
            // Turning sound off sets the volume to 0 and moves button registration to soundOff, so
            // the next tap lands on the image that render will now show. The new value is then
            // saved.
            Assets.SOUND_EFFECTS_VOLUME = 0.0f;
            uiRenderer.removeButton(soundOn);
            uiRenderer.addButton(soundOff);
            FileUtils.saveSoundVolume(Assets.SOUND_EFFECTS_VOLUME);
        }
        else if (soundOff.equals(clicked))
        {
            // Sound comes back at a fixed 1.0, not at whatever level it had before it was switched
            // off.
            Assets.SOUND_EFFECTS_VOLUME = 1.0f;
            uiRenderer.removeButton(soundOff);
            uiRenderer.addButton(soundOn);
            FileUtils.saveSoundVolume(Assets.SOUND_EFFECTS_VOLUME);
        }
        else if (musicOn.equals(clicked))
        {
            // Music off sets the volume to 0, swaps the registered button and saves the value.
            Assets.MUSIC_VOLUME = 0.0f;
            uiRenderer.removeButton(musicOn);
            uiRenderer.addButton(musicOff);
            FileUtils.saveMusicVolume(Assets.MUSIC_VOLUME);
        }
        else if (musicOff.equals(clicked))
        {
            // Music comes back at a fixed 0.6, not at its earlier level.
            Assets.MUSIC_VOLUME = 0.6f;
            uiRenderer.removeButton(musicOff);
            uiRenderer.addButton(musicOn);
            FileUtils.saveMusicVolume(Assets.MUSIC_VOLUME);
        }
        else if (vibrationOn.equals(clicked))
        {
            // Vibration and screen shake are booleans: each tap flips the flag, swaps the
            // registered button and saves the new value.
            Assets.VIBRATION_ON = false;
            uiRenderer.removeButton(vibrationOn);
            uiRenderer.addButton(vibrationOff);
            FileUtils.saveVibration(Assets.VIBRATION_ON);
        }
        else if (vibrationOff.equals(clicked))
        {
            Assets.VIBRATION_ON = true;
            uiRenderer.removeButton(vibrationOff);
            uiRenderer.addButton(vibrationOn);
            FileUtils.saveVibration(Assets.VIBRATION_ON);
        }
        else if (screenShakeOn.equals(clicked))
        {
            Assets.SCREENSHAKE_ON = false;
            uiRenderer.removeButton(screenShakeOn);
            uiRenderer.addButton(screenShakeOff);
            FileUtils.saveScreenshake(Assets.SCREENSHAKE_ON);
        }
        else if (screenShakeOff.equals(clicked))
        {
            Assets.SCREENSHAKE_ON = true;
            uiRenderer.removeButton(screenShakeOff);
            uiRenderer.addButton(screenShakeOn);
            FileUtils.saveScreenshake(Assets.SCREENSHAKE_ON);
        }
        else if (leftHandModeOn.equals(clicked))
        {
            // Left hand mode follows the same flip, swap and save pattern.
            Assets.LEFT_HAND_MODE = false;
            uiRenderer.removeButton(leftHandModeOn);
            uiRenderer.addButton(leftHandModeOff);
            FileUtils.saveLeftHandMode(Assets.LEFT_HAND_MODE);
        }
        else if (leftHandModeOff.equals(clicked))
        {
            Assets.LEFT_HAND_MODE = true;
            uiRenderer.removeButton(leftHandModeOff);
            uiRenderer.addButton(leftHandModeOn);
            FileUtils.saveLeftHandMode(Assets.LEFT_HAND_MODE);
        }
        else if (landScapeModeOn.equals(clicked))
        {
            // This branch does not change Assets.PORTRAIT_MODE itself. It raises
            // SWITCH_ORIENTATION at once, rather than through eventToFire, and saves false,
            // meaning landscape off.
            uiRenderer.removeButton(landScapeModeOn);
            uiRenderer.addButton(landScapeModeOff);
            eventHandler.handleEvent(new Event("SWITCH_ORIENTATION"));
            FileUtils.saveLandscapeMode(false);
        }
        else if (landScapeModeOff.equals(clicked))
        {
            // Saves true, meaning landscape on, after raising the same SWITCH_ORIENTATION event.
            uiRenderer.removeButton(landScapeModeOff);
            uiRenderer.addButton(landScapeModeOn);
            eventHandler.handleEvent(new Event("SWITCH_ORIENTATION"));
            FileUtils.saveLandscapeMode(true);
        }
        else if (arrowLeftButton.equals(clicked))
        {
            // Adding size before the modulo keeps the result non-negative. With 5 skins, going
            // left from index 0 gives (0 - 1 + 5) % 5 = 4.
            highlightedShip = (highlightedShip - 1 + assets.shipSkins.size()) % assets.shipSkins.size();
            ShipSkin shipSkinClicked = assets.shipSkins.get(highlightedShip);
            Sprite shipSpriteClicked = new Sprite(shipSkinClicked.settingsRegion);
            shipSpriteClicked.setColor(shipSkinClicked.color);
            ship.setSprite(shipSpriteClicked);
            updateShipButtons();
        }
        else if (arrowRightButton.equals(clicked) || Gdx.input.isKeyJustPressed(Input.Keys.RIGHT))
        {
            // Wraps from the last skin to the first; with 5 skins, (4 + 1) % 5 = 0.
            highlightedShip = (highlightedShip + 1) % assets.shipSkins.size();
            ShipSkin shipSkinRightClicked = assets.shipSkins.get(highlightedShip);
            Sprite shipSpriteRightClicked = new Sprite(shipSkinRightClicked.settingsRegion);
            shipSpriteRightClicked.setColor(shipSkinRightClicked.color);
            ship.setSprite(shipSpriteRightClicked);
            updateShipButtons();
        }
        else if(ship.equals(clicked) || settingsNotSelected.equals(clicked))
        {
            // Only unlocked skins can be selected; tapping a locked skin does nothing. On success
            // the selection is written to selectedSkinIndex, saved, and the markers swap so the
            // selected one shows and the not-selected one stops being a button.
            if (assets.shipSkins.get(highlightedShip).unlocked)
            {
                assets.selectedSkinIndex = highlightedShip;
                FileUtils.saveSelectedShip(highlightedShip);
                settingsNotSelected.setIsVisible(false);
                settingsSelected.setIsVisible(true);
                uiRenderer.removeButton(settingsNotSelected);
            }
        }

        else if (Gdx.input.isKeyJustPressed(Input.Keys.BACK) || backButton.equals(clicked))
            eventHandler.handleEvent(new Event("MAIN_MENU"));

    }


    /**
     * Three cases leave exactly one marker visible: the highlighted skin is already selected, it
     * is unlocked but not selected (the not-selected marker becomes a button), or it is locked.
     * The selected case is checked first, so the selected skin never shows the locked marker.
     */
    private void updateShipButtons() {
        if (highlightedShip == assets.selectedSkinIndex) {
            settingsNotSelected.setIsVisible(false);
            uiRenderer.removeButton(settingsNotSelected);
            settingsSelected.setIsVisible(true);
            settingsLocked.setIsVisible(false);

        }
        else if (assets.shipSkins.get(highlightedShip).unlocked) {
            settingsSelected.setIsVisible(false);
            settingsNotSelected.setIsVisible(true);
            uiRenderer.addButton(settingsNotSelected);
            settingsLocked.setIsVisible(false);

        }
        else {
            settingsLocked.setIsVisible(true);
            settingsSelected.setIsVisible(false);
            settingsNotSelected.setIsVisible(false);
        }
        // Runs in every case, so the unlock text always matches highlightedShip after browsing.
        unlockText.setText(assets.getUnlockText(highlightedShip));
    }

    /**
     * Rebuilds the entire UI with a fresh renderer, reading the screen size inside initUIElements
     * rather than from these arguments. As a side effect, the carousel returns to the selected
     * skin.
     */
    @Override
    public void resize(int width, int height) {
        initUIElements();
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void hide() {

    }

    /**
     * The batch, camera and assets all come in through the constructor; nothing here releases
     * them.
     */
    @Override
    public void dispose() {

    }
}
