package mivalia;

/** Marks a class whose names must stay as written (it is looked up by name). */
public interface DontObfuscate
{
}
