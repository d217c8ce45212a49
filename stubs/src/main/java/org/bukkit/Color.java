// Stand-in for Paper's API: an RGB colour.
package org.bukkit;

public final class Color {
    public static final Color RED = fromRGB(255, 0, 0);
    private final int red, green, blue;

    private Color(int red, int green, int blue) { this.red = red; this.green = green; this.blue = blue; }

    /**
     * Unlike Bukkit, accepts components outside 0–255 without throwing.
     */
    public static Color fromRGB(int red, int green, int blue) { return new Color(red, green, blue); }
    @Override public String toString() { return "Color(" + red + "," + green + "," + blue + ")"; }
}
