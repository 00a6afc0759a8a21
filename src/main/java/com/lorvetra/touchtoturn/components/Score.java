/*
 * Pooled score pair: score only grows through addScore, highscore is set from outside, and reset
 * sets both to 0.
 */
package com.lorvetra.touchtoturn.components;

import com.artemis.PooledComponent;

public class Score extends PooledComponent {

	private int score;
	private int highscore;

	public int getScore() {
		return score;
	}

	public void addScore(int amount) {
		score += amount;
	}

	public int getHighscore() {
		return highscore;
	}

	public void setHighscore(int highscore) {
		this.highscore = highscore;
	}

	@Override
	public void reset() {
		score = 0;
		highscore = 0;
	}
}
