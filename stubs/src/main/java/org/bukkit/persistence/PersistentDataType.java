// Stand-in for Paper's API: the value types a PersistentDataContainer stores.
package org.bukkit.persistence;

/**
 * Lacks Paper's toPrimitive and fromPrimitive conversions.
 */
public interface PersistentDataType<P, C> {
    PersistentDataType<Integer, Integer> INTEGER = new PrimitivePersistentDataType<>(Integer.class);
    PersistentDataType<Long, Long> LONG = new PrimitivePersistentDataType<>(Long.class);

    Class<P> getPrimitiveType();
    Class<C> getComplexType();

    final class PrimitivePersistentDataType<T> implements PersistentDataType<T, T> {
        private final Class<T> type;

        PrimitivePersistentDataType(Class<T> type) { this.type = type; }
        @Override public Class<T> getPrimitiveType() { return type; }
        @Override public Class<T> getComplexType() { return type; }
    }
}
