// Stand-in for the server API: an animal, which starts as an adult.
package org.bukkit.entity;

import org.bukkit.Location;

public class Animals extends LivingEntity implements Ageable {

    private boolean baby;

    public Animals(EntityType type, Location location) {
        super(type, location);
    }

    @Override
    public void setBaby() {
        baby = true;
    }
}
