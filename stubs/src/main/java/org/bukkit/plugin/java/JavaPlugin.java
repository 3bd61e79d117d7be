// Stand-in for the server API: the base of a plug-in's main class, which the server creates.
package org.bukkit.plugin.java;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;

public abstract class JavaPlugin {

    private Server server;

    public void onEnable() {
    }

    // Called by the server that loaded the plug-in.
    public final void enable(Server server) {
        // Bukkit's JavaPlugin has no such method.
        this.server = server;
        onEnable();
    }

    public Server getServer() {
        return server;
    }

    public PluginCommand getCommand(String name) {
        return server.getPluginCommand(name);
    }
}
