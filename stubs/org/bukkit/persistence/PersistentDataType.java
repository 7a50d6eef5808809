// Stand-in for the game server's API (Bukkit 1.21): the types a data container keeps.
package org.bukkit.persistence;

public interface PersistentDataType<P, C> {

    PersistentDataType<Byte, Byte> BYTE = () -> Byte.class;
    PersistentDataType<Integer, Integer> INTEGER = () -> Integer.class;
    PersistentDataType<Double, Double> DOUBLE = () -> Double.class;
    PersistentDataType<String, String> STRING = () -> String.class;

    Class<C> getComplexType();
}
