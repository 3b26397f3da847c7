package playback;

/**
 * Options the Dart side sets for a player. The renderer here takes none, so it carries no values.
 */
public final class PlayerOptions
{
}
