package com.lorvetra.touchtoturn.utils;

/**
 * A line segment. Two edges are equal when both ends match, in either order.
 */
public class Edge {

	public float x1, y1, x2, y2;

	public Edge(float x1, float y1, float x2, float y2) {
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof Edge))
			return false;

		Edge e = (Edge) o;
		return (x1 == e.x1 && y1 == e.y1 && x2 == e.x2 && y2 == e.y2)
				|| (x1 == e.x2 && y1 == e.y2 && x2 == e.x1 && y2 == e.y1);
	}

	@Override
	public int hashCode() {
		// Symmetric in the two ends, so it agrees with equals.
		return (Float.floatToIntBits(x1) * 31 + Float.floatToIntBits(y1))
				+ (Float.floatToIntBits(x2) * 31 + Float.floatToIntBits(y2));
	}
}
