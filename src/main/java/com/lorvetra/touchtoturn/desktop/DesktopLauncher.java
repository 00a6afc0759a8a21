package com.lorvetra.touchtoturn.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Preferences;
import com.lorvetra.touchtoturn.TouchToTurn;

/**
 * Starts the game in a desktop window. The optional first argument is the test scenario number.
 */
public class DesktopLauncher {

    public static void main(String[] args) {
        int testScenario = args.length > 0 ? Integer.parseInt(args[0]) : -1;

        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Touch to Turn");
        config.setResizable(false);
        // FileUtils needs the running application, so the saved orientation is read from the same
        // preferences file directly.
        Lwjgl3Preferences prefs = new Lwjgl3Preferences("HIGH_SCORE_PREFERENCES", ".prefs/");
        if (prefs.getBoolean("LANDSCAPE_MODE", false))
            config.setWindowedMode(960, 540);
        else
            config.setWindowedMode(540, 960);

        new Lwjgl3Application(new TouchToTurn(new PlayServices(), testScenario), config);
    }
}
