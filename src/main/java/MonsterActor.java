/**
 * A monster: moveAlong stops it at PlayerActors.
 */
public final class MonsterActor extends WalkingActor {
}
