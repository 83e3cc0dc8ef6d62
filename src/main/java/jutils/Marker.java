package jutils;

/** Marks a type for name-based lookups. */
public interface Marker
{
}
