/**
 * The player's side: moveAlong keeps it off the main actor and stops monsters at it.
 */
public final class PlayerActor extends WalkingActor {
}
