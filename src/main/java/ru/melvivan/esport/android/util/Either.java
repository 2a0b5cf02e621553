/*
 * Holds one of two outcomes, right or left, tagged by a flag fixed at construction. Static
 * factories build each side, and map and fold call whichever callback matches the flag. The unused
 * side is always null, and the used side may be null too.
 */
package ru.melvivan.esport.android.util;

public class Either<R, L> {
    private final boolean isRight;
    private final R right;
    private final L left;

    protected Either(boolean isRight, R right, L left) {
        this.isRight = isRight;
        this.right = right;
        this.left = left;
    }

    public boolean isRight() {
        return isRight;
    }

    public L getLeft() {
        return left;
    }

    public R getRight() {
        return right;
    }

    public static <R, L> Either<R, L> right(R object) {
        return new Either<>(true, object, null);
    }

    public static <R, L> Either<R, L> left(L object) {
        return new Either<>(false, null, object);
    }

    /**
     * A right outcome with no value, so getRight returns null. The type parameter named Void is a
     * fresh generic parameter, not java.lang.Void.
     */
    public static <R, Void> Either<R, Void> rightVoid() {
        return new Either<>(true, null, null);
    }

    public static <Void, L> Either<Void, L> leftVoid() {
        return new Either<>(false, null, null);
    }

    /**
     * Same behaviour as the Function overload of fold. Unlike the Procedure overload, a null
     * callback for the chosen side throws NullPointerException.
     */
    public <O> O map(Function<R, O> fright, Function<L, O> fleft) {
        return isRight ? fright.apply(right) : fleft.apply(left);
    }

    public <O> O fold(Function<R, O> fright, Function<L, O> fleft) {
        return isRight ? fright.apply(right) : fleft.apply(left);
    }

    /**
     * Either callback may be null, and then that side is silently skipped.
     */
    public void fold(Procedure<R> fright, Procedure<L> fleft) {
        if (isRight) {
            if (fright != null) fright.apply(right);
        } else {
            if (fleft != null) fleft.apply(left);
        }
    }

    public interface Procedure<T> {
        void apply(T val);
    }

    public interface Function<T, O> {
        O apply(T val);
    }

}
