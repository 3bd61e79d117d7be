// Stand-in for the server API: two animals are bred and a baby is born.
package org.bukkit.event.entity;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Event;

public class EntityBreedEvent extends Event {

    private final LivingEntity entity;
    private final LivingEntity breeder;

    /**
     * Bukkit's constructor also takes both parents, the item used and experience.
     */
    public EntityBreedEvent(LivingEntity entity, LivingEntity breeder) {
        this.entity = entity;
        this.breeder = breeder;
    }

    public LivingEntity getEntity() {
        return entity;
    }

    public LivingEntity getBreeder() {
        return breeder;
    }
}
