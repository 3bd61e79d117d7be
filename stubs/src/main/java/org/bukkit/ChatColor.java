// Stand-in for the server API: chat colours as the game's § codes.
package org.bukkit;

public enum ChatColor {
    GOLD('6'), GRAY('7'), DARK_GRAY('8'), GREEN('a'), RED('c'), LIGHT_PURPLE('d'), YELLOW('e'), BOLD('l');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "§" + code;
    }

    public static String stripColor(String text) {
        // Null throws here; Bukkit returns null.
        return text.replaceAll("(?i)§[0-9a-fk-orx]", "");
    }
}
