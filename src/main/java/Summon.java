/*
 * A summoned actor; only type tests name it.
 */
public abstract class Summon extends Actor
{
}
