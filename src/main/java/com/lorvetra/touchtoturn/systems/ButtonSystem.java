/*
 * Fires button events when a new touch lands on a game-screen button. On the frame a touch begins,
 * the screen point is unprojected through the camera into world coordinates. That point is tested
 * against the Transform and Size of every entity in the GAMESCREEN_BUTTONS group. Each hit makes
 * the factory create an event named by that button's message.
 */
package com.lorvetra.touchtoturn.systems;

import com.artemis.Aspect;
import com.artemis.BaseEntitySystem;
import com.artemis.ComponentMapper;
import com.artemis.Entity;
import com.artemis.managers.GroupManager;
import com.artemis.utils.ImmutableBag;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Vector3;
import com.lorvetra.touchtoturn.EntityFactory;
import com.lorvetra.touchtoturn.components.Button;
import com.lorvetra.touchtoturn.components.Size;
import com.lorvetra.touchtoturn.components.Transform;
import com.lorvetra.touchtoturn.utils.Utils;

public class ButtonSystem extends BaseEntitySystem {
    private ComponentMapper<Transform> tm;
    private ComponentMapper<Size> sm;
    private ComponentMapper<Button> bm;

    private GroupManager groupManager;
    private Camera camera;

    private EntityFactory entityFactory;

    public ButtonSystem(Camera camera, EntityFactory entityFactory) {
        super(Aspect.all(Button.class));

        this.camera = camera;
        this.entityFactory = entityFactory;
    }

    @Override
    protected void initialize() {
        groupManager = world.getSystem(GroupManager.class);

        tm = world.getMapper(Transform.class);
        sm = world.getMapper(Size.class);
        bm = world.getMapper(Button.class);
    }

    @Override
    protected void processSystem() {
        // justTouched is true only on the first frame of a touch, so holding a finger down does
        // not repeat events.
        if (Gdx.input.justTouched()) {
            Vector3 input = new Vector3(Gdx.input.getX(), Gdx.input.getY(), 0f);
            camera.unproject(input);
            float x = input.x;
            float y = input.y;

            ImmutableBag<Entity> activeButtons = groupManager.getEntities("GAMESCREEN_BUTTONS");
            for (Entity e : activeButtons) {
                Transform transform = tm.get(e);
                Size size = sm.get(e);

                float posX = transform.getX();
                // Transform y is taken as the bottom edge, so the y passed on is the top edge.
                // Every button that contains the point fires, not just the first one.
                float posY = transform.getY() + size.getHeight();
                if (Utils.buttonPressed(posX, posY, size.getWidth(), size.getHeight(), x, y)) {
                    Button button = bm.get(e);
                    entityFactory.createEvent(world, button.getEventMessage(), null);
                }
            }
        }
    }
}
