/*
 * Moves the entity tagged PLAYER each frame and keeps its LASER and SHIELD entities attached to
 * it. Holding the main action decreases the player's heading angle, and so does a per-frame coin
 * flip when the system is built random-controlled. The player then moves along its velocity. The
 * laser is placed half a body height ahead and re-aimed, and the shield copies the player's
 * position and heading.
 */
package com.lorvetra.touchtoturn.systems;

import com.artemis.Aspect;
import com.artemis.BaseEntitySystem;
import com.artemis.ComponentMapper;
import com.artemis.Entity;
import com.artemis.managers.TagManager;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Vector3;
import com.lorvetra.touchtoturn.Assets;
import com.lorvetra.touchtoturn.components.Size;
import com.lorvetra.touchtoturn.components.SoundEffect;
import com.lorvetra.touchtoturn.components.Transform;
import com.lorvetra.touchtoturn.components.Velocity;
import com.lorvetra.touchtoturn.utils.Utils;

import java.util.Random;

public class PlayerControlSystem extends BaseEntitySystem {

    private Camera camera;
    private Vector3 touchPos;
    private ComponentMapper<Velocity> velocityMapper;
    private ComponentMapper<Transform> transformMapper;
    private ComponentMapper<Size> sizeMapper;
    private TagManager tagManager;
    private ComponentMapper<SoundEffect> soundEffectComponentMapper;
    private Random random;
    /**
     * When true, random coin flips can turn the player without any input.
     */
    private boolean randomControlled;

    public PlayerControlSystem(Camera camera, boolean randomControlled) {
        super(Aspect.all(Transform.class, Velocity.class));
        this.camera = camera;
        random = new Random();
        this.randomControlled = randomControlled;
    }

    @Override
    protected void initialize() {
        velocityMapper = world.getMapper(Velocity.class);
        transformMapper = world.getMapper(Transform.class);
        soundEffectComponentMapper = world.getMapper(SoundEffect.class);
        tagManager = world.getSystem(TagManager.class);
        touchPos = new Vector3();
    }

    @Override
    protected boolean checkProcessing() {
        return true;
    }

    @Override
    protected void processSystem() {
        Entity playerEntity = tagManager.getEntity("PLAYER");
        // Without a player there is nothing to steer or attach to, so the frame is skipped.
        if (playerEntity == null)
            return;

        Entity laserEntity = tagManager.getEntity("LASER");
        Entity shieldEntity = tagManager.getEntity("SHIELD");
        Velocity velocity = velocityMapper.get(playerEntity);

        // random.nextBoolean() is called first, so a value is drawn every frame even when random
        // control is off. When it is on, about half of all frames turn.
        boolean randomTurn = random.nextBoolean() && randomControlled;
        if (Utils.mainActionPressed(true) || randomTurn) {
            touchPos.set(Gdx.input.getX(), Gdx.input.getY(), 0);
            camera.unproject(touchPos);
            // Turning only ever decreases the angle, at π per second, which is about 0.052 rad in
            // a 1/60 s frame.
            velocity.addAngle(world.getDelta() * (float) Math.PI * -1);
        }

        Transform playerTransform = transformMapper.get(playerEntity);
        Size playerSize = sizeMapper.get(playerEntity);
        float speed = velocity.getSpeed();
        float angle = velocity.getAngle();
        float velX = Utils.getHorizontalSpeed(speed, angle);
        float velY = Utils.getVerticalSpeed(speed, angle);
        float differenceX = world.delta * velX;
        float differenceY = world.delta * velY;
        playerTransform.setPosition(playerTransform.getX() + differenceX,
                playerTransform.getY() + differenceY);
        playerTransform.setDirection(angle);

        if (laserEntity != null) {
            Transform laserTransform = transformMapper.get(laserEntity);
            // The offset is half the player's height along its facing, and the terms multiplied by
            // zero add nothing. For example, a height of 40 and a direction of 0 give (20, 0).
            float x = (float)(playerSize.getHeight() / 2 * Math.cos(playerTransform.getDirection()) -
                    0 * -playerSize.getHeight() * Math.sin(playerTransform.getDirection()));
            float y = (float)(playerSize.getHeight() / 2 * Math.sin(playerTransform.getDirection()) +
                    0 * -playerSize.getHeight() * Math.cos(playerTransform.getDirection()));

            // Reads the laser direction left from the previous frame, before it is updated below.
            // The first test passes when the simplified direction modulo π is under one frame's
            // turn (π·delta, about 0.052 at 60 fps). The second test skips frames where the laser
            // already holds the direction it is about to get.
            if (Utils.simplifyAngle(laserTransform.getDirection()) %
                    Math.PI < Math.PI * world.getDelta() &&
                    laserTransform.getDirection() != angle - (float)Math.PI / 2) {
                SoundEffect soundEffect= soundEffectComponentMapper.get(laserEntity);
                // Once TimerSystem has marked the effect Destroyed near the end of its timer, this
                // swing sound stays silent.
                if(soundEffect.getCurrentState() != SoundEffect.State.Destroyed) {
                    if (random.nextInt(2) == 0)
                        soundEffect.getSound().play(Assets.SOUND_EFFECTS_VOLUME);
                    else
                        soundEffect.getSound2().play(Assets.SOUND_EFFECTS_VOLUME);
                }
            }

            laserTransform.setPosition(x + playerTransform.getX(), y + playerTransform.getY());
            // The laser points a quarter turn below the player's heading.
            laserTransform.setDirection(angle - (float)Math.PI / 2);
        }

        if (shieldEntity != null) {
            Size shieldSize = sizeMapper.get(shieldEntity);
            Transform shieldTransform = transformMapper.get(shieldEntity);
            // Both offsets are scaled by zero, so the shield sits exactly at the player's
            // position.
            float x = (shieldSize.getWidth() - playerSize.getWidth()) * 0.0f
                    / 2;
            float y = (shieldSize.getHeight() - playerSize.getHeight()) * 0.0f
                    / 2;
            shieldTransform.setPosition(playerTransform.getX() - x, playerTransform.getY() - y);
            shieldTransform.setDirection(angle);
        }
    }
}
