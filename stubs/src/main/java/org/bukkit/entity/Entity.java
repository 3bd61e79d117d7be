// Stand-in for the server API: something in a world.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;

public class Entity {

    private final EntityType type;
    private final Location location;

    public Entity(EntityType type, Location location) {
        this.type = type;
        this.location = location;
    }

    public EntityType getType() {
        return type;
    }

    public Location getLocation() {
        // This returns the stored object; Bukkit returns a fresh copy.
        return location;
    }

    public World getWorld() {
        return location.getWorld();
    }
}
