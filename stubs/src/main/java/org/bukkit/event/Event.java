// Stand-in for the server API: the base of events; a listener may cancel one.
package org.bukkit.event;

public abstract class Event {

    /**
     * Every event is cancellable here; Bukkit needs Cancellable.
     */
    private boolean cancelled;

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
