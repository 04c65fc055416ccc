/*
 * A pet of the hero; only type tests name it.
 */
public abstract class Pet extends Actor
{
}
