// Stand-in for the server API: a mob that can be a baby.
package org.bukkit.entity;

public interface Ageable {

    void setBaby();
}
