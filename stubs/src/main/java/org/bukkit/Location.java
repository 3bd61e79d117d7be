// Stand-in for the server API: a point in a world; only its world is kept, as nothing reads the rest.
package org.bukkit;

public class Location {

    private final World world;

    public Location(World world, double x, double y, double z) {
        this.world = world;
    }

    public World getWorld() {
        return world;
    }
}
