/*
 * Runs TouchToTurn one frame at a time on the test thread. libGDX's headless files, preferences
 * and audio are real; graphics, input, net and the app are Mockito mocks wired to static fields.
 * Tests drive input by setting those fields through press, hold, touch and tap, and each call to
 * frames renders once and then clears the one-frame flags. The TestGame constructor picks a
 * portrait or landscape window from the saved preference and builds the game with a listener that
 * records every play-service event. get reads private fields by reflection, so tests can inspect
 * screens, systems and renderers.
 */
package com.lorvetra.touchtoturn;

import com.artemis.Entity;
import com.artemis.World;
import com.artemis.managers.TagManager;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.headless.HeadlessFileHandle;
import com.badlogic.gdx.backends.headless.HeadlessFiles;
import com.badlogic.gdx.backends.headless.HeadlessPreferences;
import com.badlogic.gdx.backends.headless.mock.audio.MockAudio;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.lorvetra.touchtoturn.components.Event;
import com.lorvetra.touchtoturn.utils.UI.IUIObject;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.IntBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.RETURNS_DEFAULTS;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

/**
 * Runs TouchToTurn frame by frame on the test thread: libGDX's headless files, preferences and
 * audio, with GL, graphics and input mocked. Frames last 1/60 s.
 */
public class TestGame {

    /**
     * One preferences store in a temporary directory, returned by the mocked app for any name, so
     * every game and every test in the JVM shares it.
     */
    public static final Preferences prefs;
    private static int width, height;
    private static final Set<Integer> keysDown = new HashSet<Integer>();
    /**
     * The key that counts as just pressed for the next frame, or -1 for none.
     */
    private static int keyJustPressed = -1;
    private static boolean touched, justTouched;
    private static int touchX, touchY;

