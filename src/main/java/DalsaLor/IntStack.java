/*
 * Last-in, first-out stack of ints over an array that starts with 16 slots and doubles when full;
 * clear only resets the count and keeps the grown array.
 */
package DalsaLor;

/**
 * Stack of ints backed by an array that doubles when it is full.
 */
class IntStack {
    private int[] _values = new int[16];
    private int _capacity = 16;
    private int _size = 0;

    public void clear() {
        this._size = 0;
    }

    public void push(int value) {
        this._values[this._size++] = value;
        // Growing as soon as the last slot fills keeps a free slot for the next push; the 16th
        // push grows the array to 32.
        if (this._size == this._capacity) {
            this._capacity *= 2; 
            int[] newValues = new int[this._capacity];
            System.arraycopy(this._values, 0, newValues, 0, this._size);
            this._values = newValues;
        }
    }

    public int pop() {
        return this._values[--this._size];
    }

    public int peek() {
        return this._values[this._size - 1];
    }

    public int depth() {
        return this._size;
    }
}
