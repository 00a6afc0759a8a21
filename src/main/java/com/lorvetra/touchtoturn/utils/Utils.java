/*
 * Collects stateless-looking static helpers for angle math, circle and rectangle hit tests,
 * Delaunay triangulation, eased interpolation, number formatting, seeded Perlin noise and reading
 * the main action input. Several of them share private static scratch objects (two vectors, one
 * easing result vector, a digit buffer, a lookup key), so a returned vector or buffer is
 * overwritten by the next call to the same helper. Collision code works on Circle lists: circles
 * are read from JSON once, moved into world space with transformCircles each frame, then tested
 * pairwise. The input and achievement helpers read the global libGDX input and controller state
 * and are meant to be polled once per frame.
 */
package com.lorvetra.touchtoturn.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.Controllers;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Bezier;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.lorvetra.touchtoturn.EventHandler;
import com.lorvetra.touchtoturn.components.AchievementData;
import com.lorvetra.touchtoturn.components.Event;
import com.lorvetra.touchtoturn.components.Size;
import com.lorvetra.touchtoturn.components.Transform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class Utils {

    /**
     * Character codes. ZERO is added to a digit 0..9 in decomposeInteger to get its character.
     */
    public static final int MINUS = 0x2D;
    public static final int POINT = 0x2E;
    public static final int SPACE = 0x20;
    public static final int ZERO = 0x30;

    /**
     * Direction is in radians, as Math.cos expects, so speed 2 at direction 0 gives 2 and at PI/2
     * gives about 0.
     */
    public static float getHorizontalSpeed(float speed, float direction) {
        return (float) (speed * Math.cos(direction));
    }

    public static float getVerticalSpeed(float speed, float direction) {
        return (float) (speed * Math.sin(direction));
    }

    /**
     * Both angles are first wrapped into [0, 2PI), so the result lies strictly between -2PI and
     * 2PI and is not itself wrapped.
     */
    public static float getSimplifiedAngleDifference(float v1, float v2) {
        return simplifyAngle(v1) - simplifyAngle(v2);
    }

    /**
     * Returns 1 when current should turn toward desired by the sign rule below and -1 otherwise.
     * When the raw gap exceeds PI the gap is measured the other way round the circle: current 6,
     * desired 0.5 gives 5.5, which becomes -(6.283 - 6 + 0.5) = -0.78, so 1 is returned.
     */
    public static int getClosestDirection(float current, float desired) {
        float difference = current - desired;
        if(Math.abs(difference) > Math.PI) {
            if(current > desired) {
                difference = -1 * (float) (2*Math.PI - current + desired);
            } else {
                difference = current + (float) (desired * 2*Math.PI);
            }
        }

        return difference < 0 ? 1 : -1;
    }

    /**
     * Compares squared distance with the squared radius sum to avoid a square root; circles that
     * just touch count as colliding.
     */
    public static boolean checkCircleCollision(Circle circle1, Circle circle2) {
        return distanceSquared(circle1.getxPos(), circle1.getyPos(),
                circle2.getxPos(), circle2.getyPos()) <=
                (circle1.getRadius() + circle2.getRadius()) * (circle1.getRadius() + circle2.getRadius());
    }

    /**
     * Stops at the first overlapping pair; an empty list on either side yields false.
     */
    public static boolean checkCollisionBetweenCircles(List<Circle> circles1, List<Circle> circles2) {
        for(int i = 0; i < circles1.size(); i++) {
            for(int j = 0; j < circles2.size(); j++) {
                if(checkCircleCollision(circles1.get(i), circles2.get(j)) == true) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * The internal file must hold a top-level JSON array; each element is mapped onto a Circle by
     * libGDX Json reflection, so its keys must match Circle's field names.
     */
    public static List<Circle> readCirclesFromJSON(String path) {
        String contents = Gdx.files.internal(path).readString();
        Json json = new Json();

        List list = json.fromJson(List.class, contents);

        List<Circle> circleList = new ArrayList<Circle>();
        for (Object item : list) {
            Circle circle = json.readValue(Circle.class, (JsonValue) item);
            circleList.add(circle);
        }

        return circleList;
    }

    /**
     * Circle positions in source are relative to the sprite's lower-left corner; they are shifted
     * to be relative to its center, rotated by transform's direction in radians, then moved to
     * transform's position. Example: size 10x10, circle at (10,5), direction PI/2, transform at
     * (100,100) gives (5,0) rotated to (0,5), so (100,105). Both new coordinates are computed
     * before any setter runs, so target may be the same object as source.
     */
    public static Circle transformCircle(Circle source, Circle target,
                                          Transform transform, Size size) {
        float newXPos = (float) ((source.getxPos() - size.getWidth()/2) * Math.cos(transform.getDirection())
                      - (source.getyPos() - size.getHeight()/2) * Math.sin(transform.getDirection()))
                      + transform.getX();
        float newYPos = (float) ((source.getxPos() - size.getWidth()/2) * Math.sin(transform.getDirection())
                      + (source.getyPos() - size.getHeight()/2) * Math.cos(transform.getDirection()))
                      + transform.getY();

        target.setRadius(source.getRadius());
        target.setxPos(newXPos);
        target.setyPos(newYPos);
        return target;
    }

    /**
     * Index-matched: target needs at least as many circles as source, and its circles are
     * rewritten in place so no allocation happens per frame.
     */
    public static List<Circle> transformCircles(List<Circle> source, List<Circle> target,
                                                Transform transform, Size size) {
        for(int i = 0; i < source.size(); i++) {
            transformCircle(source.get(i), target.get(i), transform, size);
        }

        return target;
    }

    /**
     * Draws from a range with one stretch cut out by shifting draws past it. Example: from 0, to
     * 10, exclusion 3..5 gives rangeDiff 2 and nextInt(8) in 0..7; draws 3..7 become 6..10, so
     * results are 0..2 or 6..10.
     */
    public static int getRandomIntExludingRange(int from, int to, int exclusionFrom, int exclusionTo) {
        int rangeDiff = (exclusionTo - exclusionFrom);
        int randomNumber = random.nextInt(to - from - rangeDiff) + from;

        if(randomNumber >= exclusionFrom) {
            randomNumber += rangeDiff + 1;
        }

        return randomNumber;
    }

    /**
     * Polygon rotates about its origin, which is left at (0,0), not about the rectangle's corner.
     * The point is inside when the four triangles it forms with the corners add up to no more than
     * the rectangle's area. Polygon areas are signed by winding, so their sizes are compared.
     * Points on the edge count as inside.
     */
    public static boolean pointInRectangle(float px, float py, float x, float y, float width, float height, float direction) {
        float[] vertices = new float[]{x, y, x, y + height, x + width, y + height, x + width, y};

        Polygon rectangle = new Polygon(vertices);
        rectangle.rotate((float) Math.toDegrees(direction));
        float[] corners = rectangle.getTransformedVertices();

        Vector2 pos = new Vector2(px, py);
        Vector2 p1 = new Vector2(corners[0], corners[1]);
        Vector2 p2 = new Vector2(corners[2], corners[3]);
        Vector2 p3 = new Vector2(corners[4], corners[5]);
        Vector2 p4 = new Vector2(corners[6], corners[7]);

        Polygon triPos1 = polygonFromVector2(p1, pos, p4);
        Polygon triPos2 = polygonFromVector2(p4, pos, p3);
        Polygon triPos3 = polygonFromVector2(p3, pos, p2);
        Polygon triPos4 = polygonFromVector2(p1, pos, p2);

        if(Math.abs(triPos1.area()) + Math.abs(triPos2.area()) + Math.abs(triPos3.area()) + Math.abs(triPos4.area()) <= Math.abs(rectangle.area())) {
            return true;
        }

        return false;
    }

    /**
     * Each of a..d is the 2D cross product of an edge with the vector from its start to the circle
     * center; all four are negative only when the center is to the right of every edge, which
     * holds inside when the corners go clockwise in a y-up frame.
     */
    public static boolean circleCollidingWithRectangle(Circle circle, Vector2 point1, Vector2 point2, Vector2 point3, Vector2 point4) {
        float a = (point2.x - point1.x) * (circle.getyPos() - point1.y) - (circle.getxPos() - point1.x) * (point2.y - point1.y);
        float b = (point3.x - point2.x) * (circle.getyPos() - point2.y) - (circle.getxPos() - point2.x) * (point3.y - point2.y);
        float c = (point4.x - point3.x) * (circle.getyPos() - point3.y) - (circle.getxPos() - point3.x) * (point4.y - point3.y);
        float d = (point1.x - point4.x) * (circle.getyPos() - point4.y) - (circle.getxPos() - point4.x) * (point1.y - point4.y);

        if (a < 0 && b < 0 && c < 0 && d < 0) {
            return true;
        }

        // A center outside the rectangle still collides if any edge passes within the radius of
        // it.
        if(circleCollidingWithLine(circle, point1, point2) ||
           circleCollidingWithLine(circle, point2, point3) ||
           circleCollidingWithLine(circle, point3, point4) ||
           circleCollidingWithLine(circle, point4, point1)) {
            return true;
        }

        return false;
    }

    public static boolean circleCollidingWithLine(Circle circle, Vector2 point1, Vector2 point2) {
        // tempVector1 is shared scratch, so the point passed on is overwritten by the next call.
        final float distanceToLine = distanceBetweenLineAndPoint(point1, point2, tempVector1.set(circle.getxPos(), circle.getyPos()));

        return distanceToLine < circle.getRadius();
    }

    // Compute the distance from a point pnt and a line segment from lineA to lineB
    public static float distanceBetweenLineAndPoint(Vector2 lineA, Vector2 lineB, Vector2 pnt) {
        // tempVector2 is shared scratch reused on every call.
        Vector2 pointAToLineB = tempVector2.set(lineB).sub(lineA);
        final float r_numerator = (pnt.x - lineA.x) * (lineB.x - lineA.x) + (pnt.y - lineA.y) * (lineB.y - lineA.y);
        final float r_denomenator = pointAToLineB.len2();
        // r is where the center projects onto the segment as a fraction of its length: below 0 the
        // nearest point is lineA, above 1 it is lineB, otherwise it lies on the segment. If lineA
        // equals lineB this is 0/0, NaN fails both tests and the distance comes out NaN.
        final float r = r_numerator / r_denomenator;

        float distance;
        if (r < 0) {
            distance = lineA.dst(pnt);
        }
        else if (r > 1) {
            distance = lineB.dst(pnt);
        }
        else {
            distance = pnt.dst((lineA.x + (r * (lineB.x - lineA.x))), (lineA.y + r * (lineB.y - lineA.y)));
        }

        return distance;
    }

    /**
     * Packs three points into a Polygon's flat x,y vertex array so its area can be taken.
     */
    private static Polygon polygonFromVector2(Vector2 v1, Vector2 v2, Vector2 v3) {
        float[] vertices = new float[6];

        vertices[0] = v1.x;
        vertices[1] = v1.y;
        vertices[2] = v2.x;
        vertices[3] = v2.y;
        vertices[4] = v3.x;
        vertices[5] = v3.y;

        return new Polygon(vertices);
    }

    /**
     * Uses the closed-form circumcenter from the squared lengths of the three vertices; the radius
     * is the distance from that center to the first vertex. Collinear vertices make the
     * denominators zero, giving infinite or NaN coordinates.
     */
    public static Circle getCircumCircle(Triangle2D tri) {
        Pointf p1 = new Pointf(tri.x1, tri.y1);
        Pointf p2 = new Pointf(tri.x2, tri.y2);
        Pointf p3 = new Pointf(tri.x3, tri.y3);

        float ab = (p1.x * p1.x) + (p1.y * p1.y);
        float cd = (p2.x * p2.x) + (p2.y * p2.y);
        float ef = (p3.x * p3.x) + (p3.y * p3.y);

        float circum_x = (ab * (p3.y - p2.y) + cd * (p1.y - p3.y) + ef * (p2.y - p1.y)) / (p1.x * (p3.y - p2.y) + p2.x * (p1.y - p3.y) + p3.x * (p2.y - p1.y)) / 2.0f;
        float circum_y = (ab * (p3.x - p2.x) + cd * (p1.x - p3.x) + ef * (p2.x - p1.x)) / (p1.y * (p3.x - p2.x) + p2.y * (p1.x - p3.x) + p3.y * (p2.x - p1.x)) / 2.0f;
        float circum_radius = (float) Math.sqrt(((p1.x - circum_x) * (p1.x - circum_x)) + ((p1.y - circum_y) * (p1.y - circum_y)));

        return new Circle(circum_radius, circum_x, circum_y);
    }

    /**
     * Bowyer-Watson Delaunay triangulation: start from one triangle enclosing every point, insert
     * points one by one, and retriangulate the hole each point makes.
     */
    public static List<Triangle2D> generateTriangles(List<Pointf> pointList) {

        List<Triangle2D> openTriangles = new ArrayList<>();
        ShapeRenderer shapeRenderer = new ShapeRenderer();

        float maxValue = 0f;
        for(Pointf point: pointList) {
            maxValue = Math.max(Math.max(point.x, point.y), maxValue);
        }

        // The enclosing triangle is scaled from the largest coordinate: a largest coordinate of 10
        // gives 160 and corners (0,480), (480,0) and (-480,-480). Only the positive maximum is
        // used, so points are expected to lie in the positive quadrant.
        maxValue *= 16;
        Pointf p1 = new Pointf(0, 3 * maxValue);
        Pointf p2 = new Pointf(3 * maxValue, 0);
        Pointf p3 = new Pointf(-3 * maxValue, -3 * maxValue);

        Triangle2D superTriangle = new Triangle2D(p1.x, p1.y, p2.x, p2.y, p3.x, p3.y);
        openTriangles.add(superTriangle);

        // add all the points one at a time to the triangulation
        for(Pointf point: pointList) {
            List<Triangle2D> badTriangles = new ArrayList<>();
            List<Edge> polygonList = new ArrayList<>();

            // first find all the triangles that are no longer valid due to the insertion
            for(Triangle2D tri: openTriangles) {
                Circle circle = getCircumCircle(tri);
                if(distanceSquared(circle.getxPos(), circle.getyPos(), point.x, point.y) <= (circle.getRadius() * circle.getRadius())) {
                    badTriangles.add(tri);
                    polygonList.addAll(tri.getEdges());
                }
            }

            // An edge shared by two removed triangles is interior to the hole, so both copies are
            // dropped; what remains is the hole's boundary, which Edge.equals decides.
            List<Edge> removelist = new ArrayList<>();
            for(Edge edge: polygonList) {
                for(Edge edge2: polygonList) {
                    if (edge != edge2 && edge.equals(edge2)) {
                        removelist.add(edge);
                        removelist.add(edge2);
                    }
                }
            }

            polygonList.removeAll(removelist);

            for(Triangle2D tri: badTriangles) {
                openTriangles.remove(tri);
                System.out.println("Removing triangle");
            }

            // Each boundary is also appended to the public static polygonList, which grows across
            // calls and is never cleared here.
            Utils.polygonList.add(polygonList);

            // Every boundary edge is joined to the new point, fanning the hole into new triangles.
            for(Edge e : polygonList) {
                openTriangles.add(new Triangle2D(e.x1, e.y1, e.x2, e.y2, point.x, point.y));
                System.out.println("Adding triangle");
            }
        }

        // Remove all found triangles that appear in the super triangle
        for(Iterator<Triangle2D> it = openTriangles.iterator(); it.hasNext();) {
            Triangle2D triangle = it.next();
            for(Edge e : triangle.getEdges()) {
                if(superTriangle.containsPoint(e.x1, e.y1) ||
                        superTriangle.containsPoint(e.x2, e.y2)) {
                    it.remove();
                    // The break keeps it.remove to one call per triangle; a second remove on the
                    // same element throws IllegalStateException.
                    break;
                }
            }
        }

        shapeRenderer.dispose();
        return openTriangles;
    }

    /** Returns whether the player has pressed the main action button
     *
     *  @param wantTouchInput if touch should be accounted for */
    public static boolean mainActionPressed(boolean wantTouchInput) {
        boolean controllerButtonDown = false;

        Array<Controller> controllers = Controllers.getControllers();
        if(controllers.size > 0) {
            // Only the first connected controller and its button 0 are checked.
            controllerButtonDown = controllers.get(0).getButton(0);
        }

        return (Gdx.input.isTouched() && wantTouchInput) || Gdx.input.isKeyPressed(Input.Keys.SPACE) ||
                controllerButtonDown;
    }

    /**
     * Starts true so a controller button already held when polling begins is not reported as a new
     * press.
     */
    private static boolean controllerPressedLastFrame = true;

    /** Returns whether the player has just pressed the main action button
     *
     *  @param wantTouchInput if touch should be accounted for */
    public static boolean mainActionJustPressed(boolean wantTouchInput) {
        boolean controllerButtonDown = false;
        Array<Controller> controllers = Controllers.getControllers();
        if(controllers.size > 0) {
            controllerButtonDown = controllers.get(0).getButton(0);
        }

        boolean controllerJustPressed = controllerButtonDown && !controllerPressedLastFrame;
        controllerPressedLastFrame = controllerButtonDown;

        return (Gdx.input.justTouched() && wantTouchInput) || Gdx.input.isKeyJustPressed(Input.Keys.SPACE) ||
                controllerJustPressed;
    }

    /**
     * Fires an event for every tier a counter has reached, on every call: a level of 2 fires both
     * the _1 and _2 events. The missile counter has a single tier and fires only when its level is
     * exactly 1. Repeated firing relies on eventHandler to ignore achievements already granted.
     */
    public static void updateAchievements(AchievementData achievementData, EventHandler eventHandler) {
        if (AchievementData.Level.getValue(achievementData.timeSinceLastDeathLevel) >= 1) {
            eventHandler.handleEvent(new Event("TIME_SINCE_LAST_DEATH_1"));
        }

        if (AchievementData.Level.getValue(achievementData.timeSinceLastDeathLevel) >= 2) {
            eventHandler.handleEvent(new Event("TIME_SINCE_LAST_DEATH_2"));
        }

        if (AchievementData.Level.getValue(achievementData.timeSinceLastDeathLevel) == 3) {
            achievementData.timeSinceLastDeathLevel = AchievementData.Level.THREE;
            eventHandler.handleEvent(new Event("TIME_SINCE_LAST_DEATH_3"));
        }

        if (AchievementData.Level.getValue(achievementData.timeSinceLastPowerupLevel) >= 1) {
            eventHandler.handleEvent(new Event("TIME_SINCE_LAST_POWERUP_1"));
        }

        if (AchievementData.Level.getValue(achievementData.timeSinceLastPowerupLevel) >= 2) {
            eventHandler.handleEvent(new Event("TIME_SINCE_LAST_POWERUP_2"));
        }

        if (AchievementData.Level.getValue(achievementData.timeSinceLastPowerupLevel) == 3) {
            eventHandler.handleEvent(new Event("TIME_SINCE_LAST_POWERUP_3"));
        }

        if (AchievementData.Level.getValue(achievementData.killsWithSingleMissilePowerupLevel) == 1) {
            eventHandler.handleEvent(new Event("KILLS_WITH_SINGLE_MISSILE_POWERUP"));
        }

        if (AchievementData.Level.getValue(achievementData.killsWithSingleShieldPowerupLevel) >= 1) {
            eventHandler.handleEvent(new Event("KILLS_WITH_SINGLE_SHIELD_POWERUP_1"));
        }

        if (AchievementData.Level.getValue(achievementData.killsWithSingleShieldPowerupLevel) >= 2) {
            eventHandler.handleEvent(new Event("KILLS_WITH_SINGLE_SHIELD_POWERUP_2"));
        }

        if (AchievementData.Level.getValue(achievementData.killsWithSingleShieldPowerupLevel) == 3) {
            eventHandler.handleEvent(new Event("KILLS_WITH_SINGLE_SHIELD_POWERUP_3"));
        }

        if (AchievementData.Level.getValue(achievementData.killsWithSingleLaserPowerupLevel) >= 1) {
            eventHandler.handleEvent(new Event("KILLS_WITH_SINGLE_LASER_POWERUP_1"));
        }

        if (AchievementData.Level.getValue(achievementData.killsWithSingleLaserPowerupLevel) >= 2) {
            eventHandler.handleEvent(new Event("KILLS_WITH_SINGLE_LASER_POWERUP_2"));
        }

        if (AchievementData.Level.getValue(achievementData.killsWithSingleLaserPowerupLevel) == 3) {
            eventHandler.handleEvent(new Event("KILLS_WITH_SINGLE_LASER_POWERUP_3"));
        }

        if (AchievementData.Level.getValue(achievementData.killsSinceLastPowerupUseLevel) >= 1) {
            eventHandler.handleEvent(new Event("KILLS_SINCE_LAST_POWERUP_1"));
        }

        if (AchievementData.Level.getValue(achievementData.killsSinceLastPowerupUseLevel) >= 2) {
            eventHandler.handleEvent(new Event("KILLS_SINCE_LAST_POWERUP_2"));
        }

        if (AchievementData.Level.getValue(achievementData.killsSinceLastPowerupUseLevel) == 3) {
            eventHandler.handleEvent(new Event("KILLS_SINCE_LAST_POWERUP_3"));
        }
    }

    /**
     * The curve runs from (0,0) to (1,1), so alpha 0 gives 0 and 1 gives 1. The curve point is
     * taken at Bezier parameter alpha, and its y is returned, not y at x equal to alpha.
     */
    public static float easeIn(float alpha) {
        // Built lazily on first use and kept for later calls.
        if(pathEaseIn == null) {
            Vector2 [] controlPoints = {
                    new Vector2(0, 0),
                    new Vector2(.4f, 0),
                    new Vector2(1, 1),
                    new Vector2(1, 1)
            };

            pathEaseIn = new Bezier<Vector2>(controlPoints);
        }

        // Writes into the shared result vector, so only the returned float should be kept.
        pathEaseIn.valueAt(result, alpha);

        return result.y;
    }

    /**
     * Both inner control points lie near the start, so output rises quickly and levels off toward
     * 1.
     */
    public static float easeOut(float alpha) {
        if(pathEaseOut == null) {
            Vector2 [] controlPoints = {
                    new Vector2(0, 0),
                    new Vector2(0, 0),
                    new Vector2(.2f, 1),
                    new Vector2(1, 1)
            };

            pathEaseOut = new Bezier<Vector2>(controlPoints);
        }

        pathEaseOut.valueAt(result, alpha);

        return result.y;
    }

    /**
     * Combines the easeIn start control point with the easeOut end one, giving a slow start and a
     * slow finish.
     */
    public static float easeInOut(float alpha) {
        if(pathEaseInOut == null) {
            Vector2 [] controlPoints = {
                    new Vector2(0, 0),
                    new Vector2(.4f, 0),
                    new Vector2(.2f, 1),
                    new Vector2(1, 1)
            };

            pathEaseInOut = new Bezier<Vector2>(controlPoints);
        }

        pathEaseInOut.valueAt(result, alpha);

        return result.y;
    }

    /**
     * Reports the larger dimension as width so layout is landscape whatever the device reports;
     * 720x1280 gives width 1280 and height 720.
     */
    public static int GetScreenWidth() {
        return Math.max(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
    }

    public static int GetScreenHeight() {
        return Math.min(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
    }

    private static Vector2 tempVector1 = new Vector2();
    private static Vector2 tempVector2 = new Vector2();
    private static Bezier<Vector2> pathEaseIn;
    private static Bezier<Vector2> pathEaseOut;
    private static Bezier<Vector2> pathEaseInOut;
    private static Random random = new Random();
    /**
     * Sixteen slots hold more than the ten decimal digits of any positive int.
     */
    private static final int [] digitBuffer = new int[16];
    public static List<List<Edge>> polygonList = new ArrayList<>();
    /**
     * Shared output of every easing call.
     */
    private static Vector2 result = new Vector2();
    /**
     * Caches one generator per seed so the same seed always yields the same noise sequence.
     */
    private static Map<NonGarbageInteger,PerlinNoiseGenerator> perlinNoiseGeneratorMap = new HashMap<NonGarbageInteger, PerlinNoiseGenerator>();
    /**
     * Reused lookup key, so a map lookup needs no new object.
     */
    private static NonGarbageInteger seedInteger = new NonGarbageInteger(0);

    /**
     * Writes i in decimal into out starting at index and returns the index after the last
     * character written; out must have room. Example: -305 writes '-', collects digits 5,0,3 and
     * copies them back as 3,0,5, giving "-305".
     */
    public static final int decomposeInteger(final char[] out, int index, int i) {
        // Zero is handled here because the digit loop below would write nothing for it.
        if (i == 0) {
            out[index++] = '0';
            return index;
        }

        if (i < 0) {
            i = -i;
            out[index++] = '-';
        }

        int pos = 0;
        while (i > 0) {
            digitBuffer[pos++] = i % 10;
            i /= 10;
        }

        // Digits were collected least significant first, so they are copied back in reverse.
        // Adding ZERO gives the character code.
        while (--pos >= 0) {
            out[index++] = (char)(digitBuffer[pos] + ZERO);
        }

        return index;
    }

    public static float getPerlinNoise1D(int seed, float xValue) {

        // Only the reused key is mutated for lookup.
        seedInteger.setValue(seed);

        if(!perlinNoiseGeneratorMap.containsKey(seedInteger)) {
            PerlinNoiseGenerator generator = new PerlinNoiseGenerator(seed);
            // A fresh key is stored rather than seedInteger, because a stored seedInteger would
            // change value on the next call and corrupt the map.
            perlinNoiseGeneratorMap.put(new NonGarbageInteger(seed), generator);
        }

        return perlinNoiseGeneratorMap.get(seedInteger).noise1(xValue);
    }

    /**
     * For an angle in [0, 2PI) the result stays in that range: PI/2 gives 3PI/2 and 3PI/2 gives
     * PI/2.
     */
    public static float reverseAngle(float direction) {
        return direction + (float) Math.PI * (direction < (float) Math.PI ? 1f : -1f);
    }

    public static float simplifyAngle(float direction) {
        // Java's % keeps the sign of the dividend, so negative angles stay negative and are
        // shifted up: -PI/2 becomes 3PI/2.
        direction = direction % (float) (2.0 * Math.PI);
        if(direction < 0){
            direction += (float) (2.0 * Math.PI);
        }
        return direction;
    }

    /**
     * y is the top edge and the button extends down by height; the bounds are strict, so a point
     * on an edge is not a press.
     */
    public static boolean buttonPressed(float x, float y, float width, float height, float mouseX, float mouseY) {
        return (mouseY > (y - height) && mouseY < y &&
                mouseX > x && mouseX < x + width);
    }


    /**
     * Only the horizontal center of the first rectangle is tested against the second's x span,
     * while the vertical test is a full overlap. Example: x1 0, width1 10 has center 5, which must
     * lie strictly between x2 and x2 + width2.
     */
    public static boolean checkRectangleCollison(float x1, float y1, float width1, float height1,
                                                 float x2, float y2, float width2, float height2) {
        float center = x1 + width1/2;
        return center > x2 && center < x2 + width2 &&
                y1 < y2 + height2 && y1 + height1 > y2;
    }

    public static float distanceSquared(float x1, float y1, float x2, float y2) {
        return (x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2);
    }

    /**
     * Mutable int wrapper used as a HashMap key. equals and hashCode depend only on value, so one
     * instance can be reset and reused for lookups.
     */
    private static class NonGarbageInteger {
        private int value;

        public NonGarbageInteger(int value) {
            this.value = value;
        }

        public NonGarbageInteger() {
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }

        @Override
        public boolean equals(Object obj) {
            if(obj == null) return false;
            if(this == obj) return true;

            if(obj instanceof NonGarbageInteger) {
                return ((NonGarbageInteger) obj).value == value;
            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            return value;
        }
    }
}
