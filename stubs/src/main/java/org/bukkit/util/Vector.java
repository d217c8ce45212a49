// Stand-in for Paper's API: a 3D vector.
package org.bukkit.util;

import java.util.Locale;

public class Vector implements Cloneable {
    private double x, y, z;

    public Vector() {}
    public Vector(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public Vector setY(double y) { this.y = y; return this; }

    public Vector add(Vector v) { x += v.x; y += v.y; z += v.z; return this; }
    public Vector subtract(Vector v) { x -= v.x; y -= v.y; z -= v.z; return this; }
    public Vector multiply(double m) { x *= m; y *= m; z *= m; return this; }
    public double lengthSquared() { return x * x + y * y + z * z; }
    public double length() { return Math.sqrt(lengthSquared()); }
    /** Unit length; the zero vector becomes NaN as in Bukkit. */
    public Vector normalize() { return multiply(1 / length()); }

    @Override public Vector clone() {
        try { return (Vector) super.clone(); } catch (CloneNotSupportedException e) { throw new AssertionError(e); }
    }
    /**
     * Bukkit allows a small epsilon per coordinate; this stub needs exact equality.
     */
    @Override public boolean equals(Object o) { return o instanceof Vector v && v.x == x && v.y == y && v.z == z; }
    @Override public int hashCode() { return java.util.Objects.hash(x, y, z); }
    /**
     * Bukkit prints the full doubles; this stub rounds to three decimals.
     */
    @Override public String toString() { return String.format(Locale.ROOT, "%.3f,%.3f,%.3f", x, y, z); }
}
