package com.pax.posdk.request.holder;

/**
 * Holds an int kind tag with one or two values of the same type. The one-value constructor leaves
 * second null.
 */
public class Pair<T> {
    private int kind;
    private T first;
    private T second;

    public Pair (int kind, T first) {
        this.kind = kind;
        this.first = first;
    }

    public Pair (int kind, T first, T second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    public int getKind() {
        return this.kind;
    }

    public T getFirst() {
        return this.first;
    }

    public T getSecond() {
        return this.second;
    }
}
