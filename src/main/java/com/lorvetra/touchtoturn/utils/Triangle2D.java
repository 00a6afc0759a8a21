/*
 * Triangle given by three corner points in public float fields.
 */
package com.lorvetra.touchtoturn.utils;

import java.util.ArrayList;
import java.util.List;

public class Triangle2D {

	public float x1, y1, x2, y2, x3, y3;

	public Triangle2D(float x1, float y1, float x2, float y2, float x3, float y3) {
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
		this.x3 = x3;
		this.y3 = y3;
	}

	/**
	 * Three new edges, 1-2, 2-3 and 3-1; Edge equality ignores direction, so a side shared by two
	 * triangles compares equal.
	 */
	public List<Edge> getEdges() {
		List<Edge> edges = new ArrayList<Edge>(3);
		edges.add(new Edge(x1, y1, x2, y2));
		edges.add(new Edge(x2, y2, x3, y3));
		edges.add(new Edge(x3, y3, x1, y1));
		return edges;
	}

	/**
	 * True when (x, y) is one of the three corners.
	 */
	public boolean containsPoint(float x, float y) {
		// Uses exact float comparison, so a corner that is off by rounding is not matched.
		return (x == x1 && y == y1) || (x == x2 && y == y2) || (x == x3 && y == y3);
	}
}
