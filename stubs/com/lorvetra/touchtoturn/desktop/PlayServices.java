/*
 * Stand-in for the phone build's Google Play Games services (leaderboard, achievements, sharing),
 * which can't be had on the desktop. It prints each event it gets, keeps the best submitted score
 * and the achievement tier events received, and prints them when the leaderboard or the
 * achievements are asked for.
 */
package com.lorvetra.touchtoturn.desktop;

import com.lorvetra.touchtoturn.EventHandler;
import com.lorvetra.touchtoturn.components.Event;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public class PlayServices implements EventHandler {

    private int bestScore;
    private final Set<String> achievements = new LinkedHashSet<String>();

    @Override
    public void handleEvent(Event event) {
        String message = event.getMessage();
        Object[] values = event.getValues();
        System.out.println("Play services: " + message + (values == null ? "" : " " + Arrays.toString(values)));

        switch (message) {
            case "SUBMIT_HIGH_SCORE":
                bestScore = Math.max(bestScore, (Integer) values[0]);
                break;
            case "SHOW_LEADERBOARD":
                System.out.println("Leaderboard: best score " + bestScore);
                break;
            case "SHOW_ACHIEVEMENTS":
                System.out.println("Achievements: " + achievements);
                break;
            case "SHARE_SCREENSHOT":
                System.out.println("Sharing screenshot " + values[0]);
                break;
            default:
                // Every other event is an achievement tier reached.
                achievements.add(message);
                break;
        }
    }
}
