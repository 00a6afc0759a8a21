package com.lorvetra.touchtoturn.utils;

import java.util.Random;

/**
 * One-dimensional gradient noise. The same seed gives the same curve; values lie in about -1..1
 * and change smoothly with x.
 */
public class PerlinNoiseGenerator {

	private final int[] permutation = new int[512];
	private final float[] gradients = new float[256];

	public PerlinNoiseGenerator(int seed) {
		Random random = new Random(seed);
		for (int i = 0; i < 256; i++) {
			permutation[i] = i;
			gradients[i] = random.nextFloat() * 2f - 1f;
		}
		// Shuffles the table, then repeats it so an index + 1 never runs off the end.
		for (int i = 255; i > 0; i--) {
			int j = random.nextInt(i + 1);
			int t = permutation[i];
			permutation[i] = permutation[j];
			permutation[j] = t;
		}
		for (int i = 0; i < 256; i++) {
			permutation[256 + i] = permutation[i];
		}
	}

	public float noise1(float x) {
		int floor = (int) Math.floor(x);
		int i = floor & 255;
		float t = x - floor;

		float g0 = gradients[permutation[i]];
		float g1 = gradients[permutation[i + 1]];
		float n0 = g0 * t;
		float n1 = g1 * (t - 1f);

		// Quintic fade: the curve and its slope stay continuous at every whole x. The blend of
		// two gradients lies within -0.5..0.5, so it is doubled.
		float fade = t * t * t * (t * (t * 6f - 15f) + 10f);
		return 2f * (n0 + fade * (n1 - n0));
	}
}
