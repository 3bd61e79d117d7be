// Stand-in for the server API: the kinds of entity that the plug-in and its tests use.
package org.bukkit.entity;

public enum EntityType {
    PLAYER, ITEM, COW, ZOMBIE
}
