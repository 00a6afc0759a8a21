/*
 * Checks Utils' geometry and number helpers. The collision tests cover two circles touching, lists
 * of circles where any overlapping pair counts, and circles against a rectangle given by its four
 * corners. Other tests cover points in a rotated rectangle, folding angles back into 0 to 2π,
 * picking the shorter turn, and random ints that avoid a range. The last test triangulates a set
 * of points and checks that no helper vertex is left in the result.
 */
package com.lorvetra.touchtoturn.utils;

import com.badlogic.gdx.math.Vector2;
import com.lorvetra.touchtoturn.TestGame;
import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class UtilsTest {

    @Test
    void circlesCollideWhenTheyTouchAndListsWhenAnyPairDoes() {
        // The radii 2 + 3 equal the centre distance of 5, so touching counts; at 5.1 they are
        // apart.
        assertTrue(Utils.checkCircleCollision(new Circle(2, 0, 0), new Circle(3, 5, 0)));
        assertFalse(Utils.checkCircleCollision(new Circle(2, 0, 0), new Circle(3, 5.1f, 0)));

        List<Circle> ship = Arrays.asList(new Circle(1, 0, 0), new Circle(1, 10, 0));
        // The new circle at x 11.5 is 1.5 from the ship circle at 10, less than the radii sum of
        // 2.
        assertTrue(Utils.checkCollisionBetweenCircles(ship, Collections.singletonList(new Circle(1, 11.5f, 0))));
        // At x 5 the circle is 5 from both ship circles, so neither pair overlaps; an empty list
        // has no pairs at all.
        assertFalse(Utils.checkCollisionBetweenCircles(ship, Collections.singletonList(new Circle(1, 5, 0))));
        assertFalse(Utils.checkCollisionBetweenCircles(ship, Collections.<Circle>emptyList()));
    }

    @Test
    void aCircleHitsTheLaserRectangleInsideOrAcrossAnEdge() {
        // A beam 10 wide and 100 long, corners in the order CollisionSystem gives them.
        Vector2 p1 = new Vector2(-5, 0), p2 = new Vector2(-5, 100), p3 = new Vector2(5, 100), p4 = new Vector2(5, 0);
        assertTrue(Utils.circleCollidingWithRectangle(new Circle(1, 0, 50), p1, p2, p3, p4));
        // The centre is 2 outside the edge at x 5, and a radius of 3 reaches across it; a radius
        // of 1 doesn't.
        assertTrue(Utils.circleCollidingWithRectangle(new Circle(3, 7, 50), p1, p2, p3, p4));
        assertFalse(Utils.circleCollidingWithRectangle(new Circle(1, 7, 50), p1, p2, p3, p4));
        // The centre is 2 past the beam's end at y 100, beyond a radius of 1.
        assertFalse(Utils.circleCollidingWithRectangle(new Circle(1, 0, 102), p1, p2, p3, p4));
    }

    @Test
    void aPointIsInARectangleWhenItsFourTrianglesAddUpToIt() {
        // The arguments are the point, then the corner, width, height and angle; (5, 2) lies
        // inside 0..10 by 0..4, and x 12 does not.
        assertTrue(Utils.pointInRectangle(5, 2, 0, 0, 10, 4, 0));
        assertFalse(Utils.pointInRectangle(12, 2, 0, 0, 10, 4, 0));
        // Turned a quarter about the origin, the rectangle covers x -4..0 and y 0..10.
        assertTrue(Utils.pointInRectangle(-2, 5, 0, 0, 10, 4, (float) Math.PI / 2));
        assertFalse(Utils.pointInRectangle(2, 5, 0, 0, 10, 4, (float) Math.PI / 2));
    }

    @Test
    void anglesAreSimplifiedAndTurnsTakeTheShorterWay() {
        float pi = (float) Math.PI;
        // −π/2 + 2π gives 3π/2 and 5π/2 − 2π gives π/2; the tolerance absorbs float rounding.
        assertEquals(3 * pi / 2, Utils.simplifyAngle(-pi / 2), 1e-5f);
        assertEquals(pi / 2, Utils.simplifyAngle(5 * pi / 2), 1e-5f);

        assertEquals(1, Utils.getClosestDirection(0.1f, 0.5f));
        assertEquals(-1, Utils.getClosestDirection(0.5f, 0.1f));
        // From 6.2, going up past 2π to 0.1 is about 0.18, far less than the 6.1 going down, so
        // the turn is +1.
        assertEquals(1, Utils.getClosestDirection(6.2f, 0.1f));
        assertEquals(-1, Utils.getClosestDirection(0.1f, 6.2f));
    }

    @Test
    void randomNumbersSkipTheExcludedRange() {
        // Slots 0 to 10 assume both bounds can be drawn.
        boolean[] seen = new boolean[11];
        for (int i = 0; i < 500; i++)
            seen[Utils.getRandomIntExludingRange(0, 10, 3, 5)] = true;
        // Both sides are checked: every value outside 3..5 must appear at least once in the 500
        // draws, and none of 3..5 may appear.
        for (int n = 0; n <= 10; n++)
            assertEquals(n < 3 || n > 5, seen[n], "" + n);
    }

    @Test
    void triangulationCoversThePointsWithoutTheSuperTriangle() {
        TestGame.clearSave(); // starts the headless libGDX the ShapeRenderer needs
        List<Pointf> points = Arrays.asList(new Pointf(0, 0), new Pointf(100, 0), new Pointf(100, 100),
                new Pointf(0, 100), new Pointf(40, 60));
        List<Triangle2D> triangles = Utils.generateTriangles(points);

        // With 4 points on the hull and 1 inside, any triangulation has 2·5 − 2 − 4 = 4 triangles.
        assertEquals(4, triangles.size());
        // Every edge must start at an input point, so a triangle that kept a super-triangle vertex
        // would fail.
        for (Triangle2D t : triangles)
            for (Edge e : t.getEdges())
                assertTrue(points.stream().anyMatch(p -> p.x == e.x1 && p.y == e.y1));
    }
}
