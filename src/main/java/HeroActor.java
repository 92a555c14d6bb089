/**
 * The main actor, that the arrow keys walk.
 */
public final class HeroActor extends WalkingActor {
}
