/*
 * Mutable 2D float point; rotate, mult, subtract, add and set change this instance and return it
 * for chaining, while copy returns a separate instance.
 */
package com.calladex.nice.loading;

public class Vector {
    public float x, y;

    public Vector(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public Vector rotate(float rotation) {
        float px = x;
        float py = y;
        // Rotation is in radians and each coordinate is truncated to an int, so (1,0) rotated by
        // π/4 becomes (0,0).
        x = (int) (px * Math.cos(rotation) - py * Math.sin(rotation));
        y = (int) (px * Math.sin(rotation) + py * Math.cos(rotation));
        return this;
    }

    public Vector mult(float a) {
        x *= a;
        y *= a;
        return this;
    }

    public Vector copy() {
        return new Vector(x, y);
    }

    public float length() {
        return (float) Math.sqrt(x * x + y * y);
    }

    public Vector subtract(Vector v) {
        x -= v.x;
        y -= v.y;
        return this;
    }

    public Vector add(Vector v) {
        x += v.x;
        y += v.y;
        return this;
    }

    public Vector set(int x, int y) {
        this.x = x;
        this.y = y;
        return this;
    }

    public float shadow() {
        return (x + y) / 2;
    }
}