    static {
        // The Gdx globals are set once per class load, before any game exists, so every TestGame
        // shares the same mocks and input state.
        GdxNativesLoader.load();
        try {
            File dir = Files.createTempDirectory("touchtoturn").toFile();
            prefs = new HeadlessPreferences(new HeadlessFileHandle(new File(dir, "prefs"), com.badlogic.gdx.Files.FileType.Absolute));
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
        Application app = mock(Application.class);
        when(app.getType()).thenReturn(Application.ApplicationType.HeadlessDesktop);
        when(app.getPreferences(org.mockito.ArgumentMatchers.anyString())).thenReturn(prefs);
        Gdx.app = app;
        Gdx.files = new HeadlessFiles();
        Gdx.audio = new MockAudio();
        Gdx.gl = Gdx.gl20 = mockGL();

        Graphics graphics = mock(Graphics.class);
        when(graphics.getWidth()).thenAnswer(i -> width);
        when(graphics.getHeight()).thenAnswer(i -> height);
        when(graphics.getBackBufferWidth()).thenAnswer(i -> width);
        when(graphics.getBackBufferHeight()).thenAnswer(i -> height);
        // Every frame reports a fixed 1/60 s delta, so frame counts translate directly into game
        // time.
        when(graphics.getDeltaTime()).thenReturn(1 / 60f);
        // Changing the window mode only stores the new size, which getWidth and getHeight then
        // report; no resize reaches the game.
        when(graphics.setWindowedMode(anyInt(), anyInt())).thenAnswer(i -> {
            width = i.getArgument(0);
            height = i.getArgument(1);
            return true;
        });
        Gdx.graphics = graphics;

        Input input = mock(Input.class);
        // The input mock answers from the static fields, so a change made between frames is seen
        // on the next render.
        when(input.isKeyPressed(anyInt())).thenAnswer(i -> keysDown.contains((Integer) i.getArgument(0)));
        when(input.isKeyJustPressed(anyInt())).thenAnswer(i -> (Integer) i.getArgument(0) == keyJustPressed);
        when(input.isTouched()).thenAnswer(i -> touched);
        when(input.justTouched()).thenAnswer(i -> justTouched);
        when(input.getX()).thenAnswer(i -> touchX);
        when(input.getY()).thenAnswer(i -> touchY);
        Gdx.input = input;
        Gdx.net = mock(Net.class);
    }

    /** Shaders compile, programs link and frame buffers are complete; every other call does nothing. */
    private static GL20 mockGL() {
        // Returning 1 from create gives a nonzero handle, and writing 1 into slot 0 of the output
        // buffer reports a successful compile or link; any other call gets Mockito's default
        // answer, such as 0, false or null.
        return mock(GL20.class, invocation -> {
            switch (invocation.getMethod().getName()) {
                case "glCreateShader":
                case "glCreateProgram":
                    return 1;
                case "glCheckFramebufferStatus":
                    return GL20.GL_FRAMEBUFFER_COMPLETE;
                case "glGetShaderiv":
                case "glGetProgramiv":
                    int name = invocation.getArgument(1);
                    if (name == GL20.GL_COMPILE_STATUS || name == GL20.GL_LINK_STATUS)
                        ((IntBuffer) invocation.getArgument(2)).put(0, 1);
                    return null;
                default:
                    return RETURNS_DEFAULTS.answer(invocation);
            }
        });
    }

    /** The events the game handed on to the play services. */
    public final List<String> playServices = new ArrayList<String>();
    /**
     * Holds the values of each event at the same index as its message in playServices.
     */
    public final List<Object[]> playServiceValues = new ArrayList<Object[]>();
    public final TouchToTurn game;

    /** Starts the game on a fresh save, or on what the test saved before, in a portrait window. */
    public TestGame(int testScenario) {
        // The size is static, so each new TestGame resets it and does not inherit a window left by
        // an earlier test.
        width = 540;
        height = 960;
        if (prefs.getBoolean("LANDSCAPE_MODE", false)) {
            width = 960;
            height = 540;
        }
        // Keys and touches still held from a previous game are dropped before the new one starts.
        release();
        // The listener adds each event's message and values in the order the game hands them on.
        game = new TouchToTurn(event -> {
            playServices.add(event.getMessage());
            playServiceValues.add(event.getValues());
        }, testScenario);
        game.create();
        // resize is called by hand because the mocked graphics never reports a size to the game.
        game.resize(width, height);
    }

    /** From the menu, SPACE, the menu sliding out and Ready/GO: the ship flies. */
    public static TestGame playing(int testScenario) {
        TestGame t = new TestGame(testScenario);
        t.frames(1);
        t.press(Input.Keys.SPACE);
        // One frame shows the menu, SPACE starts the round, and 125 frames, a little over two
        // seconds, pass before the test takes over.
        t.frames(125);
        return t;
    }

    public static void clearSave() {
        prefs.clear();
        prefs.flush();
    }

    public void frames(int n) {
        for (int i = 0; i < n; i++) {
            game.render();
            // The just-pressed and just-touched flags are cleared after each render, so each one
            // holds for exactly one frame.
            justTouched = false;
            keyJustPressed = -1;
        }
    }

    /** One frame on which the key goes down, then it is let go. */
    public void press(int key) {
        keyJustPressed = key;
        keysDown.add(key);
        frames(1);
        // Only the key taken out of keysDown is released; other keys still held stay down.
        keysDown.remove(key);
    }

    public void hold(int key, int n) {
        keysDown.add(key);
        frames(n);
        keysDown.remove(key);
    }

    private static void release() {
        keysDown.clear();
        touched = false;
        keyJustPressed = -1;
    }

    /** Puts a finger down at (x, y) in screen pixels from the top left, or lifts it. */
    public static void touch(float x, float y, boolean down) {
        touchX = (int) x;
        touchY = (int) y;
        // justTouched is set only when the finger goes from up to down; a second down call while
        // it is already down leaves it false.
        justTouched = down && !touched;
        touched = down;
    }

    /** A touch held for a frame, then let go. */
    public void tap(float x, float y) {
        touch(x, y, true);
        frames(1);
        touch(x, y, false);
        frames(1);
    }

    /** Taps the centre of a UI object laid out by the renderer of a screen, seen through camera. */
    public void tapUi(Object screen, String renderer, String object, String camera) {
        IUIObject o = get(screen, object);
        Object r = get(screen, renderer);
        // Multiplies the object's design position by the renderer's xFactor and yFactor, projects
        // that point through the camera, and flips y, since the projected y grows upward while
        // input y grows downward. For example, with a height of 960 a projected y of 100 becomes a
        // touch at y 860.
        Vector3 v = new Vector3(o.getXPos() * (float) get(r, "xFactor"), o.getYPos() * (float) get(r, "yFactor"), 0);
        ((Camera) get(game, camera)).project(v);
        tap(v.x, height - v.y);
    }

    public World world() {
        return get(get(game, "gameScreen"), "world");
    }

    public Entity player() {
        return world().getSystem(TagManager.class).getEntity("PLAYER");
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(Object o, String name) {
        // Searches the object's class first, then each superclass, so fields declared in a parent
        // class are found too; the value is cast unchecked to whatever type the caller expects.
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(o);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        // The exception carries only the field name that no class in the chain declares.
        throw new IllegalArgumentException(name);
    }
}
