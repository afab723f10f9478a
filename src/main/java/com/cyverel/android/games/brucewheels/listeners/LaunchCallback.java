/*
 * Launches the owner's ball when the spawn it listens to finishes. It makes the ball fully opaque
 * and 0.2 by 0.2 in size, and turns on its drift. It then places the ball 0.34 units from the menu
 * button, along the button's normalized position vector rotated by the button's rotation plus 90
 * degrees. Finally it disables the ball's bounds, shows it, and launches it toward the wheel's
 * position over the owner's timeToWheelCenter. The ball must carry Projectile, DriftComponent,
 * Bounds, Spawner and Renderable components.
 */
package com.cyverel.android.games.brucewheels.listeners;

import com.cyverel.android.games.brucewheels.actors.DriftComponent;
import com.cyverel.android.games.brucewheels.actors.Projectile;
import com.cyverel.android.games.brucewheels.actors.Spawner;
import com.cyverel.android.games.brucewheels.actors.SpawnListener;
import com.cyverel.android.games.framework.entity.Bounds;
import com.cyverel.android.games.framework.entity.Entity;
import com.cyverel.android.games.framework.entity.Renderable;
import com.cyverel.android.games.framework.math.Vector2;

final class LaunchCallback implements SpawnListener {
    final GameWorld owner;

    LaunchCallback(GameWorld owner) {
        this.owner = owner;
    }

    @Override
    public final void onSpawnStart(Entity entity, Spawner spawner) {
    }

    @Override
    public final void onSpawnFinish(Entity entity, Spawner spawner) {
        this.owner.menuButton.getComponent(Spawner.typeId);
        Projectile projectile = (Projectile) this.owner.ball.getComponent(Projectile.typeId);
        DriftComponent driftComponent = (DriftComponent) this.owner.ball.getComponent(DriftComponent.typeId);
        Bounds ballBounds = (Bounds) this.owner.ball.getComponent(Bounds.typeId);
        Spawner ballSpawner = (Spawner) this.owner.ball.getComponent(Spawner.typeId);
        Renderable ballRenderable = (Renderable) this.owner.ball.getComponent(Renderable.typeId);
        ballRenderable.setAlpha(1.0F);
        ballRenderable.setWidth(0.2F);
        ballRenderable.setHeight(0.2F);
        driftComponent.setEnabled(true);
        Vector2 position = this.owner.menuButton.getPosition();
        Vector2 vector2 = new Vector2(position);
        vector2.normalize().rotate(this.owner.menuButton.getRotation() + 90.0F);
        // The start point is the button position plus 0.34 times the rotated unit direction.
        ballSpawner.setPosition(position.x + vector2.x * 0.34F, position.y + vector2.y * 0.34F);
        ballBounds.setEnabled(false);
        ballSpawner.show();
        projectile.launch(this.owner.wheel.getPosition(), this.owner.timeToWheelCenter);
        // Detaching the listener makes the launch happen once per registration; later spawns on
        // the same spawner do not fire the ball again.
        spawner.setListener((SpawnListener) null);
    }
}
