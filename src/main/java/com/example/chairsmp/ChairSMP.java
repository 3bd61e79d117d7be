/*
 * Wires the plug-in up when the server enables it: chair commands go to a ChairCommand and game
 * events to a ChairListener, each given this plug-in.
 */
package com.example.chairsmp;

import org.bukkit.plugin.java.JavaPlugin;

public class ChairSMP extends JavaPlugin {

    // --- Start: the server calls this once the plug-in is loaded ---

    @Override
    public void onEnable() {
        getCommand("chair").setExecutor(new ChairCommand(this));
        getServer().getPluginManager().registerEvents(new ChairListener(this), this);
    }
}
